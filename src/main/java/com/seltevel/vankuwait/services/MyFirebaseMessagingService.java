/*
 * Turns each push message into a ride update. The data map becomes a NotificationGeneralModel,
 * which is broadcast within the app and then posted as a notification. Tapping it opens the driver
 * or the customer ride screen, chosen by the stored account's type. When the push token changes,
 * it is saved and, if an account is logged in, sent to the server through AuthRepository. Both
 * paths read the logged-in account afresh on each call.
 */
package com.seltevel.vankuwait.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.seltevel.vankuwait.Constants;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.customer.ride.view.RideActivity;
import com.seltevel.vankuwait.driver.ride.DriverRideActivity;
import com.seltevel.vankuwait.managers.AppManager;
import com.seltevel.vankuwait.models.AccountModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;
import com.seltevel.vankuwait.models.MainResponse.NotificationGeneralModel;
import com.seltevel.vankuwait.repositories.AuthRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Receives the server's ride updates. Each message's data becomes a NotificationGeneralModel that
 * is broadcast to the open home screen and shown as a notification opening that screen.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessaging";
    /**
     * The one channel used for all ride notifications. On Android O and later, a notification
     * posted to a channel that was never created is not shown.
     */
    private static final String CHANNEL_ID = "ride_updates";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Gson gson = new Gson();
        // Serializing the data map to JSON and parsing it back lets Gson match its keys against
        // the model's annotated names; keys the model lacks are ignored.
        NotificationGeneralModel notificationGeneralModel = gson.fromJson(gson.toJson(remoteMessage.getData()), NotificationGeneralModel.class);
        Log.d(TAG, "onMessageReceived: " + remoteMessage.getData());

        Intent broadcast = new Intent(Constants.NotificationBroadcast);
        broadcast.putExtra("payload", notificationGeneralModel);
        // setPackage limits delivery to receivers in this app that listen for
        // Constants.NotificationBroadcast.
        broadcast.setPackage(getPackageName());
        sendBroadcast(broadcast);

        // The notification is posted after the broadcast as well, so the user sees it whether or
        // not a screen is listening.
        showNotification(notificationGeneralModel);
    }

    /**
     * The notification opens the home screen of the logged-in account with type 1 and the payload.
     */
    private void showNotification(NotificationGeneralModel notificationGeneralModel) {
        AccountModel accountModel = new AppManager(getApplication()).getPersistenceManager().getLoggedInUser();
        // With no stored account there is no screen to pick, so nothing is shown, although the
        // broadcast has already gone out.
        if (accountModel == null) {
            return;
        }
        // Any user type other than "driver", including null, opens the customer screen.
        Intent intent = new Intent(this, "driver".equals(accountModel.getUserType()) ? DriverRideActivity.class : RideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", 1);
        intent.putExtra("payload", notificationGeneralModel);
        // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
        // PendingIntent, and its extras are replaced by the latest payload. FLAG_IMMUTABLE states
        // the mutability that newer Android versions demand.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset the settings the user chose,
            // so calling this on every message is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.ride_updates), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_user)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(notificationGeneralModel.getNotificationType())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // A fixed id replaces the previous ride notification instead of stacking a new one.
        notificationManager.notify(RideActivity.NOTIFICATION_ID, builder.build());
    }

    /**
     * The token is kept for the next login and, with someone logged in, sent to the server. The
     * repository works on the main thread, where the request is made.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        final AppManager appManager = new AppManager(getApplication());
        // Saved before the login check, so the token is kept even when nobody is logged in yet.
        appManager.getPersistenceManager().setPushAuthToken(token);
        final AccountModel accountModel = appManager.getPersistenceManager().getLoggedInUser();
        if (accountModel == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // subscribeOn(io) runs the request off the main thread, and the result comes back
                // on it. Success and failure are only logged, with no retry.
                AuthRepository.getInstance().updateFCM(accountModel.getId().toString(), token, appManager.getPersistenceManager().getDeviceID())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableSingleObserver<GeneralRequestModel>() {
                            @Override
                            public void onSuccess(GeneralRequestModel model) {
                                Log.d(TAG, "updateFCM: " + model.getMessage());
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "updateFCM: " + e);
                            }
                        });
            }
        });
    }
}
