package com.jalrera.travelizepremiumplusbeta.utils;

/**
 * Request codes for the location-settings resolution dialogs (startResolutionForResult). The
 * activities' onActivityResult tell the callers apart by these values alone, so each one differs
 * from the others and from every request code written as a number in the screens (10, 11-15, 20-30,
 * 100, 101, 111, 112, 123, 654, 1001, 1111, 2001, 2500, 2501).
 */
public class ConstantUtils {

    public static final int REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT = 5001;
    public static final int REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT = 5002;
    public static final int REQUEST_CHECK_SETTINGS_NAVIGATION_ACTIVITY = 5003;
    public static final int REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_DIRECT_VISIT = 5004;
    public static final int REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT = 5005;
    public static final int REQUEST_CHECK_SETTINGS_BUSINESS_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT = 5006;
    public static final int REQUEST_CHECK_SETTINGS_ADDMEETING = 5007;
}
