/*
 * Holds the settings of one outgoing HTTP request as mutable, serializable state: URL, method,
 * charset, headers, form fields, authentication, proxy, timeout, download limit and output
 * options. The header and form lists are created on first read, so the add methods and
 * getRequestKey never meet a null list. getRequestKey joins the fields that identify a request
 * into one bracketed string, so requests with the same URL, method and submitted content get the
 * same key. When that key is written to the debug log, the authentication password is masked.
 */
package com.welmerex.http.bean;

import com.welmerex.http.suport.impl.DefaultHttpCommunicationImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class HttpRequestBean implements Serializable {

    /**
     * Shared by all instances and used only to log the request key at debug level.
     */
    private static Logger Log = Logger
            .getLogger(DefaultHttpCommunicationImpl.class);

    private static final long serialVersionUID = 1L;

    private String url = null;

    private String method = "GET";

    private String charset = "UTF-8";

    /**
     * Form encoding selector; only values above 0 are written into the request key, so the default
     * 0 leaves no trace in it.
     */
    private int enctype = 0;

    /**
     * Left null until first read; getHeaders then replaces null with an empty list, including
     * after setHeaders(null).
     */
    private List<HttpHeader> headers;

    private List<FormParamter> formParams;

    /**
     * 自动跳转
     */
    private boolean autoRedirect = true;
    
    private String refererUrl = null;
    
    /**
     * Free-form POST body; getRequestKey adds it through its toString form.
     */
    private Object customHttpPostContent = null;


    private int waitSocketResponseTimeOut = 60;

    private String httpAuthenticate = null ;
    
    private String httpAuthenticateUserName = null ;
    
    private String httpAuthenticatePassword = null ;
    

    private int maxdownloadsize = 10;

  
    private String reqContenttype = null;

    private ProxyBean proxyBean;

    private String tempFilePath = null;

    private String singleDialogueId;
    
    private boolean dumpCommunicationDetail = true;



    /**
     * @return the singleDialogueId
     */
    public String getSingleDialogueId() {
        return singleDialogueId;
    }

    /**
     * @param singleDialogueId
     *            the singleDialogueId to set
     */
    public void setSingleDialogueId(String singleDialogueId) {
        this.singleDialogueId = singleDialogueId;
    }

    public HttpRequestBean() {
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the method
     */
    public String getMethod() {
        return method;
    }

    /**
     * @param method the method to set
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * @return the charset
     */
    public String getCharset() {
        return charset;
    }

    /**
     * @param charset the charset to set
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * @return the enctype
     */
    public int getEnctype() {
        return enctype;
    }

    /**
     * @param enctype the enctype to set
     */
    public void setEnctype(int enctype) {
        this.enctype = enctype;
    }
    
    /**
     * @return the headers
     */
    public List<HttpHeader> getHeaders() {
        // Lazy creation means callers can add to the returned list directly, and those additions
        // are kept in this bean.
        if (headers == null) {
            headers = new ArrayList<HttpHeader>();
        }
        return headers;
    }

    /**
     * @param headers the headers to set
     */
    public void setHeaders(List<HttpHeader> headers) {
        this.headers = headers;
    }

    /**
     * A pair with a null name or null value is silently dropped. Duplicate names are kept as
     * separate entries in insertion order.
     */
    public void addHeader(String headerName, String headerValue) {
        if (headerName != null && headerValue != null) {
            getHeaders().add(new HttpHeader(headerName, headerValue));
        }
    }

    /**
     * @return the autoRedirect
     */
    public boolean isAutoRedirect() {
        return autoRedirect;
    }

    /**
     * @param autoRedirect the autoRedirect to set
     */
    public void setAutoRedirect(boolean autoRedirect) {
        this.autoRedirect = autoRedirect;
    }



    /**
     * @return the refererUrl
     */
    public String getRefererUrl() {
        return refererUrl;
    }

    /**
     * @param refererUrl the refererUrl to set
     */
    public void setRefererUrl(String refererUrl) {
        this.refererUrl = refererUrl;
    }

    /**
     * @return the customHttpPostContent
     */
    public Object getCustomHttpPostContent() {
        return customHttpPostContent;
    }

    /**
     * @param customHttpPostContent the customHttpPostContent to set
     */
    public void setCustomHttpPostContent(Object customHttpPostContent) {
        this.customHttpPostContent = customHttpPostContent;
    }

    /**
     * @return the waitSocketResponseTimeOut
     */
    public int getWaitSocketResponseTimeOut() {
        return waitSocketResponseTimeOut;
    }

    /**
     * @param waitSocketResponseTimeOut the waitSocketResponseTimeOut to set
     */
    public void setWaitSocketResponseTimeOut(int waitSocketResponseTimeOut) {
        this.waitSocketResponseTimeOut = waitSocketResponseTimeOut;
    }


    /**
     * @return the httpAuthenticate
     */
    public String getHttpAuthenticate() {
        return httpAuthenticate;
    }

    /**
     * @param httpAuthenticate the httpAuthenticate to set
     */
    public void setHttpAuthenticate(String httpAuthenticate) {
        this.httpAuthenticate = httpAuthenticate;
    }

    /**
     * @return the httpAuthenticateUserName
     */
    public String getHttpAuthenticateUserName() {
        return httpAuthenticateUserName;
    }

    /**
     * @param httpAuthenticateUserName the httpAuthenticateUserName to set
     */
    public void setHttpAuthenticateUserName(String httpAuthenticateUserName) {
        this.httpAuthenticateUserName = httpAuthenticateUserName;
    }

    /**
     * @return the httpAuthenticatePassword
     */
    public String getHttpAuthenticatePassword() {
        return httpAuthenticatePassword;
    }

    /**
     * @param httpAuthenticatePassword the httpAuthenticatePassword to set
     */
    public void setHttpAuthenticatePassword(String httpAuthenticatePassword) {
        this.httpAuthenticatePassword = httpAuthenticatePassword;
    }



    /**
     * @return the maxdownloadsize
     */
    public int getMaxdownloadsize() {
        return maxdownloadsize;
    }

    /**
     * @param maxdownloadsize the maxdownloadsize to set
     */
    public void setMaxdownloadsize(int maxdownloadsize) {
        this.maxdownloadsize = maxdownloadsize;
    }


    /**
     * @return the reqContenttype
     */
    public String getReqContenttype() {
        return reqContenttype;
    }

    /**
     * @param reqContenttype
     *            the reqContenttype to set
     */
    public void setReqContenttype(String reqContenttype) {
        this.reqContenttype = reqContenttype;
    }

    /**
     * @return the tempFilePath
     */
    public String getTempFilePath() {
        return tempFilePath;
    }

    /**
     * @param tempFilePath
     *            the tempFilePath to set
     */
    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

    /**
     * @return the dumpCommunicationDetail
     */
    public boolean isDumpCommunicationDetail() {
        return dumpCommunicationDetail;
    }

    /**
     * @param dumpCommunicationDetail the dumpCommunicationDetail to set
     */
    public void setDumpCommunicationDetail(boolean dumpCommunicationDetail) {
        this.dumpCommunicationDetail = dumpCommunicationDetail;
    }


    public ProxyBean getProxyBean() {
        return proxyBean;
    }

    public void setProxyBean(ProxyBean proxyBean) {
        this.proxyBean = proxyBean;
    }

    /**
     * 获取POST提交时的表单内容
     * @return the formParams
     */
    public List<FormParamter> getFormParams() {
        // Same lazy rule as getHeaders: a null field, including one set through
        // setFormParams(null), becomes a new empty list here.
        if (formParams == null) {
            formParams = new ArrayList<FormParamter>();
        }
        return formParams;
    }

    /**
     * 设置POST提交时的表单内容
     * @param formParams the formParams to set
     */
    public void setFormParams(List<FormParamter> formParams) {
        this.formParams = formParams;
    }

    /**
     * 添加POST提交时的表单数据
     * @param formParamter
     */
    public void addFormParam(FormParamter formParamter) {
        // A null parameter object is ignored rather than stored.
        if (formParamter != null) {
            getFormParams().add(formParamter);
        }

    }

    /**
     * 添加POST提交时的表单数据
     * @param name
     * @param value
     */
    public void addFormParam(String name, Object value) {
        // Skips the pair when either part is null, so a field with a null value never reaches the
        // list or the request key.
        if (name != null && value != null) {
            FormParamter formParamter = new FormParamter(name, value);
            getFormParams().add(formParamter);
        }
    }


    /**
     * 根据 请求字符串，方法，和post内容填写的情况 <br>
     * 生成一个 当前请求的 内容key 一样url，一样方法，一样提交内容 的请求内容应该是一样的
     * @return
     */
    public String getRequestKey() {
        // Builds the key by appending bracketed segments in a fixed order. Example: url "x" with
        // the default method and charset gives "[x][Method=GET][Charset=UTF-8]". Setting enctype
        // to 2 adds "[Enctype=2]" after that.
        StringBuffer keyStrBuff = new StringBuffer();

        if (getUrl() != null) {
            keyStrBuff.append("[");
            keyStrBuff.append(this.getUrl());
            keyStrBuff.append("]");
        }

        if (getMethod() != null) {
            keyStrBuff.append("[");
            keyStrBuff.append("Method");
            keyStrBuff.append("=");
            keyStrBuff.append(this.getMethod());
            keyStrBuff.append("]");
        }

        if (getCharset() != null) {
            keyStrBuff.append("[");
            keyStrBuff.append("Charset");
            keyStrBuff.append("=");
            keyStrBuff.append(this.getCharset());
            keyStrBuff.append("]");
        }

        // Zero and negative enctype values are left out, so they yield the same key as the
        // default.
        if (getEnctype()>0) {
            keyStrBuff.append("[");
            keyStrBuff.append("Enctype");
            keyStrBuff.append("=");
            keyStrBuff.append(this.getEnctype());
            keyStrBuff.append("]");
        }
        
        // The user name and password segments are written only when an authentication scheme is
        // set. If either of them is null, StringBuffer appends the text "null".
        if(this.getHttpAuthenticate() != null) {
            keyStrBuff.append("[");
            keyStrBuff.append("HttpAuthenticate");
            keyStrBuff.append("=");
            keyStrBuff.append(this.getHttpAuthenticate());
            keyStrBuff.append("]");
            
            keyStrBuff.append("[");
            keyStrBuff.append("HttpAuthenticateUserName");
            keyStrBuff.append("=");
            keyStrBuff.append(this.getHttpAuthenticateUserName());
            keyStrBuff.append("]");
            
            keyStrBuff.append("[");
            keyStrBuff.append("HttpAuthenticatePassword");
            keyStrBuff.append("=");
            keyStrBuff.append(this.getHttpAuthenticatePassword());
            keyStrBuff.append("]");
        }
        
        // Uses String.valueOf on the object, so two bodies whose toString results match give the
        // same key.
        if (getCustomHttpPostContent() != null) {
            keyStrBuff.append("[");
            keyStrBuff.append("CustomHttpPostContent");
            keyStrBuff.append("=");
            keyStrBuff.append(this.getCustomHttpPostContent());
            keyStrBuff.append("]");
        }

        // The getter has already created the list, so the null test always passes and the size
        // check reads the field it just filled.
        if (getFormParams() != null && formParams.size() > 0) {
            setupFormParamsBuff(keyStrBuff);
        }
        
        // Headers are added in list order, so the same headers added in a different order give a
        // different key.
        if (this.getHeaders().size() > 0) {
            for (HttpHeader ph : this.getHeaders()) {
                keyStrBuff.append("[");
                keyStrBuff.append(ph.getName());
                keyStrBuff.append("=");
                keyStrBuff.append(ph.getValue());
                keyStrBuff.append("]");
            }
        }

        if (Log.isDebugEnabled()) {
            String logKey = keyStrBuff.toString();
            // 日志中隐藏认证密码
            if (this.getHttpAuthenticate() != null && this.getHttpAuthenticatePassword() != null) {
                logKey = logKey.replace("[HttpAuthenticatePassword=" + this.getHttpAuthenticatePassword() + "]",
                        "[HttpAuthenticatePassword=******]");
            }
            Log.debug("构造协议缓存key，构造字符串：" + logKey);
        }

        return keyStrBuff.toString();
    }

    /**
     * Appends one "[name=value]" segment for each form field, in list order.
     */
    private void setupFormParamsBuff(StringBuffer keyStrBuff) {
        for (FormParamter fp : getFormParams()) {
            // Only String values enter the key. Fields with any other value type are skipped, so
            // requests that differ only in those fields share a key.
            if (fp.getValue() instanceof String) {
                keyStrBuff.append("[");
                keyStrBuff.append(fp.getName());
                keyStrBuff.append("=");
                keyStrBuff.append((String) fp.getValue());
                keyStrBuff.append("]");
            }
        }
    }
    
   
}
