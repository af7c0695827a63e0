// Stand-in for the Facebook SDK 3.x: the user cancelled the operation.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
