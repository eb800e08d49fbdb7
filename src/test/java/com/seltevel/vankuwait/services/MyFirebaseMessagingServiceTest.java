/*
 * Checks that a new messaging token is stored locally through PersistenceManager and sent to the
 * server for the logged-in customer, who is user "2".
 */
package com.seltevel.vankuwait.services;

import static org.junit.Assert.assertEquals;

import com.seltevel.vankuwait.TestSupport;
import com.seltevel.vankuwait.managers.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void newTokenIsKeptAndSentForTheLoggedInUser() {
        TestSupport.login("customer1", "customer123");
        // The service is created directly and onNewToken is called on it, as the messaging library
        // would do when a token changes.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-42");
        // The token is sent to the server asynchronously, so this assertion is retried.
        TestSupport.eventually(() -> assertEquals("token-42", TestSupport.server().pushToken("2")));
        assertEquals("token-42", new PersistenceManager(RuntimeEnvironment.getApplication()).getPushAuthToken());
    }
}
