/*
 * A timer task that, on each run, asks the backend whether a taxi has been found for the current
 * user and reports the outcome to a listener. The response is tested against five states in a
 * fixed order, and only the first match triggers a callback. A failed response, or one that
 * matches no state, produces no callback at all.
 */
package com.selteria.client.service.task;

import com.lorrevan.backend.api.APICall;
import com.lorrevan.webservice.APIProperties;
import com.selteria.client.TaxiApplication;
import com.selteria.client.backend.api.taxi.CheckAvailableTaxiAPI;

import java.io.IOException;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAvailableTaxiTask extends TimerTask {
    private CheckAvailableTaxiTaskListener listener;

    public CheckAvailableTaxiTask(CheckAvailableTaxiTaskListener listener) {
        this.listener=listener;
        //initialize the API Client to the backend servers
        APICall.init(APIProperties.getAPIUrl(),APIProperties.getAPIBackupUrl(),5000);
    }

    @Override
    public void run() {
        // Runs on the Timer's thread, so listener callbacks also arrive on that thread rather than
        // on the main thread.
        try {
            JSONObject apiRequest= CheckAvailableTaxiAPI.createJSONRequest(TaxiApplication.getUserID());
            JSONObject apiResponse= APICall.sendJSONByPOST(apiRequest);
            if (APICall.isSuccess(apiResponse)) {
                // The checks are ordered, so a response that satisfies several tests is reported
                // only as the first one. The still-searching branch reads data.message directly,
                // and it throws JSONException if that field is absent.
                if (CheckAvailableTaxiAPI.isStillSearchingForATaxi(apiResponse)) {
                    JSONObject data=apiResponse.getJSONObject("data");
                    listener.onBackendServiceStillSearchingForTaxi(data.getString("message"));
                } else if (CheckAvailableTaxiAPI.isTaxiDelayed(apiResponse)) {
                    listener.onTaxiIsDelayed(CheckAvailableTaxiAPI.getMessage(apiResponse));
                } else if (CheckAvailableTaxiAPI.isTaxiReady(apiResponse)) {
                    listener.onTaxiHasBeenFound(CheckAvailableTaxiAPI.getDriverPhone(apiResponse));
                } else if (CheckAvailableTaxiAPI.isNoTaxiAvailable(apiResponse)) {
                    listener.onNoTaxiAvailable(CheckAvailableTaxiAPI.getMessage(apiResponse),CheckAvailableTaxiAPI.getTelephone(apiResponse));
                } else if (CheckAvailableTaxiAPI.isNoRequest(apiResponse)) {
                    listener.onNoRequest();
                }
            }
        } catch (JSONException e) {
            // Catching these exceptions keeps them from ending the Timer's thread, so the next
            // five-second run still goes ahead after a failed call.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //---------listener---------------------------
    public interface CheckAvailableTaxiTaskListener {
        public void onBackendServiceStillSearchingForTaxi(String message);
        public void onTaxiIsDelayed(String message);
        public void onTaxiHasBeenFound(String driverPhoneNo);
        public void onNoTaxiAvailable(String message, String telephone);
        public void onNoRequest();
    }
}
