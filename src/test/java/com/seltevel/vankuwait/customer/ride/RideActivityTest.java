/*
 * Drives the customer ride screen under Robolectric against a shared test server, with pushes,
 * Firestore, location and the geocoder all simulated. Each test logs in, drains old pushes and
 * places the device at FROM. It then books or builds a ride either through the screen or straight
 * through the API, playing the driver's side with the same ApiService. It delivers the pushes the
 * server owes user "2" and checks the screen's views, map, dialogs and toasts. The rideId field
 * links booking to tearDown, which cancels and completes whatever ride a test opened.
 */
package com.seltevel.vankuwait.customer.ride;

import static com.seltevel.vankuwait.TestSupport.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.TestSupport;
import com.seltevel.vankuwait.api.ApiClientModule;
import com.seltevel.vankuwait.api.ApiService;
import com.seltevel.vankuwait.customer.ride.view.GeneralMapActivity;
import com.seltevel.vankuwait.customer.ride.view.RideActivity;
import com.seltevel.vankuwait.dailogs.RecipteRideDailog;
import com.seltevel.vankuwait.models.DriverFirbaseUploadModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The geocoder shadow makes every address line predictable, so tests can compare tv_from and tv_to
 * with ShadowPlaceGeocoder.line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaceGeocoder.class)
public class RideActivityTest {
    /**
     * The same coordinates appear as strings in rideOnServer's requestDriver call, so
     * screen-booked and API-built rides share one route.
     */
    static final LatLng FROM = new LatLng(29.3759, 47.9774), TO = new LatLng(29.339, 48.071);
    /**
     * A single client serves both parties: the tests also call driver endpoints such as
     * acceptRide(rideId, "1") through it.
     */
    private ApiService api;
    /**
     * Stays null unless a test books a ride; tearDown uses it to close that ride on the server.
     */
    private String rideId;

    @Before
    public void setUp() {
        FirebaseFirestore.reset();
        TestSupport.login("customer1", "customer123");
        api = new ApiClientModule().getApiService();
        // Draining both users' queues first means nextPush and deliverPushes only see pushes this
        // test causes; user "1" gets the driver's pushes and "2" the customer's.
        TestSupport.server().takePushes("1");
        TestSupport.server().takePushes("2");
        // Granting both location permissions up front keeps the activity from stopping at a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Starting at FROM is what lets bookNowSearchesFortySecondsThenCancelsTheRide expect
        // FROM's geocoded line in tv_from.
        moveTo(FROM.latitude, FROM.longitude);
    }

    /** The device's GPS reports this point. */
    public static void moveTo(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // simulateLocation both sets the provider's last known location and notifies registered
        // listeners, so an already open screen also sees the move.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Leaves no ride open on the shared server. */
    @After
    public void tearDown() throws Exception {
        // Repositories are reset before the API calls, so the next test starts without cached
        // state even if these calls fail.
        TestSupport.freshRepositories();
        if (rideId != null) {
            // Both calls run whatever state the ride reached; their responses are ignored because
            // one of them is expected to be refused.
            api.customerCancelRide(rideId).execute();
            api.completeRide(rideId).execute();
        }
    }

    /** The next push the server owes this user. */
    public static Map<String, String> nextPush(String userId) {
        List<Map<String, String>> pushes = new ArrayList<>();
        // addAll returns true only when takePushes brought something, so an empty take fails the
        // assertion and eventually retries. Any pushes beyond the first taken in that call are
        // dropped.
        eventually(() -> assertTrue(pushes.addAll(TestSupport.server().takePushes(userId))));
        return pushes.get(0);
    }

    public static GoogleMap map(FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        // Is null if the callback did not run during the idle.
        return map[0];
    }

    public static String text(FragmentActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // Throws if the id is missing from the tree or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static int visibility(FragmentActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private RideActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume.
        RideActivity activity = Robolectric.buildActivity(RideActivity.class, intent).setup().get();
        // The vehicle spinner gets its adapter only once the screen has loaded its data, so tests
        // wait for it before clicking.
        eventually(() -> assertNotNull(((Spinner) activity.findViewById(R.id.sp_vehicle)).getAdapter()));
        return activity;
    }

    /** Taps the card, moves GeneralMapActivity's map to the point, confirms and hands back its answer. */
    private void pick(RideActivity activity, int card, LatLng point) {
        activity.findViewById(card).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is built from the exact intent RideActivity started for a result.
        GeneralMapActivity picker = Robolectric.buildActivity(GeneralMapActivity.class, request.intent).setup().get();
        // Moving the camera is how the picker learns the chosen point; zoom 16 is just a close
        // view.
        map(picker).animateCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
        picker.findViewById(R.id.btn_confirm).performClick();
        // Replays the picker's result into RideActivity as if the system had returned it.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A drawn polyline shows the route between pickup and drop-off has been fetched, which
        // booking needs next.
        eventually(() -> assertFalse(map(activity).getPolylines().isEmpty()));
    }

    /** Books the ride through the screen; the driver's "New Ride" push tells its id. */
    private void book(RideActivity activity) {
        // The same button is clicked again below, after the drop-off is picked; the test above
        // shows that clicking it twice with no drop-off only raises a toast.
        activity.findViewById(R.id.btn_confirm_creem).performClick();
        pick(activity, R.id.cv_to, TO);
        activity.findViewById(R.id.btn_confirm_creem).performClick();
        activity.findViewById(R.id.btn_confirm).performClick();
        // Confirming sends the request to the driver, user "1", whose push carries the new ride's
        // id.
        rideId = nextPush("1").get("ride_id");
        // Runs work left pending by the booking before the test goes on.
        TestSupport.idle();
    }

    /** A ride the driver accepted and, with steps > 1, started and ended (9 km, 18 min), by the two parties' API calls. */
    private void rideOnServer(int steps) throws IOException {
        // Books the FROM to TO ride with 18 minutes and 9 km, matching the route the screen
        // computes.
        api.requestDriver("A", "29.3759", "47.9774", "B", "29.339", "48.071", "2", "1", "18", "9").execute();
        // Takes the push at once without retrying, so it relies on requestDriver having queued it
        // before returning.
        rideId = TestSupport.server().takePushes("1").get(0).get("ride_id");
        api.acceptRide(rideId, "1").execute();
        // With steps == 1 the ride stays accepted, the state in which the screen shows the driver
        // card.
        if (steps > 1) {
            api.startRide(rideId).execute();
            api.endRide(rideId, "9", "18").execute();
        }
    }

    public static View dialogView(FragmentActivity activity, String tag) {
        // Throws if no fragment has this tag or its view is not yet created.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static List<String> receipts(FragmentActivity activity) {
        List<String> fares = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Every receipt dialog counts, so tests can catch a receipt shown twice.
            if (f instanceof RecipteRideDailog) {
                fares.add(((TextView) f.getView().findViewById(R.id.tv_ride_fare)).getText().toString());
            }
        }
        return fares;
    }

