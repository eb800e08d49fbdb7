/*
 * Robolectric tests that drive the customer's side screens from a RideActivity opened in setUp
 * with location granted and the GPS fixed at FROM. They cover scheduling a ride, saving titled
 * places, ride history and wallet, profile editing with photo upload, email and chat support, and
 * the about pages. Helpers open the screen an activity starts, run GeneralMapActivity as a place
 * picker, read RecyclerView rows by binding them directly, and wait with TestSupport.eventually
 * for server answers. Server state is seeded or checked through the app's own ApiService, and the
 * profile test puts the loaded values back.
 */
package com.seltevel.vankuwait.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.seltevel.vankuwait.AboutActivity;
import com.seltevel.vankuwait.AboutUs;
import com.seltevel.vankuwait.PrivacyPolicy;
import com.seltevel.vankuwait.TermsAndCondition;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.TestSupport;
import com.seltevel.vankuwait.api.ApiClientModule;
import com.seltevel.vankuwait.api.ApiService;
import com.seltevel.vankuwait.customer.ride.ShadowPlaceGeocoder;
import com.seltevel.vankuwait.customer.ride.view.ChatSupportActivity;
import com.seltevel.vankuwait.customer.ride.view.CustomerProfileActivity;
import com.seltevel.vankuwait.customer.ride.view.EmailSupportActivity;
import com.seltevel.vankuwait.customer.ride.view.GeneralMapActivity;
import com.seltevel.vankuwait.customer.ride.view.HistoryRideCutomerActivity;
import com.seltevel.vankuwait.customer.ride.view.RideActivity;
import com.seltevel.vankuwait.customer.ride.view.ScheduleRideActivity;
import com.seltevel.vankuwait.customer.ride.view.WalletActivity;
import com.seltevel.vankuwait.managers.MediaManager;
import com.seltevel.vankuwait.models.ChatModel;
import com.seltevel.vankuwait.models.CustomerProfileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The customer's screens reached from RideActivity's drawer, logged in as the seeded customer (id 2). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaceGeocoder.class)
public class CustomerScreensTest {
    /**
     * FROM also serves as the simulated GPS fix, so the home screen's pickup starts there; TO is
     * the destination used by the picker tests and the saved places.
     */
    static final LatLng FROM = new LatLng(29.3759, 47.9774), TO = new LatLng(29.339, 48.071);
    /**
     * The app's own API client, used to seed rides and to read back what the screens stored.
     */
    private ApiService api;
    private RideActivity home;

