/*
 * Keeps the Spring ApplicationContext in a static field once Spring calls setApplicationContext on
 * this bean, so code that Spring does not manage, such as GetServiceApiImpl, can reach it;
 * getContext returns null before that.
 */
package com.welmerex.spring.apiinfo;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class CommonApplicationContext implements ApplicationContextAware
{

	private static ApplicationContext context;
	
	public static ApplicationContext getContext()
	{
		return context;
	}
	
	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException 
	{
		CommonApplicationContext.context=context;
	}
	
}
