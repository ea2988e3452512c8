package cn.mm.lib.exception;

/**
 * This Exception indicates that the method is not supported by the object!
 */
public class NotSupportedException extends ApplicationException {

    private static final long serialVersionUID = 2013760461917493668L;

    public NotSupportedException() {
        super();
    }

    public NotSupportedException(String message) {
        super(message);
    }

    public NotSupportedException(String method, String message) {
        super(method, message);
    }

}
