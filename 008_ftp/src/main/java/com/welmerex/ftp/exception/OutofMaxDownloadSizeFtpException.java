package com.welmerex.ftp.exception;

/**
 * Checked exception declared only by IFtpCommunication.download. It reports that the requested
 * file would exceed the allowed download size. Callers must catch or declare it separately from
 * IOException and LoginFailFtpException, since it extends Exception directly rather than either of
 * them.
 */
public class OutofMaxDownloadSizeFtpException extends Exception {

    /**
     * Keep this value fixed so that serialized instances stay readable across builds of this
     * class.
     */
    private static final long serialVersionUID = -3229328409101209749L;

    /**
     * Constructs a new {@code OutofMaxDownloadSizeFtpException} with the current stack trace.
     */
    public OutofMaxDownloadSizeFtpException() {
        super();
    }

    /**
     * Constructs a new {@code OutofMaxDownloadSizeFtpException} with the current stack trace
     * and the specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public OutofMaxDownloadSizeFtpException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code OutofMaxDownloadSizeFtpException} with the current stack trace,
     * the specified detail message and the specified cause.
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param throwable
     *            the cause of this exception.
     */
    public OutofMaxDownloadSizeFtpException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Constructs a new {@code OutofMaxDownloadSizeFtpException} with the current stack trace
     * and the specified cause.
     *
     * @param throwable
     *            the cause of this exception.
     */
    public OutofMaxDownloadSizeFtpException(Throwable throwable) {
        super(throwable);
    }

}
