package cn.mm.exception;

/**
 * This exception represents various application IO exceptions. It contains a message for the user and one for
 * development; the former is intended to produce a human friendly message, e.g. "Your request could not be processed",
 * the latter will provide further detail. Apart from standard constructors a convenience constructor taking message
 * and detail plus a cause exception is provided.
 */
public class ApplicationIOException extends ApplicationException {
	/**
	 * Changing this value makes instances serialized by older builds unreadable.
	 */
	private static final long serialVersionUID = -4875896103944285909L;

	/** Constructor of ApplicationIOException. */
	public ApplicationIOException() {
		super();
	}

	/**
	 * Constructor of ApplicationIOException.
	 * 
	 * @param message The user message.
	 */
	public ApplicationIOException(String message) {
		super(message);
	}

	/**
	 * Constructor of ApplicationIOException.
	 * 
	 * @param message The user message.
	 * @param detail The dev message.
	 */
	public ApplicationIOException(String message, String detail) {
		// The texts are joined here and passed to the parent's one-argument constructor, so the
		// separator appears once: "message : detail".
		super(message + " : " + detail);
	}

	/**
	 * Constructor of ApplicationIOException.
	 * 
	 * @param message The user message.
	 * @param detail The dev message.
	 * @param cause The exception which is the cause for this exception.
	 */
	public ApplicationIOException(String message, String detail, Exception cause) {
		// The cause is added only as text and getCause() stays null. A null cause throws
		// NullPointerException here.
		super(message + " : " + detail + " " + cause.toString());
	}

}
