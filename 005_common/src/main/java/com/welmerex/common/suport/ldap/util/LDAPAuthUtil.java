/*
 * Checks a login by scanning the directory with the configured bind account and finding the Person
 * whose login id matches. It then binds again as that person's DN with the given password, and a
 * successful bind returns true. Any LDAPError, including an empty password rejected before
 * binding, yields false. cfg is changed in place, so after a match it holds the user's DN and
 * password.
 */
package com.welmerex.common.suport.ldap.util;

import com.welmerex.common.suport.ldap.error.LDAPError;
import com.welmerex.common.suport.ldap.node.Node;
import com.welmerex.common.suport.ldap.node.NodeTree;
import com.welmerex.common.suport.ldap.node.Person;

public class LDAPAuthUtil 
{

	/**
	 *验证用户登陆信息是否符合
	 * @param loginId 用户登陆帐号
	 * @param userPass 用户登陆密码
     * @return  验证成功true 或验证失败false
	 */
	public static boolean authCheck(Config cfg, String loginId, String userPass) 
	{

		try 
		{
			Connection con = LDAPManager.getConnection(cfg);
			SearchResults results = con.search();
			NodeTree adTree = LDAPNodeUtil.convert(results, cfg, 1);
			for (Node node : adTree.getNodeList()) 
			{
				if (node instanceof Person) 
				{
					Person p = (Person) node;
					if (loginId.equals(p.getLoginId())) 
					{
						String userDN = p.getDn();
						cfg.setUsername(userDN);
						cfg.setPassword(userPass);
						// 尝试用当前用户名和密码去连接ActiveDirectory，如果连接成功，则说明验证通过
						LDAPManager.getConnection(cfg);
						return true;
					}
				}
			}
			return false;
		} 
		catch (LDAPError e) 
		{
			return false;
		}
	}
}
