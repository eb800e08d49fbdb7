/*
 * Writes a DriverFirbaseUploadModel to a Parcel and reads it back through CREATOR. The test checks
 * that the ids, longitude and status survive the round trip.
 */
package com.seltevel.vankuwait.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.firebase.firestore.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverFirbaseUploadModelTest {

    @Test
    public void parcelKeepsDriverIdsLocationAndStatus() {
        Parcel parcel = Parcel.obtain();
        new DriverFirbaseUploadModel("drv-fb-1", "1", new GeoPoint(29.37, 47.98), 1).writeToParcel(parcel, 0);
        // Rewinds the parcel so that reading starts from the first written value.
        parcel.setDataPosition(0);
        DriverFirbaseUploadModel copy = DriverFirbaseUploadModel.CREATOR.createFromParcel(parcel);
        assertEquals("drv-fb-1", copy.getDriverID());
        assertEquals("1", copy.getSqldriverID());
        assertEquals(47.98, copy.getLocation().getLongitude(), 0);
        assertEquals(Integer.valueOf(1), copy.getStatus());
    }
}
