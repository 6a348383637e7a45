package com.welmerex.http.suport.exception;

/**
 * Checked exception: because it extends Exception, any method that lets it escape must declare it.
 */
public class UnSupportedHttpEnctypeException extends Exception {
    /**
     * Keep this value fixed unless the serialized form changes.
     */
    private static final long serialVersionUID = -4631950867265330441L;

    /**
     * instantiate an UnSupportedHttpEnctypeException without details;
     */
    public UnSupportedHttpEnctypeException() { }

    /**
     * instantiate an UnSupportedHttpEnctypeException with details;
     * 
     * @param message
     *            ;
     */
    public UnSupportedHttpEnctypeException(String message)
    {
        super(message);
    }

    /**
     * instantiate an UnSupportedHttpEnctypeException with details and cause;
     * 
     * @param message
     * @param cause
     */
    public UnSupportedHttpEnctypeException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * instantiate an UnSupportedHttpEnctypeException with cause,this cause
     * contains message;
     * 
     * @param cause
     */
    public UnSupportedHttpEnctypeException(Throwable cause)
    {
        super(cause);
    }
}
