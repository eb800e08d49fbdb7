/*
 * Tests of DriverRideViewModel's route and distance helpers, plus one offline check of
 * DocumentsViewModel. Route results are stored in private fields with no getters, so they are read
 * by reflection.
 */
package com.seltevel.vankuwait.driver.viewModel;

import static com.seltevel.vankuwait.TestSupport.answersNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.seltevel.vankuwait.TestSupport;
import com.seltevel.vankuwait.models.maproute.MapResponseModel;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverRideViewModelTest {
    private final DriverRideViewModel viewModel = new DriverRideViewModel();

    /**
     * Builds a route answer with one leg of 5800 m and 3725 s, with the status given.
     */
    private static MapResponseModel route(String status) {
        return new Gson().fromJson("{\"status\":\"" + status + "\",\"routes\":[{\"legs\":[{\"distance\":{\"value\":5800},"
                + "\"duration\":{\"value\":3725}}]}]}", MapResponseModel.class);
    }

    /** mDistance and mTime have no getters. */
    private Object field(String name) throws Exception {
        // setAccessible is needed because the field is private.
        Field f = DriverRideViewModel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(viewModel);
    }

    @After
    public void tearDown() throws Exception {
        // The offline test changes repository state, so fresh repositories are made after every
        // test.
        TestSupport.freshRepositories();
    }

    @Test
    public void offlineDocumentsAnswerNull() throws Exception {
        TestSupport.login("driver1", "driver123");
        TestSupport.offline();
        answersNull(new DocumentsViewModel().getDocuments());
    }

    @Test
    public void okRouteSetsWholeKilometresAndDurationAsClockTime() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The duration is formatted as a time of day, so the default zone is set to UTC to avoid a
        // zone offset. The default is restored in finally, even on failure.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            viewModel.setDistanceAndTimeParams(route("OK"));
        } finally {
            TimeZone.setDefault(zone);
        }
        // 5800 m gives "5", with the kilometres cut to a whole number. 3725 s is 1 h 2 min 5 s,
        // which gives "01:02:05.0000000".
        assertEquals("5", field("mDistance"));
        assertEquals("01:02:05.0000000", field("mTime"));
    }

    @Test
    public void otherStatusLeavesDistanceAndTimeUnset() throws Exception {
        // With any status other than "OK", the leg is ignored and both fields stay null.
        viewModel.setDistanceAndTimeParams(route("NOT_FOUND"));
        assertNull(field("mDistance"));
        assertNull(field("mTime"));
    }

    @Test
    public void distanceIsStatuteMilesOfTheGreatCircle() {
        // One degree of latitude equals 69.09 miles. Ninety degrees of longitude along the equator
        // equals ninety times that.
        assertEquals(69.09, viewModel.distance(0, 0, 1, 0), 1e-6);
        assertEquals(69.09 * 90, viewModel.distance(0, 0, 0, 90), 1e-6);
    }

    @Test
    public void calculteTimeGivesMinutesModSixtyOfStartMinusEnd() {
        // 3,720,000 ms is 62 minutes, and 62 mod 60 is 2. Start 0 minus end 600,000 ms gives -10,
        // so the sign is kept.
        assertEquals(Long.valueOf(2), DriverRideViewModel.calculteTime(new Date(3_720_000), new Date(0)));
        assertEquals(Long.valueOf(-10), DriverRideViewModel.calculteTime(new Date(0), new Date(600_000)));
    }
}
