/*
 * Asks a manager over HTTP for the port of its message channel server and, when one comes back,
 * has the given channel connect to it. run returns at once if the channel is already connected.
 * Otherwise getManagerConnectInfo builds a GET URL to the manager's nodeconnectnotify path from
 * the config values, retries the connect on BindException, and reads the body only on status 200.
 * A JSON body whose resultCode is 1 sets managerHasMinaAblity and is returned; every other outcome
 * gives null. run then reads serverPort from that JSON and passes it to connectToServerChannel.
 */
package com.welmerex.commons.messagechannel.mina;

import com.welmerex.commons.messagechannel.mina.core.IMessageChannelConfig;
import com.welmerex.commons.messagechannel.mina.core.channel.IMessageChannel;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 消息通道连接信息检测
 * 
 * 
 */
public class MessageChannelConnectInfoChecker implements Runnable {
	private static final Logger log = Logger.getLogger(MessageChannelConnectInfoChecker.class);
	
	public static final int SC_OK = 200;
	
	private IMessageChannel messageChannel = null;
	
	private String nodeType = null;
	
	//消息通道配置信息
	private IMessageChannelConfig messageChannelConfig;
	
	/**
	 * Set to true only when the manager answers resultCode 1; nothing here sets it back to false
	 * except the setter.
	 */
	private boolean managerHasMinaAblity = false;
	
	/**
	 * 最大重试次数
	 */
	private static final int MAX_CONN_RETRIES = 10;
	
	public MessageChannelConnectInfoChecker (IMessageChannel messageChannel, 
			IMessageChannelConfig messageChannelConfig, String nodeType) {
		this.messageChannel = messageChannel;
		this.messageChannelConfig = messageChannelConfig;
		this.nodeType = nodeType;
	}
	
	/**
	 * Exceptions from the request, the JSON parse or the channel connect are logged and not
	 * rethrown, so a failed check leaves the channel unconnected without an error reaching the
	 * caller of run.
	 */
	public void run() {
		if(messageChannel.isChannelConnected()) {
			return;
		}
		try {
			String connectInfo = getManagerConnectInfo();			
			if(connectInfo != null) {
				JSONObject jsonObj = new JSONObject(connectInfo);
				// A missing serverPort key, or a value that is not a JSON integer such as the
				// string "8080", throws here and is caught below.
				int serverPort = (Integer)jsonObj.get("serverPort");	
				messageChannel.connectToServerChannel(serverPort);
			}
		}catch(Exception e) {
			log.error(e.getMessage(),e);
		}
	}
	
	public String getManagerConnectInfo() {		
		 String nodeUrl = getNodeUrl();
		 String managerUrl = getManagerUrl();
		 log.debug("通知管理端创建消息通信连接[nodeType="+nodeType+"]" +
		 		"[nodeUrl=" + nodeUrl+"][managerUrl=" + managerUrl +"]");
		StringBuffer buff = new StringBuffer();
		buff.append(managerUrl.endsWith("/")?managerUrl+"nodeconnectnotify":(managerUrl+"/"+"nodeconnectnotify") );
		buff.append("?");
		buff.append("nodeUrl=" + nodeUrl);
		buff.append("&");
		buff.append("nodeType=" + nodeType);
		buff.append("&");
		buff.append("ecId=" + getEcId());
		buff.append("&");
		buff.append("serviceUrl=" + getServiceUrl());
		
		HttpURLConnection conn = null;
        OutputStream out = null;
        
        try {
        	URL u = new URL(buff.toString());
        	// Counts only BindException failures. With a limit of 10 there can be up to 11 connect
        	// attempts, and the 11th failure rethrows.
        	int retries = 0;
        	while (true) {
        		try {
        			conn = setupConnection(u);
        			conn.connect();
        			break;
        		} catch (BindException bu) {
        			// 本地端口不足时重试建链
        			if (retries < MAX_CONN_RETRIES) {
        				retries++;
        				log.info("建链异常，重试");
        				if (conn != null) {
        					conn.disconnect();
        				}
        				// Loops back so the next attempt gets a new connection object from
        				// setupConnection.
        				continue;
        			} else {
        				log.error("连续" + retries + "次重试，无法创建连接，" + bu);
        				throw bu;
        			}
        		} catch (IOException ioe) {
     
        			log.error("创建连接失败", ioe);
        			throw ioe;
        		}
        	}
                    
            // -1 when the server sends no length; the value is only logged.
            long contentLength = conn.getContentLength();
            int responseCode = conn.getResponseCode();
            // 只有返回码是200时才处理返回的结果
            if (responseCode == SC_OK) {
                out = new ByteArrayOutputStream();
                readResponse(conn, out);
                
                // The body is decoded as UTF-8 whatever charset the response declares.
                String rspData = new String(((ByteArrayOutputStream)out).toByteArray(), Charset.forName("UTF-8"));
                JSONObject jsonObj = new JSONObject(rspData);
                // A missing or non-integer resultCode throws, which the outer catch turns into a
                // null result.
                int resultCode = (Integer)jsonObj.get("resultCode");
                if(resultCode == 1) {
                	managerHasMinaAblity = true;
                	log.info("消息通道连接通知请求成功[contentLength=" + contentLength +
                			"][nodeType="+nodeType+"]" +
                			"[nodeUrl="+nodeUrl 
                			+ "][managerUrl=" + managerUrl  + "]"		
                			+ "[resultCode=" + resultCode  + "]");
                	return rspData;
                }
            }
        } catch (Exception e1) {
        	log.error("消息通道连接通知请求失败："+e1.getMessage(), e1);
        } finally {
            // Runs on the successful return as well, so the connection is always released.
            disconnect(conn);
            if (out != null) {
                try {
                   out.close();
                } catch (IOException e1) { 
                }
            }
        }    
        // Reached for a non-200 status, a resultCode other than 1, or any exception.
        return null;
	}

	
	 /**
     * 设置连接信息和相关HTTP头
     * 
     * @param u
     *            主要用来设置URL
     * @return HttpURLConnection的一个实例，这个实例已经设置了必要的头属性，可以直接进行连接了。
     */
    protected HttpURLConnection setupConnection(URL u) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();

