/*
 * Base class for the auth tests: before each test it makes sure the server runs and builds a fresh
 * AuthActivity. Its helpers then drive that screen the way a user would: typing into fields,
 * clicking and waiting for the app's request to finish, reading the current navigation destination
 * and checking which activity was started next.
 */
package com.seltevel.vankuwait.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.navigation.fragment.NavHostFragment;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.TestSupport;
import com.seltevel.vankuwait.api.ApiClientModule;
import com.seltevel.vankuwait.auth.view.AuthActivity;
import com.seltevel.vankuwait.repositories.AuthRepository;

import org.junit.Before;
import org.robolectric.Robolectric;

/** The auth screens as a user meets them, shared by the auth job tests. */
abstract class AuthScreen {
    AuthActivity activity;

    @Before
    public void openAuth() {
        TestSupport.server();
        activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks, then lets the app's request (if any) come back and be handled. */
    void click(int id) {
        activity.findViewById(id).performClick();
        long deadline = System.currentTimeMillis() + 5000;
        // Waits only while AuthRepository reports loading, for at most 5 s; a null loading value
        // counts as not loading.
        while (Boolean.TRUE.equals(AuthRepository.getInstance().loadingStatus().getValue())
                && System.currentTimeMillis() < deadline) {
            TestSupport.idle();
        }
        // Runs once more even when no request started, so navigation and toasts caused by the
        // click are handled.
        TestSupport.idle();
    }

    void login(String username, String password) {
        type(R.id.ed_username, username);
        type(R.id.ed_password, password);
        click(R.id.btn_login);
    }

    int screen() {
        return NavHostFragment.findNavController(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host))
                .getCurrentDestination().getId();
    }

    static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A new customer account, not verified yet (signed up through the app's API). */
    static void signUp(String username, String email) throws Exception {
        // The password is the username plus 123, so an account signed up as x logs in with x123;
        // the answer is not checked.
        new ApiClientModule().getApiService().register(username, email, username + "123", username, "Test",
                "+96550009999", "Kuwait City").execute();
    }
}
