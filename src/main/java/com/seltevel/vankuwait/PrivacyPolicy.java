/*
 * Reuses the AboutUs page and replaces only its title and the Single that loads the text; layout,
 * toolbar and loading come from the parent onCreate.
 */
package com.seltevel.vankuwait;

import android.app.Activity;
import android.content.Intent;

import com.seltevel.vankuwait.repositories.SupportRepository;

import io.reactivex.Single;

/**
 * Shows the server's text from SupportRepository.getPrivacy on the AboutUs screen.
 */
public class PrivacyPolicy extends AboutUs {

    /**
     * A static method, so it hides AboutUs.Open and starts this class instead.
     */
    public static void Open(Activity activity) {
        Intent i = new Intent(activity, PrivacyPolicy.class);
        activity.startActivity(i);
    }

    @Override
    protected int title() {
        return R.string.privacy_policy;
    }

    @Override
    protected Single<String> text() {
        return SupportRepository.getInstance().getPrivacy();
    }
}
