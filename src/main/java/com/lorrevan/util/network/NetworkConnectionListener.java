/*
 * Callback pair signalled when a network connection is activated or deactivated.
 */
package com.lorrevan.util.network;

public interface NetworkConnectionListener {

    void onConnectionActivated();

    void onConnectionDeactivated();
}
