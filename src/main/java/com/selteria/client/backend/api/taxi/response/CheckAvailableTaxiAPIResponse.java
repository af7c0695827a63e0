package com.selteria.client.backend.api.taxi.response;

import com.lorrevan.webservice.response.SimpleAPIResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to TAXI_CHECK, read with getData() (its state fields are read by CheckAvailableTaxiAPI).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckAvailableTaxiAPIResponse extends SimpleAPIResponse {

}
