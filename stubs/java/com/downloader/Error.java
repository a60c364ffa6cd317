/* Stand-in for PRDownloader's Error (see PRDownloader): why a download failed. */
package com.downloader;

public class Error {

    private final boolean connectionError;
    private final String message;

    public Error(Exception cause) {
        // Every IOException counts as a connection error here, including the one an HTTP error
        // status raises. PRDownloader reports such responses as server errors.
        this.connectionError = cause instanceof java.io.IOException;
        this.message = cause.getMessage();
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public boolean isServerError() {
        return !connectionError;
    }

    public String getServerErrorMessage() {
        return message;
    }
}
