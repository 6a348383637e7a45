package com.welmerex.ftp.exception;

/**
 * Checked exception, so every caller must catch or declare it. Each server operation of
 * IFtpCommunication declares it to report that the user is not logged in to the FTP server.
 */
public class LoginFailFtpException extends Exception {

	/**
	 * Keep this value fixed so that serialized instances stay readable across builds of this
	 * class.
	 */
	private static final long serialVersionUID = -5388491187121393984L;
	
	/**
     * Constructs a new {@code LoginFailFtpException} that includes the current stack
     * trace.
     */
    public LoginFailFtpException() {
    	super();
    }

    /**
     * Constructs a new {@code LoginFailFtpException} with the current stack trace
     * and the specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public LoginFailFtpException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code LoginFailFtpException} with the current stack trace,
     * the specified detail message and the specified cause.
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param throwable
     *            the cause of this exception.
     */
    public LoginFailFtpException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Constructs a new {@code LoginFailFtpException} with the current stack trace
     * and the specified cause.
     *
     * @param throwable
     *            the cause of this exception.
     */
    public LoginFailFtpException(Throwable throwable) {
        super(throwable);
    }
}