        // Redirects are not followed, so a 3xx answer fails the 200 check and the caller gets
        // null.
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("GET");
        // Waits at most 60 seconds for data; no connect timeout is set here, so the platform
        // default applies to the connect.
        conn.setReadTimeout(60 * 1000);

        conn.setDoOutput(true); 
    
        return conn;
    }
    
    /**
     * 从URL连接中读取响应数据，并存入流里面。注意连接必须已经完成，并且要生成了响应数据。
     * 
     * @param conn
     *            已经连接到了真实服务器的HttpURLConnection对象
     */
    protected void readResponse(HttpURLConnection conn, OutputStream out) throws IOException {
        // 这个可能会引起内存溢出，但暂时没发现更好的处理方法
        int contentLength = conn.getContentLength();
        InputStream in = null;

        // Only an explicit length of 0 takes this branch; an unknown length (-1) goes to the else
        // branch and is read until end of stream.
        if (contentLength == 0) {
            // 如果没有数据返回,给一个空的InputStream对象避免后面处理时抛异常
            in = new ByteArrayInputStream(new byte[0]);
        }
        else {
            // Gzip is detected by an exact match on the Content-Encoding header.
            boolean gziped = "gzip".equals(conn.getContentEncoding());

            try {
                if (gziped) {
                    in = new BufferedInputStream(new GZIPInputStream(conn.getInputStream()));
                }
                else {
                    in = new BufferedInputStream(conn.getInputStream());
                }
            }
            catch (IOException e) {
                // 如果从服务器读取时有IOException异常发生,则可能返回了非正常的返回码(只有200时才能正常读取结果,获取输入流),
                // 试图从错误流里面去读一下
                InputStream errorStream = conn.getErrorStream();

                // No error body either, so the caller receives an empty result.
                if (errorStream == null) {
                    // 如果还是没读取到内容,则返回空
                    in = new ByteArrayInputStream(new byte[0]);
                }
                else {
                    if (gziped) {
                        in = new BufferedInputStream(new GZIPInputStream(errorStream));
                    }
                    else {
                        in = new BufferedInputStream(errorStream);
                    }
                }
            }
            catch (Exception e) {
                log.error("读取响应失败", e);
                in = new BufferedInputStream(conn.getErrorStream());
            }
        }

        // The copy below closes the input stream but leaves the output open for the caller to
        // close.
        readResponse(in, out);
    }

    /**
     * 将输入流的内容全部写入输出流，结束后关闭输入流
     */
    protected void readResponse(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1. The output is flushed, not closed.
        byte readBuffer[] = new byte[8192];
        int bytesRead = 0;

        try {
            while ((bytesRead = in.read(readBuffer)) > -1) {
                out.write(readBuffer, 0, bytesRead);
            }
        } finally {
            if (in != null) {
                in.close();
            }

            if (out != null) {
                out.flush();
            }
        }
    }
    
    /**
     * Accepts null because conn stays null when opening the connection threw.
     */
    protected void disconnect(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }
	
	/**
	 * These helpers read from the config on every call rather than caching the values.
	 */
	private String getServiceUrl() {
		return messageChannelConfig.getServiceUrl();
	}
	
	private String getEcId() {
		return messageChannelConfig.getEcId();
	}
	
	private String getManagerUrl() {
		return messageChannelConfig.getManagerUrl();
	}
	
	private String getNodeUrl() {
		return messageChannelConfig.getSelfNodeUrl();
	}

	public boolean isManagerHasMinaAblity() {
		return managerHasMinaAblity;
	}

	public void setManagerHasMinaAblity(boolean managerHasMinaAblity) {
		this.managerHasMinaAblity = managerHasMinaAblity;
	}
	
	
}
