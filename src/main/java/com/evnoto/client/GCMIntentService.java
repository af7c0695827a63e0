/*
 * An empty subclass that makes com.selteria.client.GCMIntentService available under this package
 * name.
 */
package com.evnoto.client;

public class GCMIntentService extends com.selteria.client.GCMIntentService {
}
