/*
 * Each screen's intent comes from AppTestSupport.nextStartedActivity, which runs the main looper
 * until the current screen starts another one or times out. The loop ends when no screen is
 * started, when an intent leaves the app's package, or after ten screens. The test fails unless
 * the launcher screen led to at least one further screen. The server system property is set only
 * while the test runs, and the finally block always clears it.
 */
package com.jalrera.travelizepremiumplusbeta;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backendstub.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher does, in Robolectric: the stand-in server in-process, the device's
 * part done (AppTestSupport.deviceReady), then the Travelize application's launcher activity from
 * its MAIN/LAUNCHER intent. It follows each screen the app starts, starting it for real, and prints
 * its class, title and visible text, until a screen waits for a person.
 * Run alone: mvn -B -ntp -q test -Dtest=AppStarterTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStarterTest {

    /**
     * Index of the first toast not yet printed. The shown-toast list keeps growing across screens,
     * so this keeps each toast from being printed twice.
     */
    private int toastsPrinted = 0;

    @Test
    public void startsTheAppAsALauncherDoes() {
        // The server is stopped in finally, so a failed assertion still stops it and clears the
        // server property.
        BackendServer server = AppTestSupport.startServer();
        try {
            AppTestSupport.deviceReady();
            Application application = RuntimeEnvironment.getApplication();
            System.out.println("Application " + application.getClass().getName() + ", server " + System.getProperty(ApiUtils.SERVER_PROPERTY));
            Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            // Fails at once when the manifest declares no MAIN/LAUNCHER activity.
            assertNotNull("no MAIN/LAUNCHER activity", intent);
            System.out.println("Launcher intent " + intent.getAction() + " " + intent.getCategories() + " -> " + intent.getComponent().getClassName());

            List<String> screens = new ArrayList<>();
            ActivityController<? extends Activity> previous = null;
            // The cap of 10 ends the test even if screens keep starting one another in a cycle.
            while (intent != null && screens.size() < 10) {
                // An intent with no explicit component, or one naming another package, cannot be
                // built as one of this app's classes, so following the chain stops there.
                if (intent.getComponent() == null || !application.getPackageName().equals(intent.getComponent().getPackageName())) {
                    System.out.println("The app opens another app's screen: " + intent);
                    break;
                }
                // setup takes the new screen through create, start and resume and makes it
                // visible. Only after that is the previous screen paused and stopped.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
                if (previous != null) {
                    stop(previous);
                }
                previous = controller;
                Activity activity = controller.get();
                screens.add(activity.getClass().getSimpleName());
                printScreen(activity);
                // Waits up to 5 000 ms of app time, and at least 2 s of real time, for this screen
                // to start another. A null result means the screen is waiting for a person.
                intent = AppTestSupport.nextStartedActivity(5_000);
                // Toasts are printed after the wait so that those shown while this screen worked
                // are listed under it.
                printToasts();
                if (intent == null) {
                    // The latest dialog is printed only when the chain ends, showing any prompt
                    // the final screen left open.
                    printDialog();
                    System.out.println("(" + activity.getClass().getSimpleName() + " waits for a person)");
                }
            }
            System.out.println("Screens: " + String.join(" -> ", screens));
            // Two screens means the launcher activity moved on to another screen at least once.
            assertTrue("the start reached no screen after " + screens, screens.size() >= 2);
        } finally {
            AppTestSupport.stopServer(server);
        }
    }

    /**
     * A class name that does not load throws AssertionError and fails the test. A class that is
     * not an Activity makes asSubclass throw ClassCastException.
     */
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen left behind: paused and stopped, and destroyed when it finished itself. */
    private static void stop(ActivityController<? extends Activity> controller) {
        controller.pause().stop();
        // Only a screen that called finish is destroyed. Any other screen stays stopped, as it
        // would on the back stack.
        if (controller.get().isFinishing()) {
            controller.destroy();
        }
    }

    private static void printScreen(Activity activity) {
        CharSequence title = activity.getTitle();
        // When the AppCompat screen has a support action bar, its title replaces the window title.
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        }
        System.out.println();
        System.out.println("Screen " + activity.getClass().getName());
        System.out.println("  title: " + title);
        System.out.println("  text:  " + String.join(" | ", visibleText(activity.getWindow().getDecorView(), new ArrayList<>())));
    }

    private static void printDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Robolectric keeps the latest dialog even after it is dismissed, so isShowing filters out
        // closed ones.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + String.join(" | ", visibleText(dialog.getWindow().getDecorView(), new ArrayList<>())));
        }
    }

    private void printToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            // The text is read reflectively from the toast's mText field.
            System.out.println("  toast: " + ReflectionHelpers.getField(toasts.get(toastsPrinted), "mText"));
        }
    }

    /** The texts a person sees, in layout order; an empty field shows its hint in brackets. */
    private static List<String> visibleText(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                // Newlines are replaced with spaces so each text stays on one printed line.
                // Buttons are TextViews, so their labels are collected too.
                texts.add(text.toString().replace('\n', ' '));
            } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                texts.add("[" + ((EditText) view).getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            // Walks depth-first over the children in index order and appends to the same list, so
            // the texts of the whole tree come out in a single pass.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
