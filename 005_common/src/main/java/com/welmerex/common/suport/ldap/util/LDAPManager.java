/*
 * Each call opens and binds a new LDAPConnection, so bind failures throw LDAPError.
 */
package com.welmerex.common.suport.ldap.util;

import com.welmerex.common.suport.ldap.error.LDAPError;

public class LDAPManager 
{
	public static Connection getConnection(Config cfg) throws LDAPError
	{
		return new LDAPConnection(cfg);
	}
}
