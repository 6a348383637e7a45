/*
 * Serves a greeting over HTTP: Spring maps GET or POST on /hello/greet to greet, which joins the
 * configured greeting with the required name parameter into a JSON reply, while the Api
 * annotations give example request and reply bodies for the service's API description.
 */
package com.welmerex.node;

import com.welmerex.spring.annotate.api.ApiDescription;
import com.welmerex.spring.annotate.api.ApiFailResponseBody;
import com.welmerex.spring.annotate.api.ApiRequestBody;
import com.welmerex.spring.annotate.api.ApiSuccessResponseBody;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 示例服务：节点上的服务代码，由 API 描述（getserviceapi）描述。
 */
@Controller
@RequestMapping("/hello")
public class HelloController {

	/** 来自 config.xml 的问候语 */
	@Value("${greeting}")
	private String greeting;

	/**
	 * name is a required request parameter, so Spring rejects a request without it before this
	 * method runs; the esn header may be absent.
	 */
	@ApiDescription("按名字问候")
	@ApiRequestBody(exampleValue = "name=alice")
	@ApiSuccessResponseBody(exampleValue = "{\"code\":\"0\",\"message\":\"你好，alice\"}")
	@ApiFailResponseBody(exampleValue = "{\"code\":\"8108\",\"message\":\"access_token不存在\"}")
	@RequestMapping(value = "/greet", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String greet(@RequestParam(name = "name") String name,
			@RequestHeader(name = "esn", required = false) String esn) {
		// The reply is built by plain concatenation with a full-width comma: greeting 你好 and name
		// alice give {"code":"0","message":"你好，alice"}, matching the success example above.
		return "{\"code\":\"0\",\"message\":\"" + greeting + "，" + name + "\"}";
	}
}
