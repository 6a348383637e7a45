/*
 * Ties HttpUtilBase to a new DefaultHttpCommunicationImpl for each instance, with or without a
 * caller-supplied HttpContext.
 */
package com.welmerex.http.impl;

import com.welmerex.http.HttpUtilBase;
import com.welmerex.http.bean.HttpContext;
import com.welmerex.http.suport.impl.DefaultHttpCommunicationImpl;

public class HttpUtil extends HttpUtilBase {

    public HttpUtil() {
        super(new DefaultHttpCommunicationImpl());
    }

    public HttpUtil(HttpContext appContext) {
        super(new DefaultHttpCommunicationImpl(), appContext);
    }
}
