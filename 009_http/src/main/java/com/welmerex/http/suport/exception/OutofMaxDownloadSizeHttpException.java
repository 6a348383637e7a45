package com.welmerex.http.suport.exception;

/**
 * @Description:下载文件大小超出限制异常
 */
public class OutofMaxDownloadSizeHttpException extends Exception {

	/**
	 * Checked exception, so every caller must catch or declare it. The fixed serialVersionUID
	 * keeps serialized instances readable across builds while the class's fields stay the same.
	 */
	private static final long serialVersionUID = -3229328409101209749L;

	/**
     *instantiate an OutofMaxDownloadSizeHttpException without details;
     */
    public OutofMaxDownloadSizeHttpException() { }

    /**
     * instantiate an OutofMaxDownloadSizeHttpException with details;
     * 
     * @param message
     *            ;
     */
    public OutofMaxDownloadSizeHttpException(String message)
    {
        super(message);
    }

    /**
     * instantiate an OutofMaxDownloadSizeHttpException with details and cause;
     * 
     * @param message
     * @param cause
     */
    public OutofMaxDownloadSizeHttpException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * instantiate an OutofMaxDownloadSizeHttpException with cause,this cause
     * contains message;
     * 
     * @param cause
     */
    public OutofMaxDownloadSizeHttpException(Throwable cause)
    {
        super(cause);
    }
}
