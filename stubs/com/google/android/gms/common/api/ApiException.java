// Stand-in for Google Play services: a failed call, message "<statusCode>: <statusMessage>".
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + (statusMessage == null ? "" : statusMessage));
    }
}
