package com.welmerex.common.util;

import com.welmerex.common.suport.ldap.error.LDAPError;
import com.welmerex.common.suport.ldap.util.Config;
import com.welmerex.common.suport.ldap.util.Connection;
import com.welmerex.common.suport.ldap.util.LDAPManager;

import org.apache.log4j.Logger;

public class LdapUtil {
	private static Logger logger = Logger.getLogger(LdapUtil.class);
	
	/**
	 * ldap服务认证
	 * @param ip ip地址
	 * @param port 端口号
	 * @param encryptType 加密方式，为空时默认simple
	 * @param dN 服务账号的dn
	 * @param passWord 服务账号密码
	 * @return result 返回0表示成功，1表示连接失败，其它为认证错误状态码
	 * @description ldap服务认证
	 */
	public static int ldapAuth(String ip, int port,String encryptType,String dN,String passWord){
		// Stays 1 when getConnection returns null. Only LDAPError is turned into its status code;
		// other exceptions reach the caller.
		int result = 1;
		//构造ldap连接配置
		Config cfg = new Config();
		cfg.setIp(ip);
		cfg.setPort(port);
		cfg.setEncryptType(encryptType == null || encryptType.isEmpty()?"simple":encryptType);
		cfg.setUsername(dN);
		cfg.setPassword(passWord);
		try {
			Connection conn = LDAPManager.getConnection(cfg);
			if(null != conn) {
				result = 0;
			}
		} catch (LDAPError e) {
			result = e.getErrorStatus();
			logger.error(e.getMessage(),e);
		}
		return result;
	}
	
}
