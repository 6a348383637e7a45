/*
 * Binds to the directory when constructed, then searches each configured root DN for entries whose
 * objectClass is the user or department flag, merging them into one SearchResults. JNDI failures
 * become LDAPError, with status 1 for an unreachable server, 2 for an unsupported mechanism and 3
 * for bad credentials.
 */
package com.welmerex.common.suport.ldap.util;

import com.welmerex.common.suport.ldap.error.LDAPError;

import java.util.ArrayList;
import java.util.List;

import javax.naming.AuthenticationException;
import javax.naming.AuthenticationNotSupportedException;
import javax.naming.CommunicationException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LDAPConnection implements Connection
{

	private Config cfg;
	private DirContext ctx;

	public LDAPConnection(Config cfg) throws LDAPError 
	{
		this.cfg = cfg;
		initConnect();
	}

	private void initConnect() throws LDAPError
	{
		try 
		{
			this.checkNameAndPass();
			ctx = new InitialDirContext(cfg.getEnv());
		} 
		catch (CommunicationException e)
		{
			LDAPError ldaer = new LDAPError("LDAP服务器地址或端口有误，服务连接失败");
			ldaer.setErrorStatus(1);
			throw ldaer;
		} 
		catch (AuthenticationNotSupportedException e) 
		{
			LDAPError ldaer = new LDAPError("使用的加密类型不支持，服务连接失败");
			ldaer.setErrorStatus(2);
			throw ldaer;
		} 
		catch (AuthenticationException e) 
		{
			LDAPError ldaer = new LDAPError("用户DN或用户密码填写错误，服务连接失败");
			ldaer.setErrorStatus(3);
			throw ldaer;
		} 
		catch (NamingException e) 
		{
			e.printStackTrace();
			throw new LDAPError("服务连接失败");
		}
	}

	/**
	 * Rejects a blank username or an empty password before contacting the server, so both surface
	 * as status 3. The password is not trimmed, so a whitespace-only password passes this check.
	 */
	private void checkNameAndPass() throws AuthenticationException
	{
		if ("".equals(cfg.getUsername().trim()) || "".equals(cfg.getPassword())) 
		{
			throw new AuthenticationException();
		}
	}

	public SearchResults search() throws LDAPError 
	{
		if (cfg.getRootDNs() == null) 
		{
			throw new LDAPError("未找到根DN配置信息");
		}
		SearchResults searchResults = new SearchResults();
		try 
		{
			String filter = getFilter();
			// Every root uses the same filter. An entry reachable from two roots is stored once,
			// because SearchResults keys results by DN.
			for (String rootDN : cfg.getRootDNs()) 
			{
				searchResults.add(search(rootDN, filter));
			}
		} 
		catch (InvalidSearchFilterException e)
		{
			throw new LDAPError("数据抓取失败，无效的LDAP过滤器表达式");
		} 
		catch (NameNotFoundException e) 
		{
			throw new LDAPError("数据抓取失败，无效的根DN配置信息");
		} 
		catch (NamingException e) 
		{
			e.printStackTrace();
			throw new LDAPError("数据抓取失败，" + e.getMessage());
		}
		return searchResults;
	}

	private String getFilter() 
	{
		String filter = cfg.getFilterExpr();
		// With user flag person, department flag group and expression (cn=a*), the filter becomes
		// (&(|(objectClass=person)(objectClass=group))(cn=a*)). A null or blank expression uses
		// only the objectClass part.
		if (filter == null || filter.trim().equals("")) 
		{
			return getDefaultFilter();
		}
		return "(&" + getDefaultFilter() + filter + ")";
	}

	private String getDefaultFilter() 
	{
		return "(|(objectClass=" + cfg.getUserFlag() + ")(objectClass=" + cfg.getDeptFlag() + "))";
	}

	public NamingEnumeration<SearchResult> search(String rootDN, String filter) throws NamingException 
	{
		SearchControls sc = new SearchControls();
		sc.setReturningAttributes(this.getReturningAttrs());
		// Subtree scope covers the root entry and all of its descendants.
		sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
		return ctx.search(rootDN, filter, sc);
	}

	private String[] getReturningAttrs() 
	{
		List<String> attrList = new ArrayList<String>();
		if (CommonUtil.isNotBlank(cfg.getUserFlag())) 
		{
			attrList.add(cfg.getUserFlag());
		}
		if (CommonUtil.isNotBlank(cfg.getDeptFlag())) 
		{
			attrList.add(cfg.getDeptFlag());
		}
		if (CommonUtil.isNotBlank(cfg.getLoginIdFlag())) 
		{
			attrList.add(cfg.getLoginIdFlag());
		}
		if (CommonUtil.isNotBlank(cfg.getNameFlag())) 
		{
			attrList.add(cfg.getNameFlag());
		}
		if (CommonUtil.isNotBlank(cfg.getEmailFlag())) 
		{
			attrList.add(cfg.getEmailFlag());
		}
		if (CommonUtil.isNotBlank(cfg.getPhoneFlag())) 
		{
			attrList.add(cfg.getPhoneFlag());
		}
		// objectClass, member and memberOf are always requested, because the parsers decide
		// groups, members and top-level entries from them.
		attrList.add("objectClass");
		attrList.add("member");
		attrList.add("memberOf");
		return CommonUtil.list2Array(attrList);
	}
}
