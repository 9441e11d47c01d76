/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication). The real library
 * is not served by any registry reachable here, so this small class provides only the members the
 * app calls: getInstance() and signOut() (SplashScreen, NavigationActivity, EndOfSubscription).
 * The app keeps its own session in PreferenceUtils; this stand-in holds no signed-in user.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth instance = null;

    private FirebaseAuth() {
    }

    /**
     * Returns the one shared instance, created on first use.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * Signs the current user out. No user is held by this stand-in, so there is nothing to clear.
     */
    public void signOut() {
    }
}
