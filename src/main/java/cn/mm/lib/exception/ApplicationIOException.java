/*
 * Application exception for IO failures. It adds no state and only passes its message forms on to
 * ApplicationException.
 */
package cn.mm.lib.exception;

/**
 * This Exception should be a base class for any IO application cn.mm.lib.exception!
 */
public class ApplicationIOException extends ApplicationException {

    private static final long serialVersionUID = -4875896103944285909L;

    public ApplicationIOException() {
        super();
    }

    public ApplicationIOException(String message) {
        super(message);
    }

    public ApplicationIOException(String method, String message) {
        super(method, message);
    }

    public ApplicationIOException(String method, String message,
                                  Exception innerException) {
        // Builds the "method : message inner" text itself and passes it to the one-argument
        // constructor; a null innerException throws NullPointerException here.
        super(method + " : " + message + " " + innerException.toString());
    }

}
