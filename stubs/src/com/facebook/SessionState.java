// Stand-in for the Facebook SDK 3.x: the states a sign-in session goes through.
package com.facebook;

public enum SessionState {
    CREATED,
    OPENED,
    CLOSED
}
