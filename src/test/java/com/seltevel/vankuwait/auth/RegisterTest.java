/*
 * Walks sign-up from the login page. The phone check page refuses a short number, sends a code
 * that resend replaces, and refuses an empty or wrong code. On the right code it opens the
 * register form with the full phone number filled in and locked. The form refuses unequal
 * passwords, then registers and goes back to login, and the server then holds a code for the new
 * user.
 */
package com.seltevel.vankuwait.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AuthScreen {

    @Test
    public void phoneCheckThenSignupReturnsToLogin() {
        click(R.id.tv_register);
        assertEquals(R.id.VarifyPhoneFragment, screen());
        ((CountryCodePicker) activity.findViewById(R.id.ccp)).setCountryForNameCode("KW");
        type(R.id.ed_number, "123");
        click(R.id.btn_confirm);
        assertEquals("Please Enter Valid Phone Number", ShadowToast.getTextOfLatestToast());

        type(R.id.ed_number, "50001234");
        click(R.id.btn_confirm);
        // getLastSentCode reads the code last sent; resend must send a different one.
        String first = PhoneAuthProvider.getLastSentCode();
        click(R.id.tv_resend);
        assertNotEquals(first, PhoneAuthProvider.getLastSentCode());
        // The code field is still empty at this click.
        click(R.id.btn_confirm);
        assertEquals("Please Enter Valid Phone Code", ShadowToast.getTextOfLatestToast());
        String code = PhoneAuthProvider.getLastSentCode();
        // One extra digit makes a wrong code for the same number.
        type(R.id.ed_code, code + "1");
        click(R.id.btn_confirm);
        assertEquals("The verification code is wrong for this phone number.", ShadowToast.getTextOfLatestToast());
        type(R.id.ed_code, code);
        click(R.id.btn_confirm);

        assertEquals(R.id.registerFragment, screen());
        EditText phone = activity.findViewById(R.id.ed_phone);
        // Country code 965 from KW plus the typed 50001234 gives +96550001234.
        assertEquals("+96550001234", phone.getText().toString());
        assertFalse(phone.isEnabled());
        type(R.id.ed_firstname, "Nour");
        type(R.id.ed_lastname, "Hamad");
        type(R.id.ed_email, "nour@rides.example");
        type(R.id.ed_address, "Hawalli");
        type(R.id.ed_pass, "nour123");
        // The confirmation differs from the password only in its last character.
        type(R.id.ed_confirmpass, "nour124");
        click(R.id.btn_register);
        assertEquals("Password Don't Match", ShadowToast.getTextOfLatestToast());
        type(R.id.ed_confirmpass, "nour123");
        click(R.id.btn_register);

        assertEquals(R.id.LoginFragment, screen());
        assertNotNull(TestSupport.server().lastCode("Nour"));
    }
}
