// Stand-in for com.google.android.gms.maps.UiSettings of the Google Maps SDK (play-services-maps cannot run
// here without Google Play services): keeps the settings it is given.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled = true;
    private boolean compassEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    /** Stand-in test hook (the real class has it too; the app never calls it). */
    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    /** Stand-in test hook (the real class has it too; the app never calls it). */
    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
