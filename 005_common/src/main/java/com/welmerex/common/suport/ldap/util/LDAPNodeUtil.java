/*
 * Picks the parser for the configured scan strategy, rejects an unsupported one with LDAPError,
 * and parses. maxIndex sets where top-level group numbering starts.
 */
package com.welmerex.common.suport.ldap.util;

import com.welmerex.common.suport.ldap.error.LDAPError;
import com.welmerex.common.suport.ldap.node.NodeTree;
import com.welmerex.common.suport.ldap.node.parser.NodeParser;

public class LDAPNodeUtil {

	public static NodeTree convert(SearchResults results, Config cfg, int maxIndex) throws LDAPError {
		NodeParser parser = NodeParser.getNodeParser(cfg);
		if (parser == null) {
			throw new LDAPError("错误的扫描策略");
		}
		return parser.parse(results, maxIndex);
	}
}
