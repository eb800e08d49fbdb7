/*
 * Stores login and account state in the default SharedPreferences. Plain strings are kept under
 * fixed keys: currency, wallet, push and access tokens, and language. Account models are turned
 * into JSON with Gson and read back the same way. Saving either account model also sets the
 * "logged" flag to true, and removeLogin clears it. The device id and the current driver and
 * customer rides are held only in memory, with the rides exposed as LiveData so observers see each
 * new ride.
 */
package com.seltevel.vankuwait.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.seltevel.vankuwait.models.AccountModel;
import com.seltevel.vankuwait.models.CustomerRideDetailModel;
import com.seltevel.vankuwait.models.DriverProfileModel;
import com.seltevel.vankuwait.models.DriverRideDetailModel;

public class PersistenceManager {
    Context context;
    String deviceID, currency, wallet;
    /**
     * Setters here write with apply(), which updates the in-memory map at once and writes to disk
     * in the background.
     */
    SharedPreferences preference;
    /**
     * Ride LiveData is never written to preferences, so the current ride is gone when this
     * instance is.
     */
    MutableLiveData<DriverRideDetailModel> driverCurrentRide = new MutableLiveData<>();
    MutableLiveData<CustomerRideDetailModel> customerCurrentRide = new MutableLiveData<>();


    public PersistenceManager(Context c) {
        this.context = c;
        preference = PreferenceManager.getDefaultSharedPreferences(context);
        // Read once from ANDROID_ID at construction; setDeviceID later changes only the in-memory
        // copy.
        deviceID = Settings.Secure.getString(c.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String getCurrency() {
        // Returns null until setCurrency has stored a value; getWallet and the token getters
        // behave the same.
        return preference.getString("currency", null);
    }

    public void setCurrency(String currency) {
        preference.edit().putString("currency", currency).apply();
    }

    public String getWallet() {
        return preference.getString("wallet", null);
    }

    public void setWallet(String wallet) {
        preference.edit().putString("wallet", wallet).apply();
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getPushAuthToken() {
        return preference.getString("push_auth_token", null);
    }

    public void setPushAuthToken(String push_auth_token) {
        preference.edit().putString("push_auth_token", push_auth_token).apply();
    }

    public String getAccessToken() {
        return preference.getString("access_token", null);
    }

    public void setAccessToken(String access_token) {
        preference.edit().putString("access_token", access_token).apply();
    }

    public void setlogged(boolean logged) {
        preference.edit().putBoolean("logged", logged).apply();
    }
    public boolean getlogged() {

        // Defaults to false when the flag was never written.
        return preference.getBoolean("logged", false);
    }
    public void saveLoggedInAccount(AccountModel accountModel) {
        // Gson serializes the model's fields to JSON under the key "AccountModel"; getLoggedInUser
        // parses that same key back.
        String json = new Gson().toJson(accountModel);
        // Sets the flag in its own edit before the JSON is stored, so the two values go out as two
        // separate writes.
        setlogged(true);
        preference.edit().putString("AccountModel", json).apply();
    }

    public void saveDriverAccount(DriverProfileModel driverProfileModel) {
        String json = new Gson().toJson(driverProfileModel);
        setlogged(true);
        preference.edit().putString("DriverProfileModel", json).apply();
    }

    public DriverProfileModel getDriverAccount() {
        // Reads null when no profile was saved, and Gson returns null for null input, so callers
        // get null instead of an exception.
        return new Gson().fromJson(preference.getString("DriverProfileModel", null), DriverProfileModel.class);
    }

    public void saveLangaug(String lan) {
        preference.edit().putString("Language", lan).apply();

    }
    public String getLanguage() {
        // Falls back to "en" until saveLangaug stores a language.
        return preference.getString("Language", "en");
    }


    public MutableLiveData<DriverRideDetailModel> getDriverCurrentRide() {
        return driverCurrentRide;
    }

    public void setDriverCurrentRide(DriverRideDetailModel driverCurrentRide) {
        // LiveData.setValue must be called on the main thread, and it notifies active observers at
        // once.
        this.driverCurrentRide.setValue(driverCurrentRide);

    }
    public MutableLiveData<CustomerRideDetailModel> getCustomerCurrentRide() {
        return customerCurrentRide;
    }

    public void setCustomerCurrentRide(CustomerRideDetailModel customerCurrentRide) {
        this.customerCurrentRide.setValue(customerCurrentRide);
    }
    public AccountModel getLoggedInUser(){
        return new Gson().fromJson(preference.getString("AccountModel", null), AccountModel.class);
    }

    public void removeLogin() {
        // Removes only the account JSON, using a synchronous commit; the driver profile, tokens
        // and other keys stay stored.
        preference.edit().remove("AccountModel").commit();
        // Runs after the removal, so getlogged turns false only once the account entry is gone.
        setlogged(false);
    }
}
