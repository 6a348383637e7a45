/*
 * Servlet filter that lets a request through only when its access_token passes CheckServiceToken
 * for the service named by the web app's context path. The token comes from the request
 * parameters, or failing that from a scan of the raw query string. A missing token fails at once
 * without a remote check. On failure the chain is not continued, and the result is written back as
 * UTF-8 JSON.
 */
package com.welmerex.access.checkservicetoken;

import com.welmerex.commons.messagechannel.NodeCommunicationClientFactory;
import com.welmerex.interfaces.FaultCode;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 
 * @Description:移动app应用提供微服务接口访问过滤器，校验access_token有效性
 * 
 */
public class CheckServiceTokenFilter implements Filter {

	private static Logger log = Logger.getLogger(CheckServiceTokenFilter.class);

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	@Override
	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {
		log.info("应用访问服务鉴权过滤器校验access_token有效性");
		//判断 ms节点与服务是否断联
		if (!NodeCommunicationClientFactory.mngAbilityIsAvailable()) {
			log.info("开发环境，忽略access_token校验");
			// With the management node unreachable, requests pass without a token being read.
			filterChain.doFilter(servletRequest, servletResponse);
			return;
		} 
		
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;

		// 获取access_token
		String accesstoken = request.getParameter("access_token");
		if (accesstoken == null) {
			accesstoken = getAccessTokenFromUrlQueryString(request
					.getQueryString());
		}
		// Every slash is removed from the context path, so "/orders" becomes the service id
		// "orders" and the root context becomes an empty id.
		String serviceId = request.getContextPath().replace("/", "");

		// 校验access_token有效性
		ServiceTokenCheckResult result = new ServiceTokenCheckResult();
		if (accesstoken == null) {
			result.setCode(FaultCode.E_C_ACCESS_TOKEN_NOT_EXIT);
			result.setMessage("access_token访问接口凭证不存在");
			log.error("access_token访问接口凭证不存在");
		} else {
			result = CheckServiceToken.checkServiceToken(accesstoken, serviceId);
		}
		log.info("校验结果：code=" + result.getCode() + "，message="+ result.getMessage());
		// Only code "0" continues the chain; every other code ends the request here with the
		// result as the body.
		if ("0".equals(result.getCode())) {											//鉴权通过
			// 继续执行应用访问的服务
			filterChain.doFilter(servletRequest, servletResponse);
		} else {																	//鉴权失败
			log.error(result.toJson());
			
			response.setCharacterEncoding("UTF-8");
			response.setContentType("application/json");
			OutputStream out = response.getOutputStream();
			out.write(result.toJson().getBytes(Charset.forName("UTF-8")));
			out.flush();
			out.close();
		}
	}

	private String getAccessTokenFromUrlQueryString(String urlQueryString) {
		if (urlQueryString != null) {
			// Splits on "&" and then "=" and returns the value of the first access_token pair;
			// "a=1&access_token=xyz" gives "xyz", and a pair with no value such as "access_token="
			// is skipped.
			String params[] = urlQueryString.split("&");
			for (String param : params) {
				String kv[] = param.split("=");
				if (kv.length > 1) {
					if ("access_token".equals(kv[0])) {
						return kv[1];
					}
				}
			}
		}
		return null;
	}

	@Override
	public void destroy() {

	}
}
