package cn.mm.exception;

/**
 * This exception represents various application exceptions. It contains a message for the user and one for development;
 * the former is intended to produce a human friendly message, e.g. "Your request could not be processed", the latter
 * will provide further detail. Apart from standard constructors a convenience constructor taking message and detail
 * plus a cause exception is provided.
 */
public class ApplicationException extends RuntimeException {
	/**
	 * Changing this value makes instances serialized by older builds unreadable.
	 */
	private static final long serialVersionUID = -537542772102965055L;

	/** Constructor of ApplicationException. */
	public ApplicationException() {
		super();
	}

	/**
	 * Constructor of ApplicationException.
	 * 
	 * @param message The user message.
	 */
	public ApplicationException(String message) {
		super(message);
	}

	/**
	 * Constructor of ApplicationException.
	 * 
	 * @param message The user message.
	 * @param detail The dev message.
	 */
	public ApplicationException(String message, String detail) {
		// Both texts become a single message, "message : detail", and no separate getter returns
		// either part. A null part appears as "null".
		super(message + " : " + detail);
	}

	/**
	 * Constructor of ApplicationException.
	 * 
	 * @param message The user message.
	 * @param detail The dev message.
	 * @param cause The exception which is the cause for this exception.
	 */
	public ApplicationException(String message, String detail, Exception cause) {
		// The cause is appended only as text and is not chained, so getCause() returns null. A
		// null cause throws NullPointerException here.
		super(message + " : " + detail + " " + cause.toString());
	}

}
