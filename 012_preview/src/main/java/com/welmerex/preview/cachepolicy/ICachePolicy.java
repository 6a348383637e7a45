/*
 * Declares the cache policy contract: subclasses supply a URL prefix, cache and temporary file
 * paths, and register a FileDataBean with its FilePreviewResult, returning a String.
 */
package com.welmerex.preview.cachepolicy;

import com.welmerex.preview.bean.FileDataBean;
import com.welmerex.preview.bean.FilePreviewResult;

import org.apache.log4j.Logger;

public abstract class ICachePolicy {
	private static Logger log=Logger.getLogger(ICachePolicy.class);
	
	public abstract String getUrlPrefix();
	
	public abstract String getCacheFilePath();
	
	public abstract String getTempFilePath();
	
	public abstract String registerCache(FileDataBean fileDataBean,FilePreviewResult filePreviewResult) throws Exception;
}
