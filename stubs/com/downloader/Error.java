// Stand-in for PRDownloader's Error (com.downloader, not served here): a failed download, either the server's
// answer (an HTTP error status) or the connection.
package com.downloader;

public class Error {
    private final boolean serverError;
    private final String message;

    public Error(boolean serverError, String message) {
        this.serverError = serverError;
        this.message = message;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return !serverError;
    }

    @Override
    public String toString() {
        return message;
    }
}
