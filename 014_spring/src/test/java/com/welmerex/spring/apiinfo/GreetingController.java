/*
 * A test controller whose greet method carries every API annotation, giving the API listing a full
 * entry to check; it replies with the greeting property joined to the name parameter. page carries
 * none of them and only shows how a mapping that already has an extension is listed.
 */
package com.welmerex.spring.apiinfo;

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

@Controller
@RequestMapping("/test")
public class GreetingController {

	@Value("${greeting}")
	private String greeting;

	/**
	 * These annotations feed the listing: the description, a request example read from a file, and
	 * literal success and failure examples; the optional esn header is listed as well.
	 */
	@ApiDescription("greets")
	@ApiRequestBody(exampleFile = "greet-request.txt")
	@ApiSuccessResponseBody(exampleValue = "ok-example")
	@ApiFailResponseBody(exampleValue = "fail-example")
	@RequestMapping(value = "/greet", method = RequestMethod.POST)
	@ResponseBody
	public String greet(@RequestParam("name") String who, @RequestHeader(name = "esn", required = false) String device) {
		return greeting + " " + who;
	}

	@RequestMapping("/page.json")
	@ResponseBody
	public String page() {
		return "{}";
	}
}
