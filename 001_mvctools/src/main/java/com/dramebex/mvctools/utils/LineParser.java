package com.dramebex.mvctools.utils;

/**
 * @Description 解析进程每一行输出。
 * 注意：使用LineParser时不要直接操作UI控件（尤其是子线程），可以设置一个String变量来保存信息，待进程执行完毕再操作。
 * 否则没有正常输出。
 */
public interface LineParser {
	
	void parse(String line);
}
