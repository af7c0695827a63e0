// Stand-in for the Facebook SDK 3.x: how a session signs in (the stand-in signs in the same way for both).
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK,
    SUPPRESS_SSO
}
