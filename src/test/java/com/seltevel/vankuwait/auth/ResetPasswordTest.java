/*
 * Resets the password of a freshly signed-up account. The forgot page refuses a malformed email
 * and the reset page refuses empty fields. The code the server holds for the email, plus a new
 * password, logs the user in to RideActivity, and the new password then also works through the
 * API.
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
public class ResetPasswordTest extends AuthScreen {

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        // signUp leaves the account unverified with its username plus 123 as password.
        signUp("Reem", "reem@rides.example");
        click(R.id.tv_forgot);
        assertEquals(R.id.forgot_password, screen());
        type(R.id.ed_email, "reem@");
        click(R.id.btn_rest);
        assertEquals("Please Enter Correct Email", ShadowToast.getTextOfLatestToast());
        type(R.id.ed_email, "reem@rides.example");
        click(R.id.btn_rest);

        assertEquals(R.id.ResetPasswordFragment, screen());
        click(R.id.btn_reset);
        assertEquals("Please Fill All Fields", ShadowToast.getTextOfLatestToast());
        // The code is looked up by email, since the reset was asked for by email.
        type(R.id.ed_code, TestSupport.server().lastCode("reem@rides.example"));
        type(R.id.ed_password, "reem456");
        click(R.id.btn_reset);

        next(activity, RideActivity.class);
        assertEquals("Reem", new PersistenceManager(activity).getLoggedInUser().getUsername());
        assertEquals("Reem", TestSupport.login("Reem", "reem456").getUsername());
    }
}
