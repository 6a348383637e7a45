/*
 * Runtime-retained method annotation for a handler's failure example: a non-empty exampleValue is
 * used as is, otherwise exampleFile is loaded beside the controller class.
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
public @interface ApiFailResponseBody 
{

	public String exampleValue() default "";
	public String exampleFile() default "";
}
