/*
 * Checked exception that carries a message, a wrapped cause or both, plus an optional integer
 * status code.
 */
package com.jaldalin.magicvideo.util;

public class BearException extends Exception {

    private static final long serialVersionUID = -2623309261327598087L;

    /**
     * Stays -1 for the constructors that take no status code, so -1 means none was given.
     */
    private int statusCode = -1;

    public BearException(Exception e) {
        super(e);
    }

    public BearException(String msg) {
        super(msg);
    }

    public BearException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }

    public BearException(String msg, Exception cause) {
        super(msg, cause);
    }

    public BearException(String msg, Exception cause, int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }


}
