/*
 * Robolectric tests of where SplashActivity sends the user: to AuthActivity when no account is
 * saved, and to RideActivity for a customer or DriverRideActivity for a driver, each logged in
 * through TestSupport.login before the splash is built. The last test picks Arabic in
 * ChangeLanguageActivity and checks the saved language and the restart flags. It then feeds the
 * restart intent through the splash to the login screen and checks that screen renders in Arabic.
 */
package com.seltevel.vankuwait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.seltevel.vankuwait.auth.view.AuthActivity;
import com.seltevel.vankuwait.customer.ride.view.ChangeLanguageActivity;
import com.seltevel.vankuwait.customer.ride.view.RideActivity;
import com.seltevel.vankuwait.driver.ride.DriverRideActivity;
import com.seltevel.vankuwait.managers.PersistenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void server() {
        TestSupport.server();
    }

    /**
     * Builds SplashActivity with the given intent (null gives a default one), runs it to resumed
     * and asserts the class of the next activity it started; the started intent is returned so a
     * test can open that screen.
     */
    private static Intent start(Intent intent, Class<?> expected) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void nobodyLoggedInOpensLogin() {
        start(null, AuthActivity.class);
    }

    @Test
    public void customerOpensRideScreen() {
        TestSupport.login("customer1", "customer123");
        start(null, RideActivity.class);
    }

    @Test
    public void driverOpensDriverScreen() {
        TestSupport.login("driver1", "driver123");
        start(null, DriverRideActivity.class);
    }

    @Test
    public void arabicIsSavedAndTheAppRestartsInArabic() {
        Activity language = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        language.findViewById(R.id.cb_arabic).performClick();
        assertEquals("ar", new PersistenceManager(language).getLanguage());
        Intent restart = shadowOf(language).getNextStartedActivity();
        // The restart must clear the old task, so exactly NEW_TASK and CLEAR_TASK are set and no
        // other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        Activity auth = Robolectric.buildActivity(AuthActivity.class, start(restart, AuthActivity.class)).setup().get();
        assertEquals("ar", auth.getResources().getConfiguration().locale.getLanguage());
        assertEquals("تسجيل الدخول", ((Button) auth.findViewById(R.id.btn_login)).getText().toString());
    }
}
