/*
 * Runtime-retained method annotation; GetServiceApiImpl reads its value by reflection and writes
 * it as the desc attribute of that handler's api entry.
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
public @interface ApiDescription 
{
	/**
	 * 描述
	 * @return
	 */
	public String value() default "";
}
