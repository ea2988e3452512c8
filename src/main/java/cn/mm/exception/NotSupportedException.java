package cn.mm.exception;

/**
 * This exception represents a not supported operation. It contains a message for the user and one for development; the
 * former is intended to produce a human friendly message, e.g. "Your request could not be processed", the latter will
 * provide further detail. Apart from standard constructors a convenience constructor taking message and detail is
 * provided.
 */
public class NotSupportedException extends ApplicationException {
	/**
	 * Changing this value makes instances serialized by older builds unreadable.
	 */
	private static final long serialVersionUID = 2013760461917493668L;

	/** Constructor of NotSupportedException. */
	public NotSupportedException() {
		super();
	}

	/**
	 * Constructor of NotSupportedException.
	 * 
	 * @param message The user message.
	 */
	public NotSupportedException(String message) {
		super(message);
	}

	/**
	 * Constructor of NotSupportedException.
	 * 
	 * @param message The user message.
	 * @param detail The dev message.
	 */
	public NotSupportedException(String message, String detail) {
		// Joined here into "message : detail" and passed on as one string. A null detail appears
		// as "null".
		super(message + " : " + detail);
	}

}
