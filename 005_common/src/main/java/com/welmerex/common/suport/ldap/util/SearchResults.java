/*
 * Collects LDAP search results in a map keyed by each entry's full DN, so a DN returned by several
 * searches keeps only its last result. add drains the enumeration and ignores null. getDNList
 * returns the map's live key set in no defined order, while getResultList returns a copy of the
 * values.
 */
package com.welmerex.common.suport.ldap.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

public class SearchResults 
{
	private Map<String, SearchResult> resultMap = new HashMap<String, SearchResult>(); // 根据DN缓存查询结果作为查询结果

	public void add(NamingEnumeration<SearchResult> srs) throws NamingException 
	{
		while (srs != null && srs.hasMoreElements()) 
		{
			SearchResult sr = srs.next();
			resultMap.put(sr.getNameInNamespace(), sr);
		}
	}

	public List<SearchResult> getResultList() 
	{
		return new ArrayList<SearchResult>(resultMap.values());
	}

	public SearchResult get(String dn) 
	{
		return resultMap.get(dn);
	}

	public Set<String> getDNList() 
	{
		return resultMap.keySet();
	}
}
