/*
 * Stand-in for com.google.firebase.storage.StorageException (Firebase Storage, not served here): a
 * failed Storage call, with the SDK's error codes for the cases the stand-in meets.
 */
package com.google.firebase.storage;

import com.google.android.gms.common.api.Status;
import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {
    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;

    public final int errorCode;
    public final int httpResultCode;

    public StorageException(int errorCode, int httpResultCode, Throwable cause) {
        super(errorCode == ERROR_OBJECT_NOT_FOUND ? "Object does not exist at location." : "An unknown error occurred, please check the HTTP result code and inner exception for server response.", cause);
        this.errorCode = errorCode;
        this.httpResultCode = httpResultCode;
    }

    /**
     * Returns the error for an exception and an HTTP result code (ResultCallback kind 2).
     */
    public static StorageException fromExceptionAndHttpCode(Throwable exception, int httpResultCode) {
        if (exception instanceof StorageException) {
            return (StorageException) exception;
        }
        // Only 404 gets its own code in this stub, while Firebase Storage also maps 401 and 403 to
        // ERROR_NOT_AUTHENTICATED and ERROR_NOT_AUTHORIZED.
        return new StorageException(httpResultCode == 404 ? ERROR_OBJECT_NOT_FOUND : ERROR_UNKNOWN, httpResultCode, exception);
    }

    /**
     * Returns the error for a failed status.
     */
    public static StorageException fromErrorStatus(Status status) {
        return new StorageException(ERROR_UNKNOWN, 0, new Exception(status.getStatusMessage()));
    }

    /**
     * Returns the error code.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the HTTP result code, or 0.
     */
    public int getHttpResultCode() {
        return httpResultCode;
    }
}
