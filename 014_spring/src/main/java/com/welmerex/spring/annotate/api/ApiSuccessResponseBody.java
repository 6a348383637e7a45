/*
 * Runtime-retained method annotation for a handler's success example in the succrsp element,
 * resolved by GetServiceApiImpl like the request and failure annotations, with file paths relative
 * to the controller's package.
 */
package com.welmerex.spring.annotate.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)  
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiSuccessResponseBody 
{
	//用例所在文件
	public String exampleFile() default "";
	//用例内容			优先以该图内容为准
	public String exampleValue() default "";
	//文件还是text
	public boolean isFile() default false;
}
