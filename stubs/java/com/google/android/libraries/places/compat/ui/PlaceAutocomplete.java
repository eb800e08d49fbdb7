// Stand-in for com.google.android.libraries.places.compat.ui.PlaceAutocomplete of the Places SDK compatibility
// library (places-compat, not served). build makes an Intent that no activity here handles. The two exceptions
// it declares are the real ones of play-services-basement.
package com.google.android.libraries.places.compat.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class PlaceAutocomplete {
    private PlaceAutocomplete() {
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent("com.google.android.libraries.places.compat.ui.PlaceAutocomplete").putExtra("mode", mode);
        }
    }
}