    /** Rates 4 stars with a comment in the open rating dialog; the server's thanks show and the screen restarts. */
    public static void rate(FragmentActivity activity) {
        // The rating dialog is the fragment tagged "menu".
        View rating = dialogView(activity, "menu");
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        ((TextView) rating.findViewById(R.id.ed_coments)).setText("Smooth ride");
        rating.findViewById(R.id.btn_rate_now).performClick();
        // Rating finishes the activity; the toast is checked only after that, when the server has
        // answered.
        eventually(() -> assertTrue(activity.isFinishing()));
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
    }

    private static Intent notificationIntent() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Uses the most recently posted notification and fails if none was posted. The saved
        // intent is what tapping the notification would launch.
        return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
    }

    private boolean markerAt(RideActivity activity, LatLng position) {
        for (Marker marker : map(activity).getMarkers()) {
            // LatLng equality is exact, so a marker only matches when it sits at the precise
            // coordinates written to Firestore.
            if (marker.getPosition().equals(position)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bookNowSearchesFortySecondsThenCancelsTheRide() throws IOException {
        RideActivity activity = open(null);
        assertEquals(ShadowPlaceGeocoder.line(FROM.latitude, FROM.longitude), text(activity, R.id.tv_from));
        // Two clicks with no drop-off chosen lead to the toast checked below.
        activity.findViewById(R.id.btn_confirm_creem).performClick();
        activity.findViewById(R.id.btn_confirm_creem).performClick();
        assertEquals("Please Select Drop off Location", ShadowToast.getTextOfLatestToast());

        pick(activity, R.id.cv_to, TO);
        assertEquals(ShadowPlaceGeocoder.line(TO.latitude, TO.longitude), text(activity, R.id.tv_to));
        activity.findViewById(R.id.btn_confirm_creem).performClick();
        Spinner payment = activity.findViewById(R.id.payment_spinner);
        // Choosing the second payment option hides the confirm button, and going back to the first
        // shows it again.
        payment.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, visibility(activity, R.id.btn_confirm));
        payment.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_confirm));

        activity.findViewById(R.id.btn_confirm).performClick();
        Map<String, String> request = nextPush("1");
        rideId = request.get("ride_id");
        assertEquals(String.valueOf(FROM.latitude), request.get("from_lat"));
        assertEquals(String.valueOf(TO.longitude), request.get("to_long"));
        assertEquals("Van", request.get("vehicle"));
        // The route between FROM and TO is reported as 9 km, the figure the other rides use too.
        assertEquals("9", request.get("distance"));

        TestSupport.idle();
        // Advancing the clock 41 seconds passes the 40-second search window in which no driver
        // accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        eventually(() -> assertEquals("Driver Not Found", ShadowToast.getTextOfLatestToast()));
        // An empty pickup field is how the screen shows it started over.
        assertEquals("", text(activity, R.id.tv_from));
        assertEquals("This ride was cancelled", api.acceptRide(rideId, "1").execute().body().getMessage());
    }

    @Test
    public void confirmOfflineStopsTheSearchAndStartsOver() throws Exception {
        // Reset before opening, so offline() below only affects requests made after the route is
        // drawn.
        TestSupport.freshRepositories();
        RideActivity activity = open(null);
        activity.findViewById(R.id.btn_confirm_creem).performClick();
        pick(activity, R.id.cv_to, TO);
        activity.findViewById(R.id.btn_confirm_creem).performClick();
        TestSupport.offline();
        activity.findViewById(R.id.btn_confirm).performClick();
        // The search animation disappears once the failed request answers null.
        eventually(() -> assertEquals(View.GONE, visibility(activity, R.id.pulsator)));
        assertEquals("", text(activity, R.id.tv_from));
    }

    @Test
    public void cancelBookedRideCancelsOnServerAndRestarts() throws IOException {
        RideActivity activity = open(null);
        book(activity);
        activity.findViewById(R.id.btn_cancel_booked).performClick();
        eventually(() -> assertTrue(activity.isFinishing()));
        assertEquals(RideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("This ride was cancelled", api.acceptRide(rideId, "1").execute().body().getMessage());
    }

    @Test
    public void pushesShowDriverLiveLocationReceiptAndRating() throws IOException {
        RideActivity activity = open(null);
        book(activity);
        api.acceptRide(rideId, "1").execute();
        // Delivering the customer's pushes runs the screen's handling synchronously, so the driver
        // card can be checked without waiting.
        TestSupport.deliverPushes("2");
        assertEquals(View.VISIBLE, visibility(activity, R.id.cv_driverDetail));
        assertEquals("Ahmad Saleh", text(activity, R.id.tv_driver_name));
        assertEquals("+96550000001", text(activity, R.id.tv_email));

        // The screen tracks driver id "1" through this active-driver document; each write to its
        // location moves the marker.
        DocumentReference driver = FirebaseFirestore.getInstance().collection("activeDrivers").document("drv-fb-1");
        driver.set(new DriverFirbaseUploadModel("drv-fb-1", "1", new GeoPoint(29.36, 47.99), 1));
        eventually(() -> assertTrue(markerAt(activity, new LatLng(29.36, 47.99))));
        driver.update("location", new GeoPoint(29.35, 48.0));
        eventually(() -> assertTrue(markerAt(activity, new LatLng(29.35, 48.0))));

        api.startRide(rideId).execute();
        api.endRide(rideId, "9", "18").execute();
        TestSupport.deliverPushes("2");
        // 4.150 KWD is the fare the server returns for the ride ended at 9 km and 18 minutes.
        assertTrue(receipts(activity).contains("4.150 KWD"));
        api.completeRide(rideId).execute();
        TestSupport.deliverPushes("2");
        // Completing the ride sends the push that opens the rating dialog.
        rate(activity);
    }

    @Test
    public void cancelRidePushGivesFreshScreen() throws IOException {
        RideActivity activity = open(null);
        book(activity);
        api.acceptRide(rideId, "1").execute();
        api.driverCancelRide(rideId).execute();
        TestSupport.deliverPushes("2");
        // Checked without eventually, because the cancel push is handled while it is delivered.
        assertTrue(activity.isFinishing());
        assertEquals(RideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationOpensReceiptThenRating() throws IOException {
        rideOnServer(2);
        TestSupport.deliverPushes("2");
        // Opening from the ride-ended notification shows the receipt with no screen open
        // beforehand.
        assertTrue(receipts(open(notificationIntent())).contains("4.150 KWD"));
        api.completeRide(rideId).execute();
        TestSupport.deliverPushes("2");
        // The completion notification's intent opens the rating dialog instead.
        rate(open(notificationIntent()));
    }

    @Test
    public void rideAcceptedNotificationOpensDriverCard() throws IOException {
        rideOnServer(1);
        TestSupport.deliverPushes("2");
        RideActivity activity = open(notificationIntent());
        assertEquals(View.VISIBLE, visibility(activity, R.id.cv_driverDetail));
        assertEquals("Ahmad Saleh", text(activity, R.id.tv_driver_name));
        assertEquals("+96550000001", text(activity, R.id.tv_email));
    }

    @Test
    public void reopeningRestoresOngoingRide() throws IOException {
        rideOnServer(1);
        // A null intent still restores the accepted ride from the server.
        RideActivity activity = open(null);
        eventually(() -> assertEquals(View.VISIBLE, visibility(activity, R.id.cv_driverDetail)));
        assertEquals("Ahmad Saleh", text(activity, R.id.tv_driver_name));
        eventually(() -> assertFalse(map(activity).getPolylines().isEmpty()));
    }

    @Test
    public void reopeningAfterRideEndedShowsReceiptWithFare() throws IOException {
        rideOnServer(2);
        RideActivity activity = open(null);
        // Exactly one receipt appears when the ride is restored after it ended.
        eventually(() -> assertEquals(Collections.singletonList("4.150 KWD"), receipts(activity)));
    }

    @Test
    public void grantingLocationAtFirstLaunchSetsUpMapAndServices() {
        // Starts the screen without permission and then grants it, so the map and services must be
        // set up late.
        RideActivity activity = TestSupport.openThenGrantLocation(RideActivity.class);
        eventually(() -> assertNotNull(((Spinner) activity.findViewById(R.id.sp_vehicle)).getAdapter()));
        assertNotNull(map(activity));
    }
}