    @Before
    public void setUp() {
        TestSupport.login("customer1", "customer123");
        api = new ApiClientModule().getApiService();
        // Both location permissions are granted before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(FROM.latitude);
        here.setLongitude(FROM.longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        home = open(RideActivity.class, null);
    }

    /**
     * A null intent builds the activity with a default one; setup runs it to resumed and visible,
     * and the idle lets its first server answers land.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /** Taps the drawer entry (or any view) of the activity and opens the screen it starts. */
    private static <T extends Activity> T tap(Activity activity, int id, Class<T> type) {
        activity.findViewById(id).performClick();
        return open(type, shadowOf(activity).getNextStartedActivity());
    }

    private static GoogleMap map(FragmentActivity activity) {
        // A one-element array lets the callback lambda hand the map out; idling the main looper
        // runs the callback, and if it has not run the result is null.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Taps the view, moves the started GeneralMapActivity's map to the point, confirms and hands back its answer. */
    private static void pick(Activity activity, int id, LatLng point) {
        activity.findViewById(id).performClick();
        // The pending request keeps its intent, used below to route the picker's result back.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        GeneralMapActivity picker = open(GeneralMapActivity.class, request.intent);
        // Zoom 16 around the point moves the picker's camera there before confirming.
        map(picker).animateCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
        picker.findViewById(R.id.btn_confirm).performClick();
        // The picker's result code and intent reach the caller's onActivityResult as if the picker
        // had finished.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestSupport.idle();
    }

    /** Runs the main looper until the server's answer has landed (a cold sandbox can take seconds). */
    private static void until(BooleanSupplier done) {
        TestSupport.eventually(() -> assertTrue(done.getAsBoolean()));
    }

    private static void assertToast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Row i of the RecyclerView as its adapter shows it. */
    private static View row(RecyclerView list, int i) {
        // Each call creates a fresh holder of view type 0 and binds position i, so rows that are
        // off screen are read too.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, i);
        return row.itemView;
    }

    /** What the RecyclerView's rows show in the view with this id, one row after another. */
    private static List<String> rows(Activity activity, int list, int id) {
        RecyclerView view = activity.findViewById(list);
        List<String> texts = new ArrayList<>();
        // Rows are read in adapter order, one text per position, so lists read from two ids line
        // up by index.
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(view, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void book(Activity schedule, int year, int month, int day, int hour, int minute) {
        schedule.findViewById(R.id.tv_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here: book(2030, 4, 6, 10, 30) yields the toast date
        // 2030-05-06-10:30, and book(2031, 0, 2, 8, 5) yields 2031-01-02-08:05 with the minute
        // padded.
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        schedule.findViewById(R.id.tv_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work from the two pickers before the booking click.
        shadowOf(Looper.getMainLooper()).idle();
        schedule.findViewById(R.id.btn_book).performClick();
    }

    @Test
    public void schedulesFromTheDrawerAndFromTheScheduleIcon() {
        Activity schedule = tap(home, R.id.tv_schedule, ScheduleRideActivity.class);
        // With no pickup chosen yet, the booking is refused.
        schedule.findViewById(R.id.btn_book).performClick();
        assertEquals("Please Select Pickup Location", ShadowToast.getTextOfLatestToast());
        pick(schedule, R.id.tv_from, FROM);
        pick(schedule, R.id.tv_to, TO);
        // The destination label is the geocoded line ShadowPlaceGeocoder gives for TO.
        assertEquals(ShadowPlaceGeocoder.line(TO.latitude, TO.longitude), text(schedule, R.id.tv_to));
        book(schedule, 2030, 4, 6, 10, 30);
        assertToast("Your Van is booked for 2030-05-06-10:30");
        assertTrue(schedule.isFinishing());

        // After picking TO on the home screen, the schedule icon opens a schedule screen whose
        // pickup is home's location, FROM.
        pick(home, R.id.cv_to, TO);
        schedule = tap(home, R.id.img_schedule, ScheduleRideActivity.class);
        assertEquals(ShadowPlaceGeocoder.line(FROM.latitude, FROM.longitude), text(schedule, R.id.tv_from));
        ((Spinner) schedule.findViewById(R.id.sp_vehicle)).setSelection(1);
        book(schedule, 2031, 0, 2, 8, 5);
        assertToast("Your Big Van is booked for 2031-01-02-08:05");
    }

    @Test
    public void savesPlacesWithTitlesAndRefusesAnEmptyTitle() {
        GeneralMapActivity places = tap(home, R.id.tv_add_place, GeneralMapActivity.class);
        String[] titles = {"Home", "Work"};
        LatLng[] points = {FROM, TO};
        // Confirming with no title is refused before the loop saves anything.
        places.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Please Enter Title", ShadowToast.getTextOfLatestToast());
        ListView list = places.findViewById(R.id.lv_places);
        for (int i = 0; i < 2; i++) {
            // A saved place is listed as its title, a newline and the geocoded line for the point.
            String place = titles[i] + "\n" + ShadowPlaceGeocoder.line(points[i].latitude, points[i].longitude);
            map(places).animateCamera(CameraUpdateFactory.newLatLngZoom(points[i], 16));
            ((EditText) places.findViewById(R.id.ed_title)).setText(titles[i]);
            places.findViewById(R.id.btn_confirm).performClick();
            // Waits until the new place is the last item in the list.
            until(() -> list.getCount() > 0 && place.equals(list.getItemAtPosition(list.getCount() - 1)));
            assertEquals(place, list.getItemAtPosition(list.getCount() - 1));
        }
        // After both saves, Home sits just before Work, so new places are added at the end.
        assertEquals("Home\n" + ShadowPlaceGeocoder.line(FROM.latitude, FROM.longitude), list.getItemAtPosition(list.getCount() - 2));
    }

    /** A ride requested by the customer, then accepted, started, ended and paid through the driver's API. */
    private void paidRide(String from, String km, String minutes) throws IOException {
        // The pickup label goes first and is used below to find the ride's row; the returned ride
        // id drives the remaining calls.
        String id = api.requestDriver(from, "29.3", "47.9", "Airport", "29.2", "47.9", "2", "1", "15", km)
                .execute().body().getData().getRideId().toString();
        // Driver 1 accepts, then the ride is started, ended with the given km and minutes, and
        // completed.
        api.acceptRide(id, "1").execute();
        api.startRide(id).execute();
        api.endRide(id, km, minutes).execute();
        api.completeRide(id).execute();
        // Takes the pushes these calls queued for driver 1 and customer 2.
        TestSupport.server().takePushes("1");
        TestSupport.server().takePushes("2");
    }

    @Test
    public void historyListsPaidRidesWithTheirCostsAndTheWallet() throws IOException {
        paidRide("History A", "10", "20");
        paidRide("History B", "4", "12");
        Activity history = tap(home, R.id.tv_history, HistoryRideCutomerActivity.class);
        until(() -> rows(history, R.id.rv_history, R.id.tv_from).contains("History B") && text(history, R.id.tv_wallet).length() > 0);
        // Both lists come from the same adapter order, so indexOf in one finds the matching cost
        // in the other.
        List<String> from = rows(history, R.id.rv_history, R.id.tv_from), cost = rows(history, R.id.rv_history, R.id.tv_cost);
        // The expected costs: 10 km in 20 minutes gives 4.500 and 4 km in 12 minutes gives 2.600,
        // shown with three decimals.
        assertEquals("4.500", cost.get(from.indexOf("History A")));
        assertEquals("2.600", cost.get(from.indexOf("History B")));
        // The wallet is still 0.000 KWD after both paid rides.
        assertEquals("0.000 KWD", text(history, R.id.tv_wallet));

        Activity wallet = tap(home, R.id.tv_wallet, WalletActivity.class);
        until(() -> text(wallet, R.id.tv_balance).length() > 0);
        assertEquals("0.000", text(wallet, R.id.tv_balance));
        // The wallet screen shows the amount and the currency in separate views.
        assertEquals("KWD", text(wallet, R.id.tv_currency));
    }

    private CustomerProfileModel serverProfile() throws IOException {
        // Reads customer 2's profile straight from the server, bypassing the screen.
        return api.getCustomerProfile("2").execute().body().getCustomerProfileModel();
    }

    /** Opens SelectImagDialog from the photo, taps its choice and returns what it started. */
    private static ShadowActivity.IntentForResult choosePhoto(Activity profile, int choice) {
        profile.findViewById(R.id.img_profile).performClick();
        // Idles so the dialog is attached before its view is looked up by the tag dialog_fragment.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) ((FragmentActivity) profile).getSupportFragmentManager().findFragmentByTag("dialog_fragment"))
                .getView().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The choice is expected to start an activity for result; that request is returned.
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    /** NATIVE graphics: the photo is decoded for the preview (ImageView.setImageURI) as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileLoadsUpdatesRefusesEmptyFieldsAndUploadsPhotos() throws IOException {
        Activity profile = tap(home, R.id.cl_profile, CustomerProfileActivity.class);
        int[] fields = {R.id.ed_name, R.id.ed_phone, R.id.ed_email, R.id.ed_address};
        String[] loaded = {"Sara", "+96550000002", "customer1@rides.example", "Kuwait City"};
        String[] changed = {"Sara B", "+96559999999", "sara.b@rides.example", "Hawalli"};
        String[] refused = {"Please Enter Name", "Please Enter Phone", "Please Enter Email", "Please Enter Address"};
        try {
            // Each pass checks that field i still shows its loaded value, blanks it, expects that
            // field's refusal toast and fills in the changed value. So every refusal is caused by
            // one blank field, and all four hold changed values after the loop.
            for (int i = 0; i < 4; i++) {
                assertEquals(loaded[i], text(profile, fields[i]));
                ((EditText) profile.findViewById(fields[i])).setText("");
                profile.findViewById(R.id.btn_update).performClick();
                assertEquals(refused[i], ShadowToast.getTextOfLatestToast());
                ((EditText) profile.findViewById(fields[i])).setText(changed[i]);
            }
            profile.findViewById(R.id.btn_update).performClick();
            assertToast("Your profile was updated");
            // Email and phone are checked on the server, the address on the screen.
            assertEquals("sara.b@rides.example", serverProfile().getEmail());
            assertEquals("+96559999999", serverProfile().getCustomerPhone());
            assertEquals("Hawalli", text(profile, R.id.ed_address));

            ShadowActivity.IntentForResult gallery = choosePhoto(profile, R.id.tv_gallery);
            assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
            // A 64×48 bitmap given to MediaManager.getImageUri comes back as a Uri, which is
            // handed back as the gallery pick.
            Intent picked = new Intent().setData(new MediaManager(profile).getImageUri(profile, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
            shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
            assertToast("Your photo was updated");
            String first = serverProfile().getCustomerImage();
            // The stored image name must start with customer_2_; the failure message shows the
            // name.
            assertTrue(first, first.startsWith("customer_2_"));

            ShadowActivity.IntentForResult camera = choosePhoto(profile, R.id.tv_camera);
            // The camera choice starts for result with request code 1888 and gets its bitmap back
            // in the data extra.
            assertEquals(1888, camera.requestCode);
            shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
            assertToast("Your photo was updated");
            // The second upload must store a different name from the first.
            assertNotEquals(first, serverProfile().getCustomerImage());
        } finally {
            // Runs even on failure and puts back the loaded name, email, phone and address, in the
            // argument order the API takes, so other tests still see the loaded values.
            api.updateCustomerProfile("2", loaded[0], loaded[2], loaded[1], loaded[3]).execute();
        }
    }

    @Test
    public void emailSupportSendsTheIssueAndRefusesAnEmptyOne() {
        Activity support = tap(home, R.id.tv_contact, EmailSupportActivity.class);
        support.findViewById(R.id.btn_submit).performClick();
        // An empty issue is refused; after a successful send the field is cleared.
        assertEquals("Please Enter Issue", ShadowToast.getTextOfLatestToast());
        ((EditText) support.findViewById(R.id.ed_issue)).setText("The driver was late");
        support.findViewById(R.id.btn_submit).performClick();
        assertToast("Your message was sent to support");
        assertEquals("", text(support, R.id.ed_issue));
    }

    @Test
    public void chatShowsHistorySendsMessagesInOrderAndRefusesEmptyText() throws IOException {
        Activity chat = tap(home, R.id.tv_chat, ChatSupportActivity.class);
        // Waits for the stored chat history to show; its first row is the greeting.
        until(() -> !rows(chat, R.id.rv_chat, R.id.tv_message).isEmpty());
        assertEquals("Hello, how can we help you?", rows(chat, R.id.rv_chat, R.id.tv_message).get(0));
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        // Each message is waited for before the next is sent, so their order on screen and on the
        // server is fixed.
        for (String message : new String[]{"First question", "Second question"}) {
            ((EditText) chat.findViewById(R.id.ed_message)).setText(message);
            chat.findViewById(R.id.btn_send).performClick();
            until(() -> rows(chat, R.id.rv_chat, R.id.tv_message).contains(message));
        }
        List<String> shown = rows(chat, R.id.rv_chat, R.id.tv_message);
        assertEquals(List.of("First question", "Second question"), shown.subList(shown.size() - 2, shown.size()));
        List<ChatModel> stored = api.getAllChat("2").execute().body().getData();
        assertEquals("Second question", stored.get(stored.size() - 1).getUserMessage());
        assertEquals("First question", stored.get(stored.size() - 2).getUserMessage());
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        // Masking keeps only the horizontal gravity: the customer's latest message sits at END,
        // and the first row, the greeting, sits at START.
        assertEquals(Gravity.END, ((LinearLayout) row(list, shown.size() - 1)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.START, ((LinearLayout) row(list, 0)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void aboutPagesShowTheServersTexts() throws IOException {
        // The expected page texts are fetched directly from the string service and compared with
        // what each page shows.
        ApiService texts = new ApiClientModule().getStringServices();
        Activity about = open(AboutActivity.class, null);
        assertEquals(texts.getTerms().execute().body(), page(about, R.id.tv_terms, TermsAndCondition.class));
        assertEquals(texts.getPrivacy().execute().body(), page(about, R.id.tv_privacy, PrivacyPolicy.class));
        assertEquals(texts.getAboutUs().execute().body(), page(about, R.id.tv_about, AboutUs.class));
    }

    /**
     * Taps the link, waits until the page's text view is filled and returns its text.
     */
    private static String page(Activity about, int link, Class<? extends Activity> type) {
        Activity page = tap(about, link, type);
        until(() -> text(page, R.id.tv_text).length() > 0);
        return text(page, R.id.tv_text);
    }
}
