/*
 * Wraps a reply that carries one "telephone" string in the nested Data, which getData returns with
 * its narrowed type; any other keys under data are ignored.
 */
package com.selteria.client.backend.api.call.response;

import com.lorrevan.webservice.response.SimpleAPIResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

public class LocationRelatedTelephoneAPIResponse extends SimpleAPIResponse {

    @JsonProperty("data")
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data extends SimpleAPIResponse.Data {

        /**
         * Null when the key is absent; the setter lets the number be replaced after parsing.
         */
        @JsonProperty("telephone")
        private String telephone;

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }
    }
}
