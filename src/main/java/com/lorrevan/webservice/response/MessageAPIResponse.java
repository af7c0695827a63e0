package com.lorrevan.webservice.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply whose data carries only a message, read with getData().getMessage().
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageAPIResponse extends SimpleAPIResponse {

}
