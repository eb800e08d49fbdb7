/*
 * Tests that repository Singles always finish. Offline calls end in an IOException, server error
 * codes end in an HttpException, and an older call is cancelled when a newer identical one is
 * made. A further test checks that a live-location stream picks the requested driver's Firestore
 * record. Repositories are rebuilt both before and after each test, so no test inherits another's
 * instance.
 */
package com.seltevel.vankuwait.repositories;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.seltevel.vankuwait.TestSupport;
import com.seltevel.vankuwait.models.DriverFirbaseUploadModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralServiceModel;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;

/** Every repository request ends: with its answer, or with an error instead of waiting forever. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryErrorsTest {

    /** The repositories are singletons holding the context of the test that made them; these tests make their own. */
    @Before
    @After
    public void freshRepositories() throws Exception {
        TestSupport.server();
        FirebaseFirestore.reset();
        TestSupport.freshRepositories();
    }

    @Test
    public void offlineRequestsFail() throws Exception {
        TestSupport.offline();
        // One call from each repository, each subscribed through test() and checked the same way.
        for (Single<?> request : List.<Single<?>>of(
                AuthRepository.getInstance().registerUser("u", "f", "l", "u@x.example", "a", "1", "pw"),
                GoogleRepository.getInstance().fetchRoute("29.3,47.9", "29.4,48.0", "key"),
                RideRepository.getInstance().getServices(),
                DriverRideRespository.getInstance().getOngoingRide("1"),
                SupportRepository.getInstance().getDriverNotifications("1"))) {
            // Each request must fail with an IOException whose message is exactly "No internet
            // connection".
            request.test().assertError(e -> e instanceof IOException && "No internet connection".equals(e.getMessage()));
        }
    }

    @Test
    public void errorStatusFails() {
        // "A" is no Base64 image, so the server answers 500 (customer1 is user 2).
        TestObserver<?> upload = AuthRepository.getInstance().uplaodCustomerProfile("2", "A").test();
        // The server's answer arrives asynchronously, so the error is awaited with eventually.
        TestSupport.eventually(() -> upload.assertError(HttpException.class));
    }

    @Test
    public void requestCancelledByANewerOneFails() {
        // Two identical getServices calls are made back to back. The first must end in an
        // IOException, and only the second may deliver a value.
        TestObserver<GeneralServiceModel> first = RideRepository.getInstance().getServices().test();
        TestObserver<GeneralServiceModel> second = RideRepository.getInstance().getServices().test();
        TestSupport.eventually(() -> {
            first.assertError(IOException.class);
            second.assertValueCount(1);
        });
    }

    @Test
    public void liveLocationIsTheAskedDrivers() {
        CollectionReference drivers = FirebaseFirestore.getInstance().collection("activeDrivers");
        // Two active drivers are written to Firestore. Only "fb-b" is requested, so its latitude
        // of 29.2, not 29.1, must come back.
        drivers.document("a").set(new DriverFirbaseUploadModel("fb-a", "1", new GeoPoint(29.1, 47.1), 1));
        drivers.document("b").set(new DriverFirbaseUploadModel("fb-b", "3", new GeoPoint(29.2, 47.2), 1));
        TestObserver<DriverFirbaseUploadModel> location = RideRepository.getInstance().getLiveDriverLocation("fb-b").test();
        TestSupport.eventually(() -> location.assertValue(m -> m.getLocation().getLatitude() == 29.2));
    }
}
