/*
 * Looks up a method's parameter names through Spring's default discoverer, held in one shared
 * static instance.
 */
package com.welmerex.spring.apiinfo;

import java.lang.reflect.Method;

import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;

/**
 * 获取方法的参数名
 */
public class ParameterNameUtils
{
	private static final ParameterNameDiscoverer discoverer = new DefaultParameterNameDiscoverer();

	/**
	 * 按顺序返回方法的参数名，每个参数一个；取不到参数名时为 arg0、arg1……
	 */
	public static String[] getMethodParamNames(Class<?> clazz, Method method)
	{
		String[] names = discoverer.getParameterNames(method);
		// A null from the discoverer falls back to one placeholder per parameter, so callers can
		// index the result by parameter position in either case.
		if (names == null)
		{
			names = new String[method.getParameterCount()];
			for (int i = 0; i < names.length; i++)
			{
				names[i] = "arg" + i;
			}
		}
		return names;
	}
}
