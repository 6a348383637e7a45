/*
 * Runtime-retained method annotation for the example request body placed in the content element,
 * taking exampleValue when non-empty and otherwise reading exampleFile.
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
public @interface ApiRequestBody
{
	public String exampleValue() default "";
	public String exampleFile() default "";
}
