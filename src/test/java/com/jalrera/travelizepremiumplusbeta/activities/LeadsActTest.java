/*
 * Tests the leads screen against the stub server. An empty list shows a no-leads message. A lead
 * added through the dialog, with chosen products and a location fix, appears in the list with a
 * history entry. The add dialog validates its fields one at a time and handles location being off.
 * With no network, an alert is shown and the list stays empty. Dialogs are found by a view they
 * contain, and the tests wait on conditions because lists and spinners fill from server answers.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.uservalidating.ReqForMobileNo;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeadsActTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
        // Fine location is granted so the add flow can ask for a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void leadAddedWithProductsIsListedWithItsHistory() {
        LeadsAct leads = Robolectric.buildActivity(LeadsAct.class).setup().get();
        TextView alert = leads.findViewById(R.id.activity_leads_alert_textview_id);
        // The message appears only after the empty lead list comes back from the server.
        idleUntil(() -> alert.isShown());
        assertEquals(leads.getString(R.string.leads_no_leads), alert.getText().toString());

        leads.findViewById(R.id.activity_leads_add_lead_floatbutton).performClick();
        Dialog add = AppTestSupport.shownDialogWith(R.id.add_lead_dialog_name_id);
        // The status spinner fills from the server, so its five entries must be there before the
        // form is filled.
        idleUntil(() -> ((LabelledSpinner) add.findViewById(R.id.add_lead_dialog_status)).getSpinner().getCount() == 5);
        ((EditText) add.findViewById(R.id.add_lead_dialog_name_id)).setText("Kiran Stores");
        ((EditText) add.findViewById(R.id.add_lead_dialog_mobile_id)).setText("98450 11111");
        ((EditText) add.findViewById(R.id.add_lead_dialog_address_id)).setText("Koramangala, Bengaluru");
        add.findViewById(R.id.add_lead_dialog_products_id).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items 0 and 2 are checked in the multi-choice list. Confirming joins their names with a
        // comma and a space into the products field.
        chooser.getListView().performItemClick(null, 0, 0);
        chooser.getListView().performItemClick(null, 2, 2);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !chooser.isShowing());
        assertEquals("Water Purifier, Refrigerator", ((EditText) add.findViewById(R.id.add_lead_dialog_products_id)).getText().toString());

        // The fix is fed both before the click and again after the click has been handled, so a
        // location is there at either point.
        AppTestSupport.feedLocation(12.9352, 77.6245);
        add.findViewById(R.id.add_lead_dialog_add_button_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.feedLocation(12.9352, 77.6245);

        RecyclerView list = leads.findViewById(R.id.activity_leads_recycleview_id);
        // Waits until the dialog has closed and the list shows exactly one row for the new lead.
        idleUntil(() -> !add.isShowing() && AppTestSupport.laidOut(list).getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Kiran Stores", ((TextView) row.findViewById(R.id.leads_row_name_id)).getText().toString());
        assertEquals("New", ((TextView) row.findViewById(R.id.leads_row_status_id)).getText().toString());
        // The mobile number was typed with a space and is shown with the space removed.
        assertEquals("9845011111", ((TextView) row.findViewById(R.id.leads_row_mobile_id)).getText().toString());

        row.findViewById(R.id.leads_row_history_button_id).performClick();
        idleUntil(() -> AppTestSupport.shownDialogWith(R.id.lead_history_dialog_recycleview_id) != null);
        RecyclerView history = AppTestSupport.shownDialogWith(R.id.lead_history_dialog_recycleview_id).findViewById(R.id.lead_history_dialog_recycleview_id);
        View entry = AppTestSupport.laidOut(history).getChildAt(0);
        assertEquals("New", ((TextView) entry.findViewById(R.id.lead_history_row_status_id)).getText().toString());
        // The first history entry holds the status New, its author and the remark Lead added.
        assertEquals("Asha Rao", ((TextView) entry.findViewById(R.id.lead_history_row_by_id)).getText().toString());
        assertEquals("Lead added", ((TextView) entry.findViewById(R.id.lead_history_row_remarks_id)).getText().toString());
    }

    @Test
    public void addLeadAsksForEachRequiredFieldAndForLocation() {
        LeadsAct leads = Robolectric.buildActivity(LeadsAct.class).setup().get();
        leads.findViewById(R.id.activity_leads_add_lead_floatbutton).performClick();
        Dialog add = AppTestSupport.shownDialogWith(R.id.add_lead_dialog_name_id);
        idleUntil(() -> ((LabelledSpinner) add.findViewById(R.id.add_lead_dialog_status)).getSpinner().getCount() == 5);
        View addButton = add.findViewById(R.id.add_lead_dialog_add_button_id);

        // Each click reports only the first failing field: the name first, then a mobile number
        // too short at five digits, then the products.
        addButton.performClick();
        assertEquals("Please enter lead name", error(add, R.id.add_lead_dialog_name_inputlayout_id));
        ((EditText) add.findViewById(R.id.add_lead_dialog_name_id)).setText("Kiran Stores");
        ((EditText) add.findViewById(R.id.add_lead_dialog_mobile_id)).setText("98450");
        addButton.performClick();
        assertEquals("Please enter valid mobile no", error(add, R.id.add_lead_dialog_mobile_inputlayout_id));
        ((EditText) add.findViewById(R.id.add_lead_dialog_mobile_id)).setText("9845011111");
        ((EditText) add.findViewById(R.id.add_lead_dialog_address_id)).setText("Koramangala, Bengaluru");
        addButton.performClick();
        assertEquals("Please choose products", error(add, R.id.add_lead_dialog_products_inputlayout_id));

        add.findViewById(R.id.add_lead_dialog_products_id).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // One product is picked so validation passes all the way to the location check.
        chooser.getListView().performItemClick(null, 1, 1);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !chooser.isShowing());

        // Location off: the settings screen is offered; coming back with it still off ends with a message, nothing sent.
        shadowOf(leads.getSystemService(LocationManager.class)).setLocationEnabled(false);
        // Location is switched off both as a whole and for the GPS provider, so the screen takes
        // the location-off path.
        shadowOf(leads.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        addButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen opens location settings for a result. Answering RESULT_CANCELED with location
        // still off ends in the location-off message inside the dialog, which stays open.
        Intent settings = shadowOf(leads).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(leads).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idleUntil(() -> AppTestSupport.hasText(add.getWindow().getDecorView(), leads.getString(R.string.leads_location_off)));
        assertTrue(add.isShowing());
    }

    @Test
    public void withoutNetworkTheListSaysSoAndNothingIsAsked() {
        // With no active network info, the device counts as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LeadsAct leads = Robolectric.buildActivity(LeadsAct.class).setup().get();
        // The alert is already up once setup returns, and the adapter holds no rows.
        assertEquals(leads.getString(R.string.noInternetMessage), AppTestSupport.shownAlertMessage());
        assertEquals(0, ((RecyclerView) leads.findViewById(R.id.activity_leads_recycleview_id)).getAdapter().getItemCount());
    }

    /**
     * Returns the layout's error text, or null when none is set, so an assertion reports the
     * mismatch instead of failing on a null.
     */
    private static String error(Dialog dialog, int inputLayoutId) {
        CharSequence error = ((TextInputLayout) dialog.findViewById(inputLayoutId)).getError();
        return error == null ? null : error.toString();
    }
}
