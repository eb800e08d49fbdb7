/*
 * Checks how the customer ride view model turns a directions response into whole kilometres and a
 * travel time, and how it formats times. Responses are parsed from JSON with Gson, so the tests
 * follow the model's field names.
 */
package com.seltevel.vankuwait.customer.ride.viewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.seltevel.vankuwait.models.maproute.MapResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerRideViewModelTest {
    private final CustomerRideViewModel viewModel = new CustomerRideViewModel();

    /**
     * Builds a response with one route and one leg; the leg's 600-second duration does not show in
     * the results checked below.
     */
    private static MapResponseModel route(String status, long metres) {
        return new Gson().fromJson("{\"status\":\"" + status + "\",\"routes\":[{\"legs\":[{\"distance\":{\"value\":"
                + metres + "},\"duration\":{\"value\":600}}]}]}", MapResponseModel.class);
    }

    @Test
    public void okRouteSetsWholeKilometresAndTheirTime() {
        // 12750 m gives "12": whole kilometres, with the fraction dropped, not rounded.
        viewModel.setDistanceAndTimeParams(route("OK", 12750));
        assertEquals("12", viewModel.getmDistance());
        // The time is two minutes per kilometre, 12 × 2 = 24, not the leg's duration.
        assertEquals("24", viewModel.getmTime());
    }

    @Test
    public void otherStatusLeavesDistanceAndTimeUnset() {
        // Any status other than "OK" leaves both values null.
        viewModel.setDistanceAndTimeParams(route("ZERO_RESULTS", 12750));
        assertNull(viewModel.getmDistance());
        assertNull(viewModel.getmTime());
    }

    @Test
    public void timeBelowSixtyIsABareNumber() {
        // The argument is doubled: 20 gives 40 minutes and 29 gives 58, both under an hour.
        assertEquals("40", viewModel.getTimeTaken(20));
        assertEquals("58", viewModel.getTimeTaken(29));
    }

    @Test
    public void timeFromSixtyIsHoursAndPaddedMinutes() {
        assertEquals("1 : 00", viewModel.getTimeTaken(30));
        // 61 gives 122 minutes, which is 2 hours and 2 minutes; minutes are padded to two digits.
        assertEquals("2 : 02", viewModel.getTimeTaken(61));
        assertEquals("2 : 10", viewModel.getTimeTaken(65));
    }
}
