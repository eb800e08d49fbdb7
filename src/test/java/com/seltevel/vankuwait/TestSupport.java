package com.seltevel.vankuwait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.google.firebase.messaging.RemoteMessage;
import com.seltevel.vankuwait.api.ApiClientModule;
import com.seltevel.vankuwait.managers.PersistenceManager;
import com.seltevel.vankuwait.models.AccountModel;
import com.seltevel.vankuwait.models.MainResponse.AccountGeneralModel;
import com.seltevel.vankuwait.repositories.AuthRepository;
import com.seltevel.vankuwait.repositories.DriverRideRespository;
import com.seltevel.vankuwait.repositories.GoogleRepository;
import com.seltevel.vankuwait.repositories.RideRepository;
import com.seltevel.vankuwait.repositories.SupportRepository;
import com.seltevel.vankuwait.services.MyFirebaseMessagingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** What the host and the outside world do around the app in the tests: server, looper, push network. */
public final class TestSupport {
    private static StubServer server;

    private TestSupport() {
    }

    /** The stand-in server, started once per JVM; the app's ApiUtils reads its address from the settings. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("vankuwait.base_url", server.baseUrl());
            System.setProperty("vankuwait.map_base_url", server.baseUrl() + "/");
        }
        return server;
    }

    /** Runs the main looper until nothing arrived on it for a while (Retrofit and Rx answers land there). */
    public static void idle() {
        long quietSince = System.currentTimeMillis(), deadline = quietSince + 3000;
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 500) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            sleep();
        }
    }

    /** Runs the check, idling between tries, until it passes (server answers can outlast one idle) or 5 s pass. */
    public static void eventually(Runnable check) {
        for (long end = System.currentTimeMillis() + 5000; ; TestSupport.idle()) {
            try {
                check.run();
                return;
            } catch (AssertionError | RuntimeException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    public static <T> T await(LiveData<T> data) {
        long deadline = System.currentTimeMillis() + 5000;
        while (data.getValue() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        return data.getValue();
    }

    /** The repository singletons keep the context they were made with; made anew, they use this test's network. */
    public static void freshRepositories() throws Exception {
        for (Class<?> c : List.of(AuthRepository.class, GoogleRepository.class, RideRepository.class,
                DriverRideRespository.class, SupportRepository.class)) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Switches this test's network off for repositories made from now on; call freshRepositories after the test. */
    public static void offline() throws Exception {
        freshRepositories();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Opens the screen without location permission, then the user grants it in the system prompt; returns the screen then shown. */
    public static <T extends Activity> T openThenGrantLocation(Class<T> screen) {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        controller.get().onRequestPermissionsResult(1234, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        return controller.get();
    }

    /** Waits until the LiveData got one value, null: a failed request's answer. */
    public static void answersNull(LiveData<?> data) {
        List<Object> got = new ArrayList<>();
        data.observeForever(got::add);
        eventually(() -> assertEquals(Collections.singletonList(null), got));
    }

    /** Logs in through the app's API and keeps the account, as the login screen does. */
    public static AccountModel login(String username, String password) {
        server();
        try {
            AccountGeneralModel answer = new ApiClientModule().getApiService()
                    .userLogin(username, password, null, null).execute().body();
            new PersistenceManager(RuntimeEnvironment.getApplication()).saveLoggedInAccount(answer.getData());
            return answer.getData();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the user's owed pushes to the app's messaging service, as the push network would. */
    public static void deliverPushes(String userId) {
        for (Map<String, String> data : server().takePushes(userId)) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> e : data.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                    .onMessageReceived(new RemoteMessage(bundle));
        }
        idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
