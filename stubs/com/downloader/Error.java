// Stand-in for PRDownloader's Error (com.downloader, not served here): a failed download, either an HTTP error
// status from the server or a connection/write failure, described by its message.
package com.downloader;

public class Error {
    /**
     * Only a message is kept; the real Error also offers isServerError and isConnectionError.
     */
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
