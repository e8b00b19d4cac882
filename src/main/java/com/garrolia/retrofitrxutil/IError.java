package com.garrolia.retrofitrxutil;

/**
 * An error to show the user: its code, its message and the HTTP status it came with (0 when none).
 */
public interface IError {
    int getCode();

    String getMessage();

    int httpCode();
}
