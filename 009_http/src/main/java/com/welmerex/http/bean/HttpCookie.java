/*
 * A BasicClientCookie subclass with only a name-value constructor. HttpContext returns and accepts
 * cookies of this type.
 */
package com.welmerex.http.bean;

import org.apache.http.impl.cookie.BasicClientCookie;

public class HttpCookie extends BasicClientCookie {

    private static final long serialVersionUID = 1L;

    public HttpCookie(String name, String value) {
        super(name, value);
    }

}
