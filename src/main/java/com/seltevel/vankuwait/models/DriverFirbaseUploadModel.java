/*
 * Holds a driver's two id strings, a Firestore GeoPoint location and an integer status. The model
 * can be mapped to and from Firestore documents and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle fields in the same order: the
 * two strings, a presence byte, the latitude and longitude when present, then status.
 */
package com.seltevel.vankuwait.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.IgnoreExtraProperties;

/**
 * Lets Firestore map a document that has fields this class lacks, ignoring them without logging
 * warnings.
 */
@IgnoreExtraProperties
public class DriverFirbaseUploadModel implements Parcelable {
    String driverID, sqldriverID;
    GeoPoint location;
    Integer status;

    public String getDriverID() {
        return driverID;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }

    public String getSqldriverID() {
        return sqldriverID;
    }

    public void setSqldriverID(String sqldriverID) {
        this.sqldriverID = sqldriverID;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public DriverFirbaseUploadModel(String driverID, String sqldriverID, GeoPoint location,Integer status) {
        this.driverID = driverID;
        this.sqldriverID = sqldriverID;
        this.location = location;
        this.status=status;
    }

    /**
     * Firestore's toObject needs a public no-arg constructor to build instances before filling
     * properties.
     */
    public DriverFirbaseUploadModel() {
    }

    protected DriverFirbaseUploadModel(Parcel in) {
        driverID = in.readString();
        sqldriverID = in.readString();
        // GeoPoint is not Parcelable, so it travels as a 1 or 0 flag byte plus two doubles; a 0
        // flag leaves location null.
        if (in.readByte() != 0) {
            // Java evaluates arguments left to right, so the first double read is the latitude and
            // the second the longitude, matching the write order.
            location = new GeoPoint(in.readDouble(), in.readDouble());
        }
        // readValue undoes writeValue's type tag, so a null status written out comes back as null,
        // not 0.
        status = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(driverID);
        dest.writeString(sqldriverID);
        dest.writeByte((byte) (location != null ? 1 : 0));
        if (location != null) {
            dest.writeDouble(location.getLatitude());
            dest.writeDouble(location.getLongitude());
        }
        // writeValue tags the value with its type, which allows a null Integer where writeInt
        // would not.
        dest.writeValue(status);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<DriverFirbaseUploadModel> CREATOR = new Creator<DriverFirbaseUploadModel>() {
        @Override
        public DriverFirbaseUploadModel createFromParcel(Parcel in) {
            return new DriverFirbaseUploadModel(in);
        }

        @Override
        public DriverFirbaseUploadModel[] newArray(int size) {
            return new DriverFirbaseUploadModel[size];
        }
    };
}
