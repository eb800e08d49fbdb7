/*
 * Robolectric tests of the driver's bottom menu on the ride screen: the notification list, the
 * Account dialog (profile edits, photo upload, links to documents, language and about pages) and
 * the Earnings dialog. Login, service binding, ride requests and cleanup all come from the static
 * helpers of DriverRideActivityTest, and its shared `api` object talks to the same server the app
 * uses. Changes made on that server outlive a test, so a test that edits the profile writes the
 * seeded email back before it ends.
 */
package com.seltevel.vankuwait.driver;

import static com.seltevel.vankuwait.customer.ride.RideActivityTest.dialogView;
import static com.seltevel.vankuwait.TestSupport.eventually;
import static com.seltevel.vankuwait.customer.ride.RideActivityTest.text;
import static com.seltevel.vankuwait.driver.DriverRideActivityTest.api;
import static com.seltevel.vankuwait.driver.DriverRideActivityTest.open;
import static com.seltevel.vankuwait.driver.DriverRideActivityTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevel.vankuwait.AboutActivity;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.customer.ride.ShadowPlaceGeocoder;
import com.seltevel.vankuwait.customer.ride.view.ChangeLanguageActivity;
import com.seltevel.vankuwait.dailogs.driver.AccountDriverDailog;
import com.seltevel.vankuwait.driver.account.DocumentsActivity;
import com.seltevel.vankuwait.driver.account.DriverProfileActivity;
import com.seltevel.vankuwait.driver.ride.DriverRideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaceGeocoder.class)
public class DriverMenuTest {
    @Before
    public void setUp() {
        // Logs in the seeded driver, grants location and binds DriverService, so every test starts
        // on a fresh session.
        DriverRideActivityTest.driverLoggedIn();
    }

    @After
    public void tearDown() throws IOException {
        // Closes every ride that request() recorded and sets the driver online again, so the next
        // test starts without leftovers.
        DriverRideActivityTest.leaveServerClean();
    }

    /** Opens the menu (cv_bottom) and takes its Account or Earnings entry; the dialog it opens. */
    private static View menuEntry(DriverRideActivity activity, int entry) {
        activity.findViewById(R.id.cv_bottom).performClick();
        dialogView(activity, "menu").findViewById(entry).performClick();
        return dialogView(activity, "menu");
    }

