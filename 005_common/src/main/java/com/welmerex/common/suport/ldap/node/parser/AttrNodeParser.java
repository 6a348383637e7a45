/*
 * Builds node relations for the attribute scan strategy, where the hierarchy comes from membership
 * attributes rather than DN structure. An entry is a group when its objectClass holds the
 * configured department flag, and top-level when it has no memberOf attribute. A group's children
 * are the DNs listed in its member attribute.
 */
package com.welmerex.common.suport.ldap.node.parser;

import com.welmerex.common.suport.ldap.node.Group;
import com.welmerex.common.suport.ldap.node.Node;
import com.welmerex.common.suport.ldap.node.NodeTree;
import com.welmerex.common.suport.ldap.node.NodeUtil;
import com.welmerex.common.suport.ldap.node.Person;
import com.welmerex.common.suport.ldap.util.Config;

import java.util.List;

import javax.naming.directory.SearchResult;

public class AttrNodeParser extends NodeParser {

	public AttrNodeParser(Config cfg) {
		super(cfg);
	}

	protected boolean isGroup(SearchResult sr) {
		return NodeUtil.isAttrValExist(sr, "objectClass", cfg.getDeptFlag());
	}

	protected boolean isTopLevel(SearchResult sr) {
		return !NodeUtil.isAttrExist(sr, "memberOf");
	}

	protected void buildNodeRelation(NodeTree tree, String dn, Node node) {
		SearchResult sr = tree.getSearchResults().get(dn);
		if (this.isTopLevel(sr)) { // 生成顶级节点列表
			tree.addToTop(node);
		}
		if (node instanceof Group) { // 维护节点关系
			List<String> subDNList = getSubNameList(sr);
			addSubNodeList(tree, (Group) node, subDNList);
		}
	}

	private void addSubNodeList(NodeTree tree, Group g, List<String> subDNList) {
		for (String subDN : subDNList) {
			Node subNode = tree.get(subDN); // 首先查找缓存
			// A child created here before the outer loop reaches its DN gets cached, so
			// makingNodes later fills this same object instead of making a second one.
			if (subNode == null) {
				SearchResult sub = tree.getSearchResults().get(subDN);
				// Member DNs absent from the search results are skipped, so they never become
				// nodes.
				if (sub != null) {
					subNode = this.isGroup(sub) ? new Group(subDN) : new Person(subDN); // 根据搜索结果生成节点
					tree.put(subNode); // 缓存新生成的节点
				}
			}
			if (subNode != null) {
				g.add(subNode); // 维护节点关系（建立父-子关系）
			}
		}
	}

	private List<String> getSubNameList(SearchResult sr) {
		return NodeUtil.getAttrValues(sr, "member");
	}
}
