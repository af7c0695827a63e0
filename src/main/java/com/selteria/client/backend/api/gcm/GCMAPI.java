/*
 * Declares push notification type names as string constants, each equal to its field name.
 */
package com.selteria.client.backend.api.gcm;

import com.lorrevan.backend.api.BaseGCMAPI;

public class GCMAPI extends BaseGCMAPI {
    // PNS
    public static final String PN_C_REQUEST_UPDATE = "PN_C_REQUEST_UPDATE";
    public static final String PN_PP_SUCCESS = "PN_PP_SUCCESS";
    public static final String PN_PP_FAILURE = "PN_PP_FAILURE";
}
