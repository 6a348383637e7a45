/*
 * Ties HttpUtilBase to UrlConnectionHttpCommunicationImpl instead of the default communication
 * class, creating one for each instance, with or without a caller-supplied HttpContext.
 */
package com.welmerex.http.impl;

import com.welmerex.http.HttpUtilBase;
import com.welmerex.http.bean.HttpContext;
import com.welmerex.http.suport.impl.UrlConnectionHttpCommunicationImpl;

public class HttpUtilWithOutEncode extends HttpUtilBase {

    public HttpUtilWithOutEncode() {
        super(new UrlConnectionHttpCommunicationImpl());
    }

    public HttpUtilWithOutEncode(HttpContext appContext) {
        super(new UrlConnectionHttpCommunicationImpl(), appContext);
    }
}
