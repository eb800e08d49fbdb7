/*
 * Robolectric tests of the driver's ride screen against a shared test server. They cover going
 * online or offline, the New Ride push card, declining, accepting, starting, ending, paying,
 * cancelling, and restoring a ride when the screen is reopened. The static helpers here
 * (driverLoggedIn, leaveServerClean, request, open, accept) are also used by DriverMenuTest. Each
 * ride made through request() is recorded in `rides` so that leaveServerClean can close it. Pushes
 * are queued on the server per user id, "1" for the driver and "2" for the customer. takePushes
 * drains a queue, while deliverPushes hands the driver's pushes to the running app.
 */
package com.seltevel.vankuwait.driver;

import static com.seltevel.vankuwait.TestSupport.eventually;
import static com.seltevel.vankuwait.customer.ride.RideActivityTest.map;
import static com.seltevel.vankuwait.customer.ride.RideActivityTest.moveTo;
import static com.seltevel.vankuwait.customer.ride.RideActivityTest.text;
import static com.seltevel.vankuwait.customer.ride.RideActivityTest.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.widget.Switch;

import com.google.firebase.firestore.FirebaseFirestore;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.TestSupport;
import com.seltevel.vankuwait.api.ApiClientModule;
import com.seltevel.vankuwait.api.ApiService;
import com.seltevel.vankuwait.customer.ride.RideActivityTest;
import com.seltevel.vankuwait.customer.ride.ShadowPlaceGeocoder;
import com.seltevel.vankuwait.customer.ride.viewModel.CustomerRideViewModel;
import com.seltevel.vankuwait.driver.ride.DriverRideActivity;
import com.seltevel.vankuwait.models.DriverFirbaseUploadModel;
import com.seltevel.vankuwait.services.DriverService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaceGeocoder.class)
public class DriverRideActivityTest {
    /**
     * Ride ids created through request() in the current test. The list is static so the static
     * helpers and DriverMenuTest share it, and it is emptied by leaveServerClean.
     */
    static final List<String> rides = new ArrayList<>();
    /**
     * Rebuilt after each login in driverLoggedIn, so each test calls the server with a client made
     * for its own session.
     */
    static ApiService api;

    @Before
    public void setUp() {
        driverLoggedIn();
    }

    @After
    public void tearDown() throws IOException {
        leaveServerClean();
    }

