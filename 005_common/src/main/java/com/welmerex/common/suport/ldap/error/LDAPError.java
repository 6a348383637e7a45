/*
 * Checked exception carrying a message plus an integer errorStatus that defaults to IP_PORT_ERROR
 * until setErrorStatus is called.
 */
package com.welmerex.common.suport.ldap.error;

/**
 * 自定义异常类，控制输出内容
 *
 */
public class LDAPError extends Exception{
    /** 服务器地址或端口错误*/
	public static final int IP_PORT_ERROR = 1;  
	/** 加密类型错误*/
	public static final int ENCRYPT_TYPE_ERROR = 2;  
	/** 用户名或密码错误*/
	public static final int USER_PW_ERROR = 3;

    /**
     * 错误类型，默认为服务器地址或端口错误
     */
    private int errorStatus = IP_PORT_ERROR;
    
    private static final long serialVersionUID = 4213606389089009733L;

	public int getErrorStatus() {
		return errorStatus;
	}

	/**
	 * Any integer is accepted here; nothing limits it to the three constants above.
	 */
	public void setErrorStatus(int errorStatus) {
		this.errorStatus = errorStatus;
	}

	public LDAPError(String msg) {
		super(msg);
	}

}
