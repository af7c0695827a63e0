/*
 * Initialises APICall with the backend's "/moved" path as the primary address and its API path as
 * the backup, then expects a last-update request to succeed through the backup.
 */
package com.lorrevan.backend.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class APICallTest {

    @Test
    public void fallsBackToTheBackupAddressWhenThePrimaryDoesNotAnswer200() throws Exception {
        String base = Host.backend().url();
        APICall.init(base + "/moved", base + Backend.API_PATH, 5000);

        JSONObject reply = APICall.sendJSONByPOST(POIAPI.createLastPOIUpdateTimestampRequest("1"));

        assertTrue(APICall.isSuccess(reply));
        // The timestamp sits inside the reply's data object, so reading it proves the body was
        // parsed as well as flagged a success.
        assertEquals(1700000000L, reply.getJSONObject("data").getLong("update_timestamp"));
    }
}