    /** The seeded driver logged in with location allowed; DriverService is bound as the system would. */
    static void driverLoggedIn() {
        // Clears Firestore state, so locations written by an earlier test cannot reach this one.
        FirebaseFirestore.reset();
        TestSupport.login("driver1", "driver123");
        api = new ApiClientModule().getApiService();
        // Drains any pushes still queued for the driver and the customer, so later index-based
        // reads (get(0), get(1)) see only this test's pushes.
        TestSupport.server().takePushes("1");
        TestSupport.server().takePushes("2");
        Application app = RuntimeEnvironment.getApplication();
        // Grants location permission up front and places the device, so the activity can read a
        // location without asking first.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        moveTo(29.37, 47.98);
        // Creates the service directly and registers its binder, so that when the activity binds
        // DriverService it connects to this instance.
        DriverService service = Robolectric.buildService(DriverService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DriverService.class), service.onBind(null));
    }

    /** Leaves no ride open and the driver online on the shared server. */
    static void leaveServerClean() throws IOException {
        // A ride's state is not known at cleanup, so both cancel and complete are sent for each
        // one. Their responses are not checked.
        for (String id : rides) {
            api.customerCancelRide(id).execute();
            api.completeRide(id).execute();
        }
        rides.clear();
        // Sets driver "1" back to status "1" (online), since the online-switch test leaves the
        // driver offline.
        api.changStatusDriver("1", "1").execute();
    }

    /** The customer asks for a ride (pickup "A", drop-off "B", 9 km, 18 min) through the API. */
    static String request() throws IOException {
        // Pickup "A" at 29.3759,47.9774 and drop-off "B" at 29.339,48.071. Per the comment above,
        // "18" is the minutes and "9" the kilometres, which the incoming-ride card shows as "18
        // Min" and "9 KM".
        String id = api.requestDriver("A", "29.3759", "47.9774", "B", "29.339", "48.071", "2", "1", "18", "9")
                .execute().body().getData().getRideId().toString();
        rides.add(id);
        return id;
    }

    static DriverRideActivity open() {
        DriverRideActivity activity = Robolectric.buildActivity(DriverRideActivity.class).setup().get();
        // Runs the work queued during startup, so callers see the screen in its settled state.
        TestSupport.idle();
        return activity;
    }

    /** A New Ride push reaches the open screen and the driver accepts it; the ride then shows. */
    static void accept(DriverRideActivity activity) throws IOException {
        request();
        // Hands the queued New Ride push to the open screen, which brings up the incoming-ride
        // card with its accept button.
        TestSupport.deliverPushes("1");
        activity.findViewById(R.id.tv_accept).performClick();
        eventually(() -> assertEquals(View.VISIBLE, visibility(activity, R.id.cl_start_ride)));
        eventually(() -> assertEquals(View.VISIBLE, visibility(activity, R.id.cl_user_details)));
    }

    @Test
    public void onlineSwitchSetsStatusAndOnlyOnlineDriversGetRides() throws IOException {
        DriverRideActivity activity = open();
        Switch online = activity.findViewById(R.id.sb_online);
        // With the driver offline, the request that follows must not produce any push for driver
        // "1".
        online.setChecked(false);
        eventually(() -> assertEquals("You are offline", text(activity, R.id.tv_status)));
        request();
        assertTrue(TestSupport.server().takePushes("1").isEmpty());
        online.setChecked(true);
        eventually(() -> assertEquals("You are online", text(activity, R.id.tv_status)));
        request();
        // After going back online, the next request reaches driver "1" as a "New Ride" push.
        assertEquals("New Ride", TestSupport.server().takePushes("1").get(0).get("notification_type"));
    }

    @Test
    public void newRidePushShowsCardThenDeclineAndAccept() throws IOException {
        DriverRideActivity activity = open();
        request();
        TestSupport.deliverPushes("1");
        assertEquals(View.VISIBLE, visibility(activity, R.id.cl_comming_ride));
        assertEquals("18 Min", text(activity, R.id.tv_time));
        assertEquals("9 KM", text(activity, R.id.tv_distance));
        assertEquals("Van", text(activity, R.id.tv_car_type));
        assertEquals("B", text(activity, R.id.tv_to2));
        assertEquals("A", text(activity, R.id.tv_from));
        // Declining only hides the card. The accept() that follows makes a new request, so it does
        // not reuse the declined ride.
        activity.findViewById(R.id.cv_decline).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.cl_comming_ride));

        accept(activity);
        // The customer's first push after the drain in setUp is the acceptance.
        assertEquals("Ride Accepted", TestSupport.server().takePushes("2").get(0).get("notification_type"));
    }

    @Test
    public void acceptingCancelledRideShowsServerMessage() throws IOException {
        DriverRideActivity activity = open();
        // The ride is cancelled before its push is delivered, so the card still shows. Accepting
        // it then must show the server's refusal and hide the card.
        api.customerCancelRide(request()).execute();
        TestSupport.deliverPushes("1");
        activity.findViewById(R.id.tv_accept).performClick();
        eventually(() -> assertEquals("This ride was cancelled", ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, visibility(activity, R.id.cl_comming_ride));
    }

    @Test
    public void startedRideSendsLocationToCustomersListener() throws IOException {
        DriverRideActivity activity = open();
        accept(activity);
        activity.findViewById(R.id.btn_start).performClick();
        eventually(() -> assertEquals(View.GONE, visibility(activity, R.id.cl_start_ride)));
        // After the ride has started, moving the device should update the driver's Firestore
        // record. Here the record is read through the customer's view model under the id
        // "drv-fb-1".
        moveTo(29.38, 47.99);
        DriverFirbaseUploadModel seen = TestSupport.await(new CustomerRideViewModel().getDriverLiveLocaion("drv-fb-1"));
        assertEquals("1", seen.getSqldriverID());
        assertEquals(29.38, seen.getLocation().getLatitude(), 1e-9);
        assertEquals(47.99, seen.getLocation().getLongitude(), 1e-9);
    }

    /** Robolectric passes no wall time, so the ride lasts 0 minutes: fare 1 + 9 km x 0.25, driver's 80 % = 2.6. */
    @Test
    public void endShowsTotalThenPaymentRatingAndWalletGrows() throws IOException {
        double before = Double.parseDouble(api.wallet("1").execute().body().getData().getBalance());
        DriverRideActivity activity = open();
        accept(activity);
        activity.findViewById(R.id.btn_start).performClick();
        eventually(() -> assertEquals(View.GONE, visibility(activity, R.id.cl_start_ride)));
        activity.findViewById(R.id.btn_end_ride).performClick();
        eventually(() -> assertEquals("3.25 KWD", text(activity, R.id.tv_total)));
        activity.findViewById(R.id.btn_payment).performClick();
        // Payment opens a dialog tagged "menu"; RideActivityTest.rate then fills in and sends the
        // rating.
        eventually(() -> assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("menu")));
        RideActivityTest.rate(activity);
        // A fresh activity reads the wallet again from the server, so the new balance comes from
        // the server.
        DriverRideActivity reopened = open();
        // Locale.ROOT keeps a dot as the decimal mark. For example, a balance of 10.0 before the
        // ride gives "12.600 KWD".
        eventually(() -> assertEquals(String.format(Locale.ROOT, "%.3f KWD", before + 2.6), text(reopened, R.id.tv_amount)));
    }

    @Test
    public void cancelAcceptedRideTellsCustomerAndRestarts() throws IOException {
        DriverRideActivity activity = open();
        accept(activity);
        activity.findViewById(R.id.btn_cancel).performClick();
        eventually(() -> assertTrue(activity.isFinishing()));
        // Index 1, because index 0 is the "Ride Accepted" push sent during accept().
        assertEquals("Cancel Ride", TestSupport.server().takePushes("2").get(1).get("notification_type"));
    }

    @Test
    public void reopeningRestoresRideAndNavigationOpensMaps() throws IOException {
        // The ride is accepted through the API before any activity exists, so the screen can show
        // it only by restoring it from the server. "Sara" is the name expected for the requesting
        // customer.
        api.acceptRide(request(), "1").execute();
        DriverRideActivity activity = open();
        eventually(() -> assertEquals("Sara", text(activity, R.id.tv_driver_name)));
        assertEquals(View.VISIBLE, visibility(activity, R.id.cl_user_details));
        eventually(() -> assertFalse(map(activity).getPolylines().isEmpty()));
        activity.findViewById(R.id.img_navigation).performClick();
        // The navigation intent points at the drop-off coordinates passed in request().
        assertEquals("google.navigation:q=29.339,48.071", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void startedRideRestoredByReopeningEndsAndIsPaid() throws IOException {
        DriverRideActivity first = open();
        accept(first);
        first.findViewById(R.id.btn_start).performClick();
        eventually(() -> assertEquals(View.GONE, visibility(first, R.id.cl_start_ride)));
        // A second activity instance opens on the ride the first one started, so ending and paying
        // are done on the restored ride.
        DriverRideActivity activity = open();
        eventually(() -> assertEquals(View.VISIBLE, visibility(activity, R.id.cl_user_details)));
        activity.findViewById(R.id.btn_end_ride).performClick();
        eventually(() -> assertEquals("3.25 KWD", text(activity, R.id.tv_total)));
        activity.findViewById(R.id.btn_payment).performClick();
        // After payment of a restored ride the activity finishes.
        eventually(() -> assertTrue(activity.isFinishing()));
    }

    @Test
    public void grantingLocationAtFirstLaunchSetsUpMapAndWallet() {
        // Uses TestSupport's helper that opens the screen and then grants location. After that,
        // the wallet text must end in " KWD" and a map must exist.
        DriverRideActivity activity = TestSupport.openThenGrantLocation(DriverRideActivity.class);
        eventually(() -> assertTrue(text(activity, R.id.tv_amount).endsWith(" KWD")));
        assertNotNull(map(activity));
    }
}
