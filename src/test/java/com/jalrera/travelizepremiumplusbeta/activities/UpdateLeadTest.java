/*
 * Tests UpdateLead, the screen that sets a lead's status, follow-up date and remarks. Leads are
 * created through AddLeadsIntractorImp against the stub server. LeadsAct then lists them, and the
 * row's Update button starts UpdateLead; the test rebuilds the screen from the recorded intent.
 * The tests check these cases: an update shows in the list and in the lead's history dialog; the
 * follow-up date is shown and required only for the first status, while remarks are always
 * required; and updating needs a check-in, a lead the server knows and a network connection.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrera.travelizepremiumplusbeta.AppTestSupport;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.AddLeadsIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.AddLeadsIntractorImp;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateLeadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** A lead added through the app's own add-lead call, as the leads screen sends it. */
    static void addLead(String name) {
        // The method is static, so it reads the application itself instead of the instance field.
        Application app = RuntimeEnvironment.getApplication();
        // The success callback sets this one-element flag. The failure callback does nothing, so a
        // refused add leaves the wait at the end unsatisfied.
        final boolean[] added = {false};
        new AddLeadsIntractorImp().reqToAddLeads(app, "1", name, "9845022222", "HSR Layout, Bengaluru", new LatLng(12.91, 77.64), "",
                "[{\"ProductID\":\"2\",\"ProductName\":\"Air Conditioner\"}]", new AddLeadsIntractor.OnLeadAddLisner() {
                    @Override
                    public void OnLeadAddSuccess(String message) {
                        added[0] = true;
                    }

                    @Override
                    public void OnLeadAddFail(String message, String title, boolean isInternetError) {
                    }
                });
        idleUntil(() -> added[0]);
    }

    /** Opens the leads screen and taps Update on the only lead, returning the screen and the intent it sends. */
    private ActivityController<LeadsAct> openLeads() {
        ActivityController<LeadsAct> leads = Robolectric.buildActivity(LeadsAct.class).setup();
        RecyclerView list = leads.get().findViewById(R.id.activity_leads_recycleview_id);
        // Each test adds one lead to a fresh server, so exactly one laid-out row means the list
        // has loaded.
        idleUntil(() -> AppTestSupport.laidOut(list).getChildCount() == 1);
        return leads;
    }

    private UpdateLead openUpdateFrom(ActivityController<LeadsAct> leads) {
        // Child 0 is the only row; openLeads has already waited for the list to be laid out.
        View row = ((RecyclerView) leads.get().findViewById(R.id.activity_leads_recycleview_id)).getChildAt(0);
        row.findViewById(R.id.leads_row_update_button_id).performClick();
        // The Update tap is only recorded, so the recorded intent is replayed to build UpdateLead
        // with the lead's extras.
        Intent intent = shadowOf(leads.get()).getNextStartedActivity();
        UpdateLead update = Robolectric.buildActivity(UpdateLead.class, intent).setup().get();
        // The status spinner fills from a server answer; four entries means the statuses have
        // arrived.
        idleUntil(() -> status(update).getSpinner().getCount() == 4);
        return update;
    }

    private static LabelledSpinner status(UpdateLead update) {
        return update.findViewById(R.id.activity_jaldi_leads_lead_history_leads_status);
    }

    private static void choose(UpdateLead update, int position) {
        status(update).getSpinner().setSelection(position);
        // The condition holds at once, so the call only lets queued main-thread work run before
        // the test reads the layout.
        idleUntil(() -> true);
    }

    private static String pickFollowUpDate(UpdateLead update) {
        // The returned text is what the lead's history entry must later show as its follow-up
        // date.
        return AppTestSupport.pickDate(update.findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date), 3);
    }

    /** The newest history entry of the only lead, as its history dialog shows it. */
    private static View newestHistoryEntry(LeadsAct leads) {
        ((RecyclerView) leads.findViewById(R.id.activity_leads_recycleview_id)).getChildAt(0).findViewById(R.id.leads_row_history_button_id).performClick();
        // The history dialog is found by the id of the list inside it, once it is showing.
        idleUntil(() -> AppTestSupport.shownDialogWith(R.id.lead_history_dialog_recycleview_id) != null);
        RecyclerView history = AppTestSupport.shownDialogWith(R.id.lead_history_dialog_recycleview_id).findViewById(R.id.lead_history_dialog_recycleview_id);
        return AppTestSupport.laidOut(history).getChildAt(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void statusUpdatedWithAFollowUpDateShowsInTheLeadsList() {
        addLead("Nandi Motors");
        // Marking the user as checked in lets the update be sent; without it the screen shows the
        // please_check_in message.
        PreferenceUtils.setUserHasCheckedIn(app, "1797500000000");
        ActivityController<LeadsAct> leads = openLeads();
        UpdateLead update = openUpdateFrom(leads);
        // getTitle returns a CharSequence, so it is converted to a String before the comparison.
        assertEquals("Update lead", update.getSupportActionBar().getTitle().toString());

        choose(update, 0);
        assertEquals("Contacted", status(update).getSpinner().getSelectedItem().toString());
        String followUp = pickFollowUpDate(update);
        ((EditText) update.findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks)).setText("Call back next week");
        update.findViewById(R.id.activity_jaldi_leads_lead_history_leads_update).performClick();
        idleUntil(update::isFinishing);
        assertEquals("Lead updated successfully", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming LeadsAct makes it show the updated lead. The test then waits until
        // the row's status reads Contacted.
        leads.pause().resume();
        RecyclerView list = leads.get().findViewById(R.id.activity_leads_recycleview_id);
        idleUntil(() -> text(AppTestSupport.laidOut(list).getChildAt(0), R.id.leads_row_status_id).equals("Contacted"));
        View entry = newestHistoryEntry(leads.get());
        assertEquals("Contacted", text(entry, R.id.lead_history_row_status_id));
        assertEquals(followUp, text(entry, R.id.lead_history_row_follow_up_id));
        assertEquals("Call back next week", text(entry, R.id.lead_history_row_remarks_id));
    }

    /** Only the first status (position 0 of the list without the first server status) asks for and sends a follow-up date; every status needs remarks. */
    @Test
    public void followUpDateOnlyForTheFirstStatusAndRemarksAlwaysAsked() {
        addLead("Orbit Fabrics");
        PreferenceUtils.setUserHasCheckedIn(app, "1797500000000");
        ActivityController<LeadsAct> leads = openLeads();
        UpdateLead update = openUpdateFrom(leads);
        View dateLayout = update.findViewById(R.id.activity_jaldi_leads_lead_history_follow_up_date_inputlayout);
        View updateButton = update.findViewById(R.id.activity_jaldi_leads_lead_history_leads_update);

        choose(update, 0);
        assertEquals(View.VISIBLE, dateLayout.getVisibility());
        updateButton.performClick();
        // With position 0 and no date, the error is set on the date layout and nothing is sent.
        assertEquals("Please enter follow up date", ((TextInputLayout) dateLayout).getError().toString());

        // A date is picked before switching to position 2. This shows that a date picked earlier
        // is not sent with a status that has no follow-up.
        pickFollowUpDate(update);
        choose(update, 2);
        assertEquals("Converted", status(update).getSpinner().getSelectedItem().toString());
        assertEquals(View.GONE, dateLayout.getVisibility());
        updateButton.performClick();
        EditText remarks = update.findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks);
        assertEquals("Please enter remark", remarks.getError().toString());
        // The screen stays open because the remark is still empty.
        assertFalse(update.isFinishing());

        remarks.setText("Order placed");
        updateButton.performClick();
        idleUntil(update::isFinishing);
        leads.pause().resume();
        RecyclerView list = leads.get().findViewById(R.id.activity_leads_recycleview_id);
        idleUntil(() -> text(AppTestSupport.laidOut(list).getChildAt(0), R.id.leads_row_status_id).equals("Converted"));
        // The history entry for Converted hides its follow-up row, even though a date had been
        // picked.
        assertEquals(View.GONE, newestHistoryEntry(leads.get()).findViewById(R.id.lead_history_row_follow_up_layout).getVisibility());
    }

    @Test
    public void updateNeedsACheckInAKnownLeadAndTheNetwork() {
        // The intent is built directly with a lead id the server does not know, instead of coming
        // from the list.
        Intent intent = new Intent(app, UpdateLead.class).setAction("Update lead").putExtra("LeadID", "999");
        UpdateLead update = Robolectric.buildActivity(UpdateLead.class, intent).setup().get();
        idleUntil(() -> status(update).getSpinner().getCount() == 4);
        ((EditText) update.findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks)).setText("Visited");
        // Remarks and a status are set, so only the check-in and the unknown lead stand in the
        // way.
        choose(update, 1);
        View updateButton = update.findViewById(R.id.activity_jaldi_leads_lead_history_leads_update);

        updateButton.performClick();
        // hasText searches the whole window for the please_check_in message.
        idleUntil(() -> AppTestSupport.hasText(update.getWindow().getDecorView(), update.getString(R.string.please_check_in)));

        PreferenceUtils.setUserHasCheckedIn(app, "1797500000000");
        updateButton.performClick();
        idleUntil(() -> "Lead not found: 999".equals(AppTestSupport.shownAlertMessage()));
        // After the server refuses, the screen stays open so the user can retry.
        assertFalse(update.isFinishing());

        // A null active network makes the app see no connection for the screen built next.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        UpdateLead offline = Robolectric.buildActivity(UpdateLead.class, intent).setup().get();
        assertEquals(offline.getString(R.string.noInternetMessage), AppTestSupport.shownAlertMessage());
        // Offline, the statuses are never fetched, so the spinner stays empty.
        assertEquals(0, status(offline).getSpinner().getCount());
        ((EditText) offline.findViewById(R.id.activity_jaldi_leads_lead_history_leads_remarks)).setText("Visited");
        offline.findViewById(R.id.activity_jaldi_leads_lead_history_leads_update).performClick();
        // With nothing to select, the Update tap reports the missing status inside the status
        // widget.
        assertTrue(AppTestSupport.hasText(status(offline), "Please select the status"));
    }
}
