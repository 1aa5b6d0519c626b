/*
 * Stand-in for PRDownloader's Error: why a download failed, either the server's answer (an HTTP
 * status other than 2xx) or the exception of a failed connection, read or write.
 */
package com.downloader;

public class Error {
    private final String serverErrorMessage;
    private final Exception connectionException;

    private Error(String serverErrorMessage, Exception connectionException) {
        this.serverErrorMessage = serverErrorMessage;
        this.connectionException = connectionException;
    }

    static Error server(String message) {
        return new Error(message, null);
    }

    static Error connection(Exception exception) {
        return new Error(null, exception);
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    public Exception getConnectionException() {
        return connectionException;
    }

    @Override
    public String toString() {
        return serverErrorMessage != null ? "Server error: " + serverErrorMessage
                : "Connection error: " + connectionException;
    }
}
