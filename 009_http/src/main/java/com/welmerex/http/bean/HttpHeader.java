/*
 * A subclass of the support HttpHeader with a name-value constructor and no added behaviour.
 */
package com.welmerex.http.bean;

public class HttpHeader extends com.welmerex.http.suport.bean.HttpHeader {

    private static final long serialVersionUID = 1L;

    public HttpHeader(String name, String value) {
        super(name, value);
    }

}
