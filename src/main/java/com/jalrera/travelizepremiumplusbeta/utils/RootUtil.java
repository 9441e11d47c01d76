/*
 * Decides whether the device looks rooted from three signals, checked in order: build tags
 * containing "test-keys", an su file at any path in SU_PATHS, and a "which su" command that prints
 * at least one line. The first signal that holds ends the check. Every check runs on the calling
 * thread, and the last one starts a child process.
 */
package com.jalrera.travelizepremiumplusbeta.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Tells whether the device looks rooted. Reported with complaints only.
 */
public class RootUtil {

    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
    };

    /*
     * used to check whether the device is rooted (test-keys build, an su binary, or "which su")
     * return type : boolean
     * */
    public static boolean isDeviceRooted() {
        // The && and || short-circuit means the process launch in canFindSuOnPath runs only when
        // both cheaper checks have failed.
        return isBuiltWithTestKeys() || hasSuBinary() || canFindSuOnPath();
    }

    private static boolean isBuiltWithTestKeys() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean canFindSuOnPath() {
        Process process = null;
        try {
            // Any failure to run the command is caught below and counts as not rooted. A single
            // line of output is enough to give true.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return reader.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                // destroy runs in finally, so the child process is ended on every path, including
                // the early returns.
                process.destroy();
            }
        }
    }
}
