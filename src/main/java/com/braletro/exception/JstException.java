/*
 * Thrown when the login settings can't be read from or written to the record store.
 */
package com.braletro.exception;

public class JstException extends Exception {

    public JstException(String msg) {
        super(msg);
    }
}
