/*
 * Tests ClientsNearMap under Robolectric, with a server started, a user logged in and fine
 * location granted before each test. openMap feeds a fixed location and opens the screen. map
 * waits for the SupportMapFragment's GoogleMap, markerTitles returns the marker titles sorted, and
 * shownSheet waits until a dialog fragment of a given type is showing. The tests cover markers
 * within the seek bar's radius or for every client, and a marker's detail sheet with call, mail,
 * navigation and close. They also cover untagged clients opened in the client picker, and the
 * alerts shown with no stored clients or no network.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientNameActForRes;
import com.jalrera.travelizepremiumplusbeta.fragments.ClientDetailsFrag;
import com.jalrera.travelizepremiumplusbeta.fragments.UnTaggedClients;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backendstub.BackendServer;

import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.feedLocation;
import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.idleUntil;
import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.logIn;
import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.startServer;
import static com.jalrera.travelizepremiumplusbeta.AppTestSupport.stopServer;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.downloadClients;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.shownAlertMessage;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.text;
import static com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientsFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientsNearMapTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = startServer();
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** The map as the Home tab's button and the toolbar menu open it, with the phone at Sunrise Traders (MG Road). */
    private static ClientsNearMap openMap() {
        // Each test feeds the same coordinates again once the map is ready, and the markers are
        // awaited only after that second feed.
        feedLocation(12.9758, 77.6062);
        ClientsNearMap screen = Robolectric.buildActivity(ClientsNearMap.class, new Intent(RuntimeEnvironment.getApplication(), ClientsNearMap.class)).setup().get();
        // Emptying the started-activity queue means later getNextStartedActivity calls return only
        // intents fired by this screen.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the screens started before this one (the login's splash) are left behind
        }
        return screen;
    }

    private static GoogleMap map(ClientsNearMap screen) {
        // getMapAsync hands the map to a callback, so a one-element array carries it out of the
        // lambda while the loop idles until it is set.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.activity_clients_near_map_id)).getMapAsync(m -> map[0] = m);
        idleUntil(() -> map[0] != null);
        return map[0];
    }

    private static List<String> markerTitles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Sorting with a null comparator uses natural String order, so comparing with an
        // alphabetical list ignores the order in which markers were added.
        titles.sort(null);
        return titles;
    }

    private static <T extends Fragment> T shownSheet(ClientsNearMap screen, Class<T> type) {
        // Waits until some fragment of the type has a dialog that is showing; the cast to
        // DialogFragment requires the type to be one.
        idleUntil(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null && ((DialogFragment) fragment).getDialog().isShowing()) {
                    return true;
                }
            }
            return false;
        });
        // Returns the first fragment of that type, or null when the manager holds none.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void clientsWithinTheChosenRadiusOrAllAreMarkedOnTheMap() {
        downloadClients();
        ClientsNearMap screen = openMap();
        GoogleMap map = map(screen);
        feedLocation(12.9758, 77.6062);
        // At the starting radius only the two nearest clients get markers.
        idleUntil(() -> markerTitles(map).equals(Arrays.asList("City Pharma", "Sunrise Traders")));

        SeekBar radius = screen.findViewById(R.id.activity_clients_near_map_seekbar_id);
        radius.setProgress(10);
        // Setting progress in code does not end a drag, so the stop-tracking callback is called by
        // hand as a finished drag would call it.
        shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        // a 10 km circle, until the answer redraws the map
        assertEquals(10_000, map.getCircles().get(map.getCircles().size() - 1).getRadius(), 0);
        TextView label = screen.findViewById(R.id.activity_clients_near_map_kms_textView_id);
        assertEquals("Clients Shown around 10 Kms", label.getText().toString());
        idleUntil(() -> markerTitles(map).equals(Arrays.asList("City Pharma", "Green Leaf Stores", "Sunrise Traders")));

        // The switch shows every client: the label changes, the radius bar's layout is hidden, and
        // a fourth marker is added.
        screen.findViewById(R.id.activity_clients_near_map_show_clients_switch_id).performClick();
        assertEquals("Showing All Clients", label.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.activity_clients_near_map_seekbar_layout_id).getVisibility());
        idleUntil(() -> markerTitles(map).equals(Arrays.asList("City Pharma", "Green Leaf Stores", "Metro Hardware", "Sunrise Traders")));
    }

    @Test
    public void aMarkersSheetCallsMailsAndNavigatesToTheClient() {
        downloadClients();
        ClientsNearMap screen = openMap();
        GoogleMap map = map(screen);
        feedLocation(12.9758, 77.6062);
        idleUntil(() -> map.getMarkers().size() == 2);
        for (Marker marker : map.getMarkers()) {
            // Only the marker with that title is clicked, which opens its ClientDetailsFrag sheet.
            if (marker.getTitle().equals("Sunrise Traders")) {
                map.performMarkerClick(marker);
            }
        }
        View sheet = shownSheet(screen, ClientDetailsFrag.class).getView();
        assertEquals("Sunrise Traders's Details", text(sheet, R.id.fragment_client_details_client_name_id));
        assertEquals("MG Road, Bengaluru", text(sheet, R.id.fragment_client_details_location_id));

        sheet.findViewById(R.id.fragment_client_details_phone_id).performClick();
        // Without CALL_PHONE the phone button shows an alert and starts nothing; once the
        // permission is granted it starts ACTION_CALL with a tel URI.
        assertEquals("Please grant phone permission to launch call's directly through travelize", shownAlertMessage());
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        sheet.findViewById(R.id.fragment_client_details_phone_id).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9845012345", call.getDataString());

        sheet.findViewById(R.id.fragment_client_details_email_id).performClick();
        // The mail button starts a chooser, so the ACTION_SEND intent is taken from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList("ravi@sunrise.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        sheet.findViewById(R.id.fragment_client_details_direction_id).performClick();
        Intent route = shadowOf(screen).getNextStartedActivity();
        // The route uses the fed coordinates written with six decimals and is addressed to the
        // Google Maps package.
        assertEquals("google.navigation:q=12.975800,77.606200", route.getDataString());
        assertEquals("com.google.android.apps.maps", route.getPackage());

        // the close button takes the sheet away
        ClientDetailsFrag shown = shownSheet(screen, ClientDetailsFrag.class);
        sheet.findViewById(R.id.fragment_client_details_clients_close_id).performClick();
        idleUntil(() -> !screen.getSupportFragmentManager().getFragments().contains(shown));

        // a sheet handed no client closes itself
        ClientDetailsFrag empty = new ClientDetailsFrag();
        // An empty arguments bundle gives the sheet no client; the wait passes once the manager no
        // longer holds it.
        empty.setArguments(new Bundle());
        empty.show(screen.getSupportFragmentManager(), null);
        idleUntil(() -> !screen.getSupportFragmentManager().getFragments().contains(empty));
    }

    @Test
    public void anUntaggedClientFromTheSheetOpensInTheClientPicker() {
        downloadClients();
        ClientsNearMap screen = openMap();
        GoogleMap map = map(screen);
        feedLocation(12.9758, 77.6062);
        idleUntil(() -> map.getMarkers().size() == 2);
        View showUntagged = screen.findViewById(R.id.activity_clients_near_map_show_untag_clients_id);
        // The untagged-clients button is visible here because stored clients exist; with none it
        // stays hidden.
        assertEquals(View.VISIBLE, showUntagged.getVisibility());
        showUntagged.performClick();
        RecyclerView untagged = shownSheet(screen, UnTaggedClients.class).getView().findViewById(R.id.fragment_un_tag_clients_recycler_view_id);
        assertEquals(Arrays.asList("Lakeview Bakery"), texts(untagged, R.id.spare_name_list_row_name_id));

        // Clicking the untagged row finishes the map and starts the picker, which lists only that
        // untagged client with the Tag label on its row.
        untagged.getChildAt(0).findViewById(R.id.spare_name_list_row_card_id).performClick();
        assertTrue(screen.isFinishing());
        Intent opened = shadowOf(screen).getNextStartedActivity();
        ClientNameActForRes picker = Robolectric.buildActivity(ClientNameActForRes.class, opened).setup().get();
        RecyclerView clients = picker.findViewById(R.id.activity_business_add_products_recycleview_id);
        idleUntil(() -> clients.getAdapter() != null);
        assertEquals(Arrays.asList("Lakeview Bakery"), texts(clients, R.id.selection_row_textview_id));
        assertEquals("Tag", texts(clients, R.id.selection_row_tag_textview).get(0));
    }

    @Test
    public void withoutStoredClientsOrNetworkTheMapSaysSo() {
        // No clients are downloaded here, so once a location arrives the alert reads "No Clients
        // Found" and the untagged button stays hidden.
        ClientsNearMap empty = openMap();
        map(empty);
        feedLocation(12.9758, 77.6062);
        idleUntil(() -> "No Clients Found".equals(shownAlertMessage()));
        assertEquals(View.GONE, empty.findViewById(R.id.activity_clients_near_map_show_untag_clients_id).getVisibility());

        downloadClients();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; the no-internet alert shows once
        // the map is ready, and a later location still adds no markers.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ClientsNearMap offline = openMap();
        GoogleMap offlineMap = map(offline);
        assertEquals(offline.getString(R.string.noInternetMessage), shownAlertMessage());
        feedLocation(12.9758, 77.6062);
        assertTrue(offlineMap.getMarkers().isEmpty());
    }
}
