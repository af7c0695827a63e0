/*
 * Sends a last-update request through POIWebService and a SpiceManager bound to BaseSpiceService,
 * then checks that the listener receives a parsed LastPOIUpdateResponse reporting success and
 * carrying the expected timestamp.
 */
package com.lorrevan.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrevan.manager.BaseSpiceManager;
import com.lorrevan.service.BaseSpiceService;
import com.lorrevan.webservice.response.poi.LastPOIUpdateResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class POIWebServiceTest {

    @Test
    public void encodedJsonRequestReachesTheBackendAndItsReplyIsParsed() throws Exception {
        Backend backend = Host.backend();
        Host.bindSpiceServices(BaseSpiceService.class);
        SpiceManager spiceManager = new BaseSpiceManager(BaseSpiceService.class);
        spiceManager.start(RuntimeEnvironment.getApplication());
        // A one-element array lets the listener store its result while the lambda polled by
        // Host.idleUntil reads it.
        final LastPOIUpdateResponse[] reply = new LastPOIUpdateResponse[1];

        new POIWebService(backend.url() + Backend.API_PATH, "1", spiceManager)
                .fetchLastPOIUpdateTimestamp(new RequestListener<LastPOIUpdateResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException e) {
                        // Any failure is rethrown as an AssertionError so it shows up as a test
                        // failure.
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onRequestSuccess(LastPOIUpdateResponse result) {
                        reply[0] = result;
                    }
                });
        Host.idleUntil(() -> reply[0] != null);

        assertTrue(reply[0].isSuccess());
        assertEquals(1700000000L, reply[0].getDetailedData().getUpdateTimestamp());
        // Stops the manager started at the top of the test.
        spiceManager.shouldStop();
    }
}
