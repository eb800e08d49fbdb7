/*
 * Checks that the ride, booking, profile and support view models all answer null through their
 * results once the network is down. Each call is handed to TestSupport.answersNull, and tearDown
 * resets the repositories so the offline state does not carry into other tests.
 */
package com.seltevel.vankuwait.customer.ride.viewModel;

import static com.seltevel.vankuwait.TestSupport.answersNull;

import android.location.Address;

import com.google.gson.Gson;
import com.seltevel.vankuwait.TestSupport;
import com.seltevel.vankuwait.models.ServiceModel;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A failed request answers null, the screens' "no answer", instead of leaving them waiting. */
@RunWith(RobolectricTestRunner.class)
public class FailedRequestsTest {
    @After
    public void tearDown() throws Exception {
        TestSupport.freshRepositories();
    }

    @Test
    public void offlineRequestsAnswerNull() throws Exception {
        // Logging in before going offline means the calls fail on the network.
        TestSupport.login("customer1", "customer123");
        TestSupport.offline();
        // One point serves as both pickup and drop-off; only its coordinates are set.
        Address point = new Address(Locale.US);
        point.setLatitude(29.3);
        point.setLongitude(47.9);
        CustomerRideViewModel ride = new CustomerRideViewModel();
        ride.setPickUpLocation(point);
        ride.setDropOffLocation(point);
        answersNull(ride.findDrivers("1"));
        answersNull(ride.fetchAddress());
        answersNull(ride.cancelRide("1"));
        answersNull(ride.rateDriver("1", "4", "", "1"));
        ScheduleRideViewModel schedule = new ScheduleRideViewModel();
        schedule.setPickUpLocation(point);
        schedule.setDropOffLocation(point);
        // Gson's lenient parse accepts the unquoted key, giving a service with only its id set.
        schedule.setServiceModel(new Gson().fromJson("{id:1}", ServiceModel.class));
        answersNull(schedule.bookLater());
        CustomerProfileViewModel profile = new CustomerProfileViewModel();
        answersNull(profile.updateCustomerProfile("n", "e", "p", "a"));
        // A null image still gets a null answer.
        answersNull(profile.uploadProfileImage(null, "A"));
        answersNull(new ChatSupportViewModel().sendMessagetoAdmin("hi"));
    }
}
