package com.jalrera.travelizepremiumplusbeta.activitysforresults;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrera.travelizepremiumplusbeta.database.OfflineDatabase;
import com.jalrera.travelizepremiumplusbeta.services.apipostservices.DownloadDataService;
import com.varshavikshith.commonplacepicker.PlacePickMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the client screens' tests share: the client download, list rows, alerts and the place picker. */
public final class ClientsFixture {

    private ClientsFixture() {
    }

    /** The reference-data download the Home tab starts (DownloadDataService), until the seeded active clients are stored. */
    public static OfflineDatabase downloadClients() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadDataService.class);
        Robolectric.buildService(DownloadDataService.class, intent).create().startCommand(0, 1);
        OfflineDatabase db = new OfflineDatabase(RuntimeEnvironment.getApplication());
        idleUntil(() -> db.getClientsFromDBCount() == 5);
        return db;
    }

    /** The rows of a list, laid out as on a screen. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The names shown in the rows, in order. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(text(row, id));
        }
        return names;
    }

    /** The row showing this text in the view with the given id. */
    public static View row(RecyclerView list, int id, String shown) {
        for (View row : rows(list)) {
            if (text(row, id).equals(shown)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + shown + " in " + texts(list, id));
    }

    /** The message of the latest alert still on screen, or null. */
    public static String shownAlertMessage() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View message = dialogs.get(i).findViewById(android.R.id.message);
            if (dialogs.get(i).isShowing() && message != null) {
                return ((TextView) message).getText().toString();
            }
        }
        return null;
    }

    /** Whether a shown view under root has exactly this text (a snackbar, a label). */
    public static boolean hasText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The place picker that the screen started: the user types a position and an address and
     * selects it; its result goes back to the screen.
     */
    public static void pickPlace(Activity screen, String latitude, String longitude, String address) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PlacePickMap.class.getName(), started.getComponent().getClassName());
        PlacePickMap picker = Robolectric.buildActivity(PlacePickMap.class, started).setup().get();
        List<View> fields = new ArrayList<>();
        List<View> buttons = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), fields, buttons);
        ((EditText) fields.get(0)).setText(latitude);
        ((EditText) fields.get(1)).setText(longitude);
        ((EditText) fields.get(2)).setText(address);
        buttons.get(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private static void collect(View view, List<View> fields, List<View> buttons) {
        if (view instanceof EditText) {
            fields.add(view);
        } else if (view instanceof Button) {
            buttons.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields, buttons);
            }
        }
    }
}
