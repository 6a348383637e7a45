/*
 * Validates an SSO token by posting it as a form field to a remote endpoint and copying fields
 * found in the reply text into an SsoAuthResult. The endpoint base URL is kept in a static field.
 * It is read on first use from svc-init.conf, under EXMOBI_HOME or, when that variable is unset or
 * empty, under the classpath root worked out in the static initializer. auth gets the URL from
 * getNodeIp and sends the request through post, which configures the connection with
 * setRequestHeaders before writing. It then scans the reply with plain string searches, not a JSON
 * parser.
 */
package com.welmerex.access.ssoauth;

import com.welmerex.commons.config.ConfigCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SsoAuthService {
	
	  private static Logger log = Logger.getLogger(SsoAuthService.class);
	  private static String exmobihome; // EXMOBI_HOME
	  private static String classurl; // WEB-INF/classes path
	  private static String nodeIp; // empwebservice url
	  
		static {// 初始化路径
		    try {
		    	// classes path
		    	String classespath = new URI(URLEncoder.encode(SsoAuthService.class.getResource("/").toString(),"utf-8")).getPath();
		    	classespath = classespath.replace("+", " ").replace("%20", " "); // 还原被编码的空格
		    	// Drops the five-character scheme prefix, e.g. "file:/opt/app/WEB-INF/classes/"
		    	// becomes "/opt/app/WEB-INF/classes/"; the encode-then-getPath round trip above
		    	// leaves that prefix in place and turns spaces into plus signs, which the previous
		    	// line undoes.
		    	classespath = classespath.substring(5);
		    	classurl = classespath.replace("\\", "/");
		    	
		    	 //this home path 
		    	exmobihome = System.getenv("EXMOBI_HOME");
				// A trailing slash is ensured so getNodeIp can append "conf/mps/svc-init.conf"
				// directly.
				if (null != exmobihome) {
					exmobihome = exmobihome.endsWith("/") ? exmobihome
							: exmobihome + "/";
				}
			} catch (Exception e) {
				// Failures are only logged, leaving the affected path fields null.
				log.error(e.getMessage(), e);
			}
		  }
	/**
	 * 用户身份校验方法 .
	 * @param sso_token 
	 * @return SsoAuthResult 
	 *
	 */
	public static SsoAuthResult auth(String sso_token){
		//初始化SsoAuthResult错误属性，-1为错误标示.
		SsoAuthResult ssoauthresult = new SsoAuthResult();
		// The result starts as a failure, so an exception or a reply without "errcode" both return
		// -1.
		ssoauthresult.setErrcode("-1");
		ssoauthresult.setErrmsg("校验失败");
		
		//校验接口类型，sso： 身份校验
		if(getNodeIp()!=null){
			try {
				//url rul by empwebservice conf/mps/svc-init.conf
				String url = getNodeIp();
				byte[] body = ("sso_token="+URLEncoder.encode(sso_token, "utf-8")).getBytes("utf-8");
				String result = post(url+"/sso", null, body);
				// Each field is cut out the same way, e.g. for {"errcode":"0","errmsg":"ok"} the
				// steps give "errcode":"0",... then "0",... then 0",... then 0. Values must be
				// quoted strings, and only the first occurrence of each key is read.
				if(result !=null&&result.indexOf("\"errcode\"")>0){
					String errcode = result.substring(result.indexOf("\"errcode\""));
					errcode = errcode.substring(errcode.indexOf(":")+1);
					errcode = errcode.replaceFirst("\"","");
					errcode = errcode.substring(0,errcode.indexOf("\""));
					ssoauthresult.setErrcode(errcode);
					
					if(result.indexOf("\"errmsg\"")>=0){
						String errmsg = result.substring(result.indexOf("\"errmsg\""));
						errmsg = errmsg.substring(errmsg.indexOf(":")+1);
						errmsg = errmsg.replaceFirst("\"","");
						errmsg = errmsg.substring(0,errmsg.indexOf("\""));
						ssoauthresult.setErrmsg(errmsg);
					}
					
					if(result.indexOf("\"sso_token\"")>=0){
						String token = result.substring(result.indexOf("\"sso_token\""));
						token = token.substring(token.indexOf(":")+1);
						token = token.replaceFirst("\"","");
						token = token.substring(0,token.indexOf("\""));
						ssoauthresult.setSso_token(token);
					}
					
					if(result.indexOf("\"expireTime\"")>=0){
						String expireTime = result.substring(result.indexOf("\"expireTime\""));
						expireTime = expireTime.substring(expireTime.indexOf(":")+1);
						expireTime = expireTime.replaceFirst("\"","");
						expireTime = expireTime.substring(0,expireTime.indexOf("\""));
						ssoauthresult.setExpireTime(expireTime);
					}
					
					if(result.indexOf("\"account\"")>=0){
						String account = result.substring(result.indexOf("\"account\""));
						account = account.substring(account.indexOf(":")+1);
						account = account.replaceFirst("\"","");
						account = account.substring(0,account.indexOf("\""));
						ssoauthresult.setAccount(account);
					}
				}
				
			} catch (Exception e) {
			  log.error(e.getMessage(), e);
		    }
		}else{
			// Reached when no base URL could be found in the configuration file.
			ssoauthresult.setErrcode("-1");
	  	  	ssoauthresult.setErrmsg("尚不支持校验SSO_TOKEN");
		}
		
	return ssoauthresult;
	}
	
  public static void main(String[] args) {

	 
	  // Presetting nodeIp makes getNodeIp skip reading the configuration file.
	  nodeIp="http://203.0.113.10:8001";
	  SsoAuthResult test  = auth("sso-token-placeholder");
	  if(test !=null){
		  System.out.println("getErrcode "+test.getErrcode());
		  System.out.println("getErrmsg "+test.getErrmsg());
		  System.out.println("getSso_token "+test.getSso_token());
		  System.out.println("getExpireTime "+test.getExpireTime());
		  System.out.println("getAccount "+test.getAccount());
	  }
  
  }
	
 
  //ip
  private static String getNodeIp() {
	  //首次调用时从配置文件读取
	  if(nodeIp ==null){
			String svcConfPath = null;
			if (exmobihome != null && !"".equals(exmobihome)) {
				svcConfPath = exmobihome + "conf/mps/svc-init.conf";
			} else {
				svcConfPath = classurl + "svc-init.conf";
			}
			// A missing file yields an empty list, so nodeIp stays null and the file is read again
			// on the next call. Blank lines are already removed, so the offset below counts
			// non-blank lines only.
			List<String> result = readFileByLines(svcConfPath);
			if (null != result) {
				for (int i = 0; i < result.size(); i++) {
					String line = result.get(i);
					if (line.contains(ConfigCode.EMPWEBSERVICE)) {
						line = result.get(i + 4);
						line = line.split("\"")[1];
						nodeIp = line;
						break;
					}
				}
			}
	  }
	      
	return nodeIp;
	}
  
  
  /**
   * Returns the non-blank lines in file order, decoded as UTF-8. An I/O error is printed, and the
   * lines read so far are returned.
   */
  private static List<String> readFileByLines(String fileName) {
		List<String> list = new ArrayList<String>();
		File file = new File(fileName);
		if (!file.exists()) {
			return list;
		}
		BufferedReader reader = null;
		try {
			InputStreamReader isr  = new InputStreamReader(new FileInputStream(file),"utf-8");
			 reader = new BufferedReader(isr);
			String tempString = null;
			// 一次读入一行，直到读入null为文件结束
			while ((tempString = reader.readLine()) != null) {
				if (!tempString.trim().isEmpty()) {
					list.add(tempString);
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		return list;
	}
	
	
	/**
	 * Returns the body with its lines joined without separators, or the error-stream body for
	 * non-200 codes. If an exception occurs, it returns whatever was read so far, possibly an
	 * empty string. The URL must be http or https, because the connection is cast to
	 * HttpURLConnection.
	 */
	private static String post(String url, Map<String, String> headers,byte[] body) {
		URLConnection conn = null;
		OutputStream out = null;
		BufferedReader in = null;
		String result = "";
		try {
			// ----初始化请求
			URL realUrl = new URL(url);
			conn = realUrl.openConnection();
			// This must run before getOutputStream, because that is where output is enabled.
			setRequestHeaders(conn, headers);
			// ----发送post请求的数据
			out = conn.getOutputStream();
			if (body != null) {
				out.write(body);
			}
			out.flush();
			// ----接收
			int responseCode = ((HttpURLConnection) conn).getResponseCode();
			if (responseCode == 200) {
				in = new BufferedReader(new InputStreamReader(
						conn.getInputStream(),"utf-8"));
				String line;
				while ((line = in.readLine()) != null) {
					result += line;
				}
			} else {
				in = new BufferedReader(new InputStreamReader(
						((HttpURLConnection) conn).getErrorStream(),"utf-8"));
				String line;
				while ((line = in.readLine()) != null) {
					result += line;
				}
			}
			
		} catch (Exception e) {
		log.error(e.getMessage(), e);
	} finally {
		try {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			if (conn != null) {
				((HttpURLConnection) conn).disconnect();
			}
		} catch (Exception e2) {
			log.error(e2.getMessage(), e2);
		}
	}
	return result;
	}
	
	
	//setRequestHeaders
	private static void setRequestHeaders(URLConnection conn,
			Map<String, String> headers) {
		// Both timeouts are 60 seconds. Caller headers are set after these defaults, so a header
		// with a matching key replaces the default.
		conn.setConnectTimeout(60000); // 设置连接超时时间
		conn.setReadTimeout(60000);
		conn.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
		conn.setRequestProperty("Charset", "utf-8");
		conn.setRequestProperty("Accept-Charset", "utf-8");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		conn.setRequestProperty("user-agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
		if (null != headers) {
			for (String key : headers.keySet()) {
				conn.setRequestProperty(key, headers.get(key));
			}
		}
		conn.setDoOutput(true); // post请求，须手动设置此项
		conn.setDoInput(true);
		conn.setUseCaches(false);
	}

}
