/*
 * An unverified account's login opens the verify-code page instead of a home screen; an empty
 * passcode is refused, and the code the server holds for the user logs them in to RideActivity.
 */
package com.seltevel.vankuwait.auth;

import static org.junit.Assert.assertEquals;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.TestSupport;
import com.seltevel.vankuwait.customer.ride.view.RideActivity;
import com.seltevel.vankuwait.managers.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyTest extends AuthScreen {

    @Test
    public void unverifiedLoginVerifiesWithTheMailedPasscode() throws Exception {
        signUp("Huda", "huda@rides.example");
        // signUp set the password to the username plus 123.
        login("Huda", "Huda123");
        assertEquals(R.id.varify_code, screen());

        click(R.id.btn_rest);
        assertEquals("Please Fill All Fields", ShadowToast.getTextOfLatestToast());
        type(R.id.ed_passcode, TestSupport.server().lastCode("Huda"));
        click(R.id.btn_rest);

        next(activity, RideActivity.class);
        assertEquals("Huda", new PersistenceManager(activity).getLoggedInUser().getUsername());
    }
}
