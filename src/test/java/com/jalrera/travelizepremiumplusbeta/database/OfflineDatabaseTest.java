/*
 * Robolectric tests use the offline database helper directly. A client row is found by id, updated
 * in place and then deleted. Check-in rows are stamped with the stored user's id, counted and then
 * cleared.
 */
package com.jalrera.travelizepremiumplusbeta.database;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel;
import com.jalrera.travelizepremiumplusbeta.model.dbModels.CheckInModels;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OfflineDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final OfflineDatabase db = new OfflineDatabase(context);

    @Test
    public void clientIsInsertedOnceThenUpdatedById() {
        db.addClientToDatabase(new CustomerDataModel(7, "Acme", "Ravi", "9000000001", "", "MG Road", "a@acme.in", "77.59", "12.97", "1", "NewClient"));
        assertTrue(db.isClientNameAlreadyPresent(7));
        // The lookup is by numeric id, not by name. Id 7 was added and id 8 never was.
        assertFalse(db.isClientNameAlreadyPresent(8));

        // This is the same id 7 with a new location and new coordinates. The count of one
        // afterwards shows the row was replaced and not duplicated.
        db.updateClientsLatLngAndLoc(new CustomerDataModel(7, "Acme", "Ravi", "9000000001", "", "Brigade Road", "a@acme.in", "77.60", "12.98", "1", "UpdatedClient"));
        ArrayList<CustomerDataModel> clients = db.getClientsFromDB();
        assertEquals(1, db.getClientsFromDBCount());
        assertEquals("Brigade Road", clients.get(0).getLocation());
        assertEquals("12.98", clients.get(0).getLatitude());

        db.deleteSingleClient(7);
        assertEquals(0, db.getClientsFromDBCount());
    }

    @Test
    public void offlineCheckInsAreCountedUnderTheStoredUserThenCleared() {
        // Stores the logged-in user with id "41" as the fifth argument. insertCheckInValue takes
        // no user id, yet the rows below carry 41, so it comes from these preferences.
        PreferenceUtils.addUserPreferences(context, "9000000000", "u@x.in", "User", "", "41", "30", "", "3", "Executive", "", "5", "SIM", true, 15, "S1");
        db.insertCheckInValue("MG Road", "12.97", "77.59", "1700000000", "false");
        db.insertCheckInValue("MG Road", "12.97", "77.59", "1700000100", "false");

        assertEquals(2, db.getCheckInCountFromDb());
        // Index 0 is the row with reference 1700000000, the first one inserted.
        CheckInModels first = db.getUserCheckIn().get(0);
        assertEquals("41", first.getUserId());
        assertEquals("1700000000", first.getCheckInRefNo());

        db.deleteAllCheckIn();
        assertEquals(0, db.getCheckInCountFromDb());
    }
}