    private static String next(Activity activity) {
        // Robolectric removes each started intent from its queue as it is read, so successive
        // calls report successive launches in click order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void update(View account, int field, String value, String toast) {
        ((TextView) account.findViewById(field)).setText(value);
        // The toast comes after the app has handled the update, so the check is made with
        // eventually rather than at once.
        account.findViewById(R.id.btn_update).performClick();
        eventually(() -> assertEquals(toast, ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void menuShowsNotificationsAndAccountUpdatesProfileAndOpensItsPages() throws IOException {
        // A ride is requested and then cancelled only so that the driver has notifications; the
        // assertion below needs at least one row.
        api.customerCancelRide(request()).execute();
        DriverRideActivity activity = open();
        activity.findViewById(R.id.cv_bottom).performClick();
        View menu = dialogView(activity, "menu");
        assertEquals("driver1", text(menu, R.id.tv_name_profile));
        eventually(() -> assertTrue(((RecyclerView) menu.findViewById(R.id.rv_notifications)).getAdapter().getItemCount() > 0));

        menu.findViewById(R.id.ll_acccount).performClick();
        View account = dialogView(activity, "menu");
        eventually(() -> assertEquals("Toyota Hiace", text(account, R.id.tv_vehicle)));
        assertEquals("2021 45678 White", text(account, R.id.tv_vehicle_details));
        // Only one field is blank at a time, so each toast comes from that single field. After
        // each check the field is refilled before the next one is cleared. The email check comes
        // last, so its filled value brings the success toast.
        update(account, R.id.ed_name, "", "Please Enter Name");
        ((TextView) account.findViewById(R.id.ed_name)).setText("Ahmad Saleh");
        update(account, R.id.ed_phone, "", "Please Enter Phone");
        ((TextView) account.findViewById(R.id.ed_phone)).setText("+96550000001");
        update(account, R.id.tv_email, "", "Please Enter Email");
        update(account, R.id.tv_email, "ahmad@rides.example", "Your profile was updated");
        // Reads the profile back from the server to check that the update was stored, not just
        // shown in a toast.
        assertEquals("ahmad@rides.example", api.getDriverProfile("1").execute().body().getDriverProfileModel().getEmail());
        // Writes the seeded email back on the shared server; the name and phone sent are the
        // values typed above.
        api.updateDriverProfile("1", "Ahmad Saleh", "+96550000001", "driver1@rides.example").execute();

        account.findViewById(R.id.cl_documents).performClick();
        // The activity is built from the intent the click actually started, so it runs with
        // whatever extras the dialog put in. The seeded driver is expected to have three
        // documents.
        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        eventually(() -> assertEquals(3, ((RecyclerView) documents.findViewById(R.id.rvDocuments)).getAdapter().getItemCount()));
        account.findViewById(R.id.cl_languag).performClick();
        // Each tap is followed by one call to next(), so each launch is checked against its own
        // click.
        assertEquals(ChangeLanguageActivity.class.getName(), next(activity));
        account.findViewById(R.id.cl_about).performClick();
        assertEquals(AboutActivity.class.getName(), next(activity));
    }

    @Test
    public void accountDialogOpenShowsTheDriversAccount() {
        // Opens the account dialog straight from its static open method, without going through the
        // menu.
        View account = AccountDriverDailog.open(open().getSupportFragmentManager()).getView();
        eventually(() -> assertEquals("Toyota Hiace", text(account, R.id.tv_vehicle)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountPhotoTapPicksAnImageAndUploadsIt() throws IOException {
        // The native graphics mode set above lets Bitmap.compress produce real PNG bytes for the
        // picked image.
        DriverRideActivity activity = open();
        menuEntry(activity, R.id.ll_acccount).findViewById(R.id.img_profile).performClick();
        // The photo tap in the account dialog opens a "Profile" dialog, and its image opens a
        // chooser. Idling the main looper lets the chooser ("dialog_fragment") appear before it is
        // looked up.
        dialogView(activity, "Profile").findViewById(R.id.img_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(activity, "dialog_fragment").findViewById(R.id.tv_gallery).performClick();
        // Captures the gallery intent that was started for a result, so that a reply can be sent
        // back to it.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers an 8x8 PNG under the content URI, so the app reads real image bytes when it
        // opens the picked photo.
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Returns RESULT_OK with the URI as its data, just as a gallery app would after the user
        // picks a photo.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        eventually(() -> assertEquals("Your photo was updated", ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void earningsListRowsAndStoredWallet() throws IOException {
        // Takes one ride through accept, start, end and complete with the API, so the earnings
        // list has at least one row.
        String id = request();
        api.acceptRide(id, "1").execute();
        api.startRide(id).execute();
        api.endRide(id, "9", "18").execute();
        api.completeRide(id).execute();
        // The expected text is the server's balance with " KWD" appended. The same text must show
        // on the main screen and in the earnings dialog.
        String wallet = api.wallet("1").execute().body().getData().getBalance() + " KWD";
        DriverRideActivity activity = open();
        eventually(() -> assertEquals(wallet, text(activity, R.id.tv_amount)));
        View earnings = menuEntry(activity, R.id.ll_earnings);
        assertEquals(wallet, text(earnings, R.id.tv_wallet));
        eventually(() -> assertTrue(((RecyclerView) earnings.findViewById(R.id.rv_earnings)).getAdapter().getItemCount() > 0));
    }

    @Test
    public void driverProfileActivityShowsItsLayout() {
        DriverProfileActivity activity = Robolectric.buildActivity(DriverProfileActivity.class).setup().get();
        // Checks only that the profile activity inflates a layout whose root view is a
        // LinearLayout.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
    }
}
