package cn.mm.lib.exception;

/**
 * This Exception should be a base class for any application cn.mm.lib.exception
 * <p/>
 * This class is used to divide application cn.mm.lib.exception from system cn.mm.lib.exception
 */
public class ApplicationException extends RuntimeException {

    private static final long serialVersionUID = -537542772102965055L;

    public ApplicationException() {
        super();
    }

    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(String method, String message) {
        super(method + " : " + message);
    }

    public ApplicationException(String method, String message,
                                Exception innerException) {
        super(method + " : " + message + " " + innerException.toString());
    }

}
