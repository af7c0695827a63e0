package com.selteria.client.webservices;

import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Failure reply of the backend: {"status": "error", "data": {"errorCode": N, "message": "..."}}.
 * The error codes are those of {@link ErrorCode}.
 */
public class ErrorResponseException extends SpiceException {

    private final int errorCode;

    public ErrorResponseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
