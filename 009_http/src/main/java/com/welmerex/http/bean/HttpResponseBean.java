/*
 * Wraps an HttpRsp and exposes its status, headers and body through read-only accessors, each of
 * which reads the wrapped object. Header lookups scan the raw header list case-insensitively. The
 * body can be read as a string in a chosen charset, opened as a file or stream, or copied to an
 * output stream or a file path.
 */
package com.welmerex.http.bean;

import com.welmerex.http.suport.bean.HttpRsp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * HTTP响应对象
 */
public class HttpResponseBean implements Serializable {
    
    private static final Logger log = Logger.getLogger(HttpResponseBean.class);

    private static final long serialVersionUID = -1383381351205484637L;

    private HttpRsp httpRsp = null;
    
    public HttpResponseBean(HttpRsp httpRsp) {
        this.httpRsp = httpRsp;
    }
    
    public int getStatusCode() {
        return this.httpRsp.getStatusCode();
    }
    
    /**
     * Integer.parseInt throws NumberFormatException when the header is missing (null) or is not a
     * plain integer, so a caller with no Content-Length gets an exception rather than -1.
     */
    public int getContentLength() {
        String contentLengthStr = this.getHeader("Content-Length");
        return Integer.parseInt(contentLengthStr);
    }
    
    public String getContentType() {
        return this.getHeader("Content-Type");
    }
    
    public String getHeader(String name) {
        List<com.welmerex.http.suport.bean.HttpHeader> heads = this.httpRsp.getHeaders();
        for (com.welmerex.http.suport.bean.HttpHeader head : heads) {
            // Header names are case-insensitive, and the first match wins. A null name throws.
            if (name.equalsIgnoreCase(head.getName())) {
                return head.getValue();
            }
        }
        return null;
    }
    
    /**
     * Gathers every matching value in header order and returns an empty list when none match, e.g.
     * two Set-Cookie headers give two entries.
     */
    public List<String> getHeaders(String name) {
        List<String> headerValues = new ArrayList<String>();
        List<com.welmerex.http.suport.bean.HttpHeader> heads = this.httpRsp.getHeaders();
        for (com.welmerex.http.suport.bean.HttpHeader head : heads) {
            if (name.equalsIgnoreCase(head.getName())) {
                headerValues.add(head.getValue());
            }
        }
        return headerValues;
    }
    
    /**
     * 获取响应内容，使用指定的编码
     * 
     * @param charset
     * @return
     */
    public String getResponseBody(String charset) {
        // Any failure, such as an unsupported charset name, is logged and turned into a null
        // return instead of being thrown.
        try {
            byte[] responseBody = this.httpRsp.getHttpRspData().getData();
            return new String(responseBody, charset);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }
    
    /**
     * 获取响应内容文件对象
     * 
     * @return
     */
    public File getResponseFile() {
        return new File(this.httpRsp.getHttpRspData().getDataFilePath());
    }
    
    /**
     * 获取响应内容文件输入流
     * 
     * @return
     * @throws IOException
     */
    public InputStream getResponseFileInputStream() throws IOException {
        return this.httpRsp.getHttpRspData().getDataInputStream();
    }
    
    /**
     * 将响应内容写入指定输出流
     * 
     * @param out
     * @throws IOException
     */
    public void writeTo(OutputStream out) throws IOException {
        this.httpRsp.getHttpRspData().writeTo(out);
    }
    
    /**
     * 将响应内容写入文件
     * 
     * @param filePath
     * @throws IOException
     */
    public void writeTo(String filePath) throws IOException {
        // The FileOutputStream replaces any existing file at filePath. The finally block closes it
        // whether or not the copy succeeds.
        FileOutputStream out = new FileOutputStream(filePath);
        try {
            this.httpRsp.getHttpRspData().writeTo(out);
        } catch (IOException e) {
            throw e;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
    
    /**
     * 获取HTTP头列表
     * @return
     */
    public List<HttpHeader> getHeaders() {
        // Builds a new list of this package's HttpHeader type on every call, so changes to the
        // returned list do not reach the wrapped response.
        List<HttpHeader> headerList = new ArrayList<HttpHeader>();
        List<com.welmerex.http.suport.bean.HttpHeader> headers = httpRsp.getHeaders();
        for (com.welmerex.http.suport.bean.HttpHeader hh : headers) {
            headerList.add(new HttpHeader(hh.getName(), hh.getValue()));
        }
        return headerList;
    }
    
    /**
     * 内容是否存为文件
     * @return
     */
    public boolean isAttachment() {
        return this.httpRsp.getHttpRspData().isAttachment();
    }
}
