/*
 * Maps string fault codes to readable messages. The constants name each code. The static block
 * fills one shared map when the class first loads, and getMessage looks a code up in that map. By
 * their messages, codes starting 80 cover database and interface-communication failures, 81 covers
 * access-code and access_token checks, and 82 covers application-package and version checks.
 */
package com.welmerex.interfaces;

import java.util.HashMap;
import java.util.Map;

/**
 * ClassName: FaultCode<br>
 * Description: 错误码表
 */
public class FaultCode {

	public static final String E_DB_SQL_EXCEPTION = "8000";
	public static final String E_I_MSG_CONN_EXCEPTION = "8001";

	/**
	 * Access-code and access_token checks; 8101 to 8107 concern the access code or package, and
	 * 8108 to 8110 concern the access_token.
	 */
	public static final String E_C_ACCESS_CODE_NOT_EXIT = "8101";
	public static final String E_C_APPPACKAGE_NOT_EXIT = "8102";
	public static final String E_C_ACCESS_CODE_DISABLE= "8103";
	public static final String E_C_ACCESS_SYS_ERROR= "8104";
	public static final String E_C_ACCESS_CODE_EMPTY = "8105";
	public static final String E_C_ACCESS_CODE_OVERTIME = "8106";
	public static final String E_C_ACCESS_CODE_APP_NOT_MATCH = "8107";
	public static final String E_C_ACCESS_TOKEN_NOT_EXIT = "8108";
	public static final String E_C_ACCESS_TOKEN_OVERTIME = "8109";
	public static final String E_C_ACCESS_TOKEN_NOT_CONTAIONS_SERVICE = "8110";

	public static final String E_C_APP_NOT_EXIT = "8201";
	public static final String E_C_APP_VERSION_NOT_EXIT = "8202";
	public static final String E_C_APP_PACKAGE_NOT_EXIT = "8203";
	public static final String E_C_APP_TERMINAL_NOT_REGISIT = "8204";
	public static final String E_C_APP_HIGH_VERSION_NOT_EXIT = "8205";
	public static final String E_C_APP_NOT_IN_UPGRADE = "8206";
	public static final String E_C_APP_NO_POLICY_HIGH_VERSION_NOT_EXIT = "8207";

	/**
	 * Keyed by the code strings above, with one entry per constant; codes 8205, 8206 and 8207 all
	 * map to the same text.
	 */
	public static Map<String,String> messages=new HashMap<String, String>();
	static
	{
		messages.put(E_DB_SQL_EXCEPTION, "数据库异常");
		messages.put(E_I_MSG_CONN_EXCEPTION, "接口通信异常");


		messages.put(E_C_ACCESS_CODE_NOT_EXIT, "访问码不存在");
		messages.put(E_C_APPPACKAGE_NOT_EXIT, "应用包不存在");
		messages.put(E_C_ACCESS_CODE_DISABLE, "访问码为禁用状态");
		messages.put(E_C_ACCESS_SYS_ERROR, "参数格式不对");
		messages.put(E_C_ACCESS_CODE_EMPTY, "访问码为空");
		messages.put(E_C_ACCESS_CODE_OVERTIME, "访问码已过期");
		messages.put(E_C_ACCESS_CODE_APP_NOT_MATCH, "应用与访问码关系不匹配");
		messages.put(E_C_ACCESS_TOKEN_NOT_EXIT, "access_token不存在");
		messages.put(E_C_ACCESS_TOKEN_OVERTIME, "access_token过期");
		messages.put(E_C_ACCESS_TOKEN_NOT_CONTAIONS_SERVICE, "所访问服务不在可访问列表内");

		messages.put(E_C_APP_NOT_EXIT, "应用包系统中不存在");
		messages.put(E_C_APP_VERSION_NOT_EXIT, "应用包版本号不能为空");
		messages.put(E_C_APP_PACKAGE_NOT_EXIT, "应用包包名不能为空");
		messages.put(E_C_APP_TERMINAL_NOT_REGISIT, "终端未注册");
		messages.put(E_C_APP_HIGH_VERSION_NOT_EXIT, "没有更高的版本");
		messages.put(E_C_APP_NOT_IN_UPGRADE, "没有更高的版本");
		messages.put(E_C_APP_NO_POLICY_HIGH_VERSION_NOT_EXIT, "没有更高的版本");
	}
	
	/**
	 * Returns the message for a code, or null when the code has no entry, and a null code also
	 * gives null because HashMap accepts null keys.
	 */
	public static String getMessage(String code) {
		return messages.get(code);
	}
}
