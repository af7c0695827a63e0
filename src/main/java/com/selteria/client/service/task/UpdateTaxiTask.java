/*
 * A timer task that, on each run, sends the client's current coordinates to the backend and
 * reports the state of the assigned taxi to a listener. The coordinates come from the monitoring
 * service given through setService, and the results go to the listener given to the constructor.
 * States are tested in a fixed order: picked up, then arrived, then driving to the client, then
 * no-show.
 */
package com.selteria.client.service.task;

import android.location.Location;

import com.lorrevan.backend.api.APICall;
import com.lorrevan.webservice.APIProperties;
import com.selteria.client.backend.api.taxi.UpdateTaxiAPI;
import com.selteria.client.service.ClientTaxiMonitorService;

import java.io.IOException;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTaxiTask extends TimerTask {
    private String clientId;
    /**
     * Must be set through setService before the task first runs, because run dereferences it
     * immediately.
     */
    private ClientTaxiMonitorService service;

    private UpdateTaxiTaskListener listener;

    public UpdateTaxiTask(String clientId, UpdateTaxiTaskListener listener) {
        this.clientId=clientId;
        this.listener=listener;
        // Sets up the API client each time a task is built, as the check task also does.
        APICall.init(APIProperties.getAPIUrl(),APIProperties.getAPIBackupUrl(),5000);
    }

    @Override
    public void run() {
        //get the actual client geo location
        Location clientLocation = this.service.getUserLocation();

        // With no known location, no request is sent for this period. The next run tries again,
        // five seconds later in the service's schedule.
        if (clientLocation!=null) {
            try {
                //create a JSON request (with client GEO info)
                JSONObject apiRequest= UpdateTaxiAPI.createJSONRequest(this.clientId, Double.toString(clientLocation.getLatitude()), Double.toString(clientLocation.getLongitude()));
                //send the request to backend
                JSONObject apiResponse= APICall.sendJSONByPOST(apiRequest);

                //parse the json object in response
                if (APICall.isSuccess(apiResponse)) {
                    // Pick-up is tested first, so a response that also reports arrival is treated
                    // as picked up.
                    if (UpdateTaxiAPI.isClientPickedUp(apiResponse)) {
                        listener.onClientPickedUp();
                    } else if (UpdateTaxiAPI.hasTaxiArrived(apiResponse)) {
                        // The array holds latitude at index 0 and longitude at index 1, as floats.
                        // For example, [51.5, -0.12] gives a latitude of 51.5 and a longitude of
                        // -0.12.
                        float[] taxiGeoLocation=UpdateTaxiAPI.getTaxiLocation(apiResponse);
                        float taxiGeoLat=taxiGeoLocation[0]; float taxiGeoLng=taxiGeoLocation[1];
                        String info=UpdateTaxiAPI.getInfo(apiResponse);
                        listener.onTaxiHasArrived(taxiGeoLat,taxiGeoLng,info);
                    } else if (UpdateTaxiAPI.isTaxiDrivingToClient(apiResponse)) {
                        float[] taxiGeoLocation=UpdateTaxiAPI.getTaxiLocation(apiResponse);
                        float taxiGeoLat=taxiGeoLocation[0]; float taxiGeoLng=taxiGeoLocation[1];
                        String info = UpdateTaxiAPI.getInfo(apiResponse);
                        listener.onTaxiIsDrivingToClient(taxiGeoLat,taxiGeoLng,info);
                    } else if (UpdateTaxiAPI.hasClientNotShow(apiResponse)) {
                        listener.onClientNoShow(UpdateTaxiAPI.getMessage(apiResponse));
                    }
                }
            } catch (JSONException e) {
                // Errors are printed and swallowed so the Timer keeps running. A failed poll
                // simply produces no callback for that period.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * @param service the client TAXI Monitor & Alarm Service
     */
    public void setService(ClientTaxiMonitorService service) {
        // In the service this is called right after construction and before scheduling, and the
        // same service object is also the listener.
        this.service=service;
    }

    //------------- define callback listener ---------------
    public interface UpdateTaxiTaskListener {
        public void onTaxiIsDrivingToClient(float taxiGeoLat, float taxiGeoLng, String info);
        public void onTaxiHasArrived(float taxiGeoLat, float taxiGeoLng, String info);
        public void onClientPickedUp();
        public void onClientNoShow(String message);
    }
}
