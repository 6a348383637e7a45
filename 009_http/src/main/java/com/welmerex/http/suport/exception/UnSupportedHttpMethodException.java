package com.welmerex.http.suport.exception;

/**
 * Checked exception for a request whose HTTP method is not supported.
 */
public class UnSupportedHttpMethodException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnSupportedHttpMethodException() { }

    public UnSupportedHttpMethodException(String message)
    {
        super(message);
    }

    public UnSupportedHttpMethodException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public UnSupportedHttpMethodException(Throwable cause)
    {
        super(cause);
    }
}
