/*
 * Login tests on the auth screen. A customer login lands on RideActivity and logs out from its
 * drawer. A driver login lands on DriverRideActivity and signs out through the account entry of
 * its menu dialog. A missing or wrong password leaves the user logged out on the login page, where
 * logged-in state is read from PersistenceManager's saved flag.
 */
package com.seltevel.vankuwait.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.fragment.app.DialogFragment;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.SplashActivity;
import com.seltevel.vankuwait.customer.ride.view.RideActivity;
import com.seltevel.vankuwait.driver.ride.DriverRideActivity;
import com.seltevel.vankuwait.managers.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AuthScreen {

    private boolean loggedIn() {
        return new PersistenceManager(activity).getlogged();
    }

    @Test
    public void customerLogsInAndOutFromTheDrawer() {
        login("customer1", "customer123");
        RideActivity ride = Robolectric.buildActivity(RideActivity.class, next(activity, RideActivity.class)).setup().get();
        // The login screen is finishing once RideActivity has been started.
        assertTrue(activity.isFinishing());
        assertTrue(loggedIn());

        ride.findViewById(R.id.tv_logout).performClick();
        // Logging out starts SplashActivity and clears the saved flag.
        next(ride, SplashActivity.class);
        assertFalse(loggedIn());
    }

    @Test
    public void driverLogsInAndSignsOutFromTheAccountDialog() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login("driver1", "driver123");
        DriverRideActivity home = Robolectric.buildActivity(DriverRideActivity.class, next(activity, DriverRideActivity.class)).setup().get();

        // Tapping the bottom card shows a DialogFragment tagged "menu"; it is looked up again
        // before each tap rather than kept.
        home.findViewById(R.id.cv_bottom).performClick();
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("menu")).requireView().findViewById(R.id.ll_acccount).performClick();
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("menu")).requireView().findViewById(R.id.cl_signout).performClick();
        next(home, SplashActivity.class);
        assertFalse(loggedIn());
    }

    @Test
    public void emptyFieldOrWrongPasswordIsRefused() {
        // The empty password is refused on the screen with its own toast; the wrong password then
        // gets the server's refusal message.
        login("customer1", "");
        assertEquals("Please Fill All Fields", ShadowToast.getTextOfLatestToast());
        login("customer1", "wrong");
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());
        assertEquals(R.id.LoginFragment, screen());
    }
}
