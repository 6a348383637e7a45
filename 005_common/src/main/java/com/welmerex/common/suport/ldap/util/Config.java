/*
 * Holds the LDAP connection settings and the attribute names the scanner reads, and builds the
 * JNDI environment from them. The parsers read deptFlag and scanStrategy. LDAPConnection reads the
 * root DNs, filter and flags to search. LDAPAuthUtil overwrites username and password to bind
 * again as a user, so one instance is shared and changed across these steps.
 */
package com.welmerex.common.suport.ldap.util;

import com.welmerex.common.suport.ldap.enums.EncryptType;
import com.welmerex.common.suport.ldap.enums.ScanStrategy;
import com.welmerex.common.suport.ldap.error.LDAPError;

import java.util.Properties;

import javax.naming.Context;

public class Config {

	private int timeOut;
	private String ip;
	private int port;
	private String username;
	private String password;
	private String encryptType;
	private String[] rootDNs; // 一个或多个数据扫描的root
	private String filterExpr; // 过滤器表达式
	/**
	 * deptFlag is an objectClass value that marks group entries, both in the search filter and in
	 * the parsers' isGroup; userFlag marks person entries in the filter.
	 */
	private String deptFlag; // 部门标识
	private String userFlag; // 用户标识
	
	/**
	 * Stored as the raw int and converted by ScanStrategy.typeOf on each read.
	 */
	private int scanStrategy; // 扫描策略
	/**
	 * Only DNs present in the parsed tree are used, after NodeParser trims them.
	 */
	private String[] selectDNs; // 选择的根DN

	private boolean isMailAccountAutoCreate; // 是否自动创建邮箱账号
	private String orgUuid; // 所在组织UUID

	/**
	 * Attribute names that LDAPConnection adds to the returned attributes when they are not blank.
	 */
	private String nameFlag;
	private String phoneFlag;
	private String emailFlag;
	private String loginIdFlag;

	public Properties getEnv() {
		Properties env = new Properties();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://" + ip + ":" + port + "/");
		env.put(Context.SECURITY_PRINCIPAL, username);
		env.put(Context.SECURITY_CREDENTIALS, password);
		env.put("com.sun.jndi.ldap.connect.timeout", "" + timeOut);
		env.put(Context.SECURITY_AUTHENTICATION, encryptType);
		return env;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public String getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(String encryptType) {
		this.encryptType = encryptType;
	}

	public void setEncryptType(int type) {
		this.encryptType = EncryptType.simple.toString();
	}

	public String[] getRootDNs() {
		return rootDNs;
	}

	public void setRootDNs(String[] rootDNs) {
		this.rootDNs = rootDNs;
	}

	/**
	 * Splits on ";" without trimming, so "A;B" gives two roots and "A; B" gives a second root with
	 * a leading space. A null argument makes split throw.
	 */
	public void setRootDNs(String rootDNs) {
		this.rootDNs = rootDNs.split(";");
	}

	public String getFilterExpr() {
		return filterExpr;
	}

	public void setFilterExpr(String filterExpr) {
		this.filterExpr = filterExpr;
	}

	public String getDeptFlag() {
		return deptFlag;
	}

	public void setDeptFlag(String deptFlag) {
		this.deptFlag = deptFlag;
	}

	public String getUserFlag() {
		return userFlag;
	}

	public void setUserFlag(String userFlag) {
		this.userFlag = userFlag;
	}

	public ScanStrategy getScanStrategy() {
		return ScanStrategy.typeOf(this.scanStrategy);
	}

	public void setScanStrategy(int scanStrategy) {
		this.scanStrategy = scanStrategy;
	}

	public String[] getSelectDNs() {
		return this.selectDNs;
	}

	public void setSelectDNs(String[] selectDNs) {
		this.selectDNs = selectDNs;
	}

	/**
	 * Splits the same way as setRootDNs; NodeParser trims each entry later.
	 */
	public void setSelectDNs(String selectDNs) {
		this.selectDNs = selectDNs.split(";");
	}

	public boolean isMailAccountAutoCreate() {
		return isMailAccountAutoCreate;
	}

	public void setMailAccountAutoCreate(boolean isMailAccountAutoCreate) {
		this.isMailAccountAutoCreate = isMailAccountAutoCreate;
	}

	public String getOrgUuid() {
		return orgUuid;
	}

	public void setOrgUuid(String orgUuid) {
		this.orgUuid = orgUuid;
	}

	public String getNameFlag() {
		return nameFlag;
	}

	public void setNameFlag(String nameFlag) {
		this.nameFlag = nameFlag;
	}

	public String getPhoneFlag() {
		return phoneFlag;
	}

	public void setPhoneFlag(String phoneFlag) {
		this.phoneFlag = phoneFlag;
	}

	public String getEmailFlag() {
		return emailFlag;
	}

	public void setEmailFlag(String emailFlag) {
		this.emailFlag = emailFlag;
	}

	public String getLoginIdFlag() {
		return loginIdFlag;
	}

	public void setLoginIdFlag(String loginIdFlag) {
		this.loginIdFlag = loginIdFlag;
	}

	/* 得到测试环境的配置信息 */
	public static Config getTestConfig() {
		Config cfg = new Config();
		cfg.setIp("127.0.0.1");
		cfg.setPort(389);
		cfg.setEncryptType("simple");
		cfg.setUsername("cn=姓名,cn=users,dc=corp,dc=example");
		cfg.setPassword("密码");
		cfg.setDeptFlag("group");
		cfg.setUserFlag("person");
		cfg.setNameFlag("name");
		cfg.setLoginIdFlag("sAMAccountName");
		cfg.setScanStrategy(ScanStrategy.ATTR.value());
		cfg.setRootDNs("CN=Users,DC=corp,DC=example");
		cfg.setSelectDNs("CN=部门,CN=Users,DC=corp,DC=example");
		return cfg;
	}

	public static Config getConfigFromDB(String orgUuid) throws LDAPError {
		return new Config();
	}

}
