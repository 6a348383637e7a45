/*
 * Builds node relations for the tree scan strategy, where an entry's parent is its DN minus the
 * first RDN. Entries whose second RDN is a dc component become top-level. Any other entry is added
 * to its parent's group, which is created empty and cached if not yet seen, so that makingNodes
 * can fill it later.
 */
package com.welmerex.common.suport.ldap.node.parser;

import com.welmerex.common.suport.ldap.node.Group;
import com.welmerex.common.suport.ldap.node.Node;
import com.welmerex.common.suport.ldap.node.NodeTree;
import com.welmerex.common.suport.ldap.node.NodeUtil;
import com.welmerex.common.suport.ldap.util.Config;

import java.util.ArrayList;
import java.util.List;

import javax.naming.directory.SearchResult;

public class TreeNodeParser extends NodeParser {

	public TreeNodeParser(Config cfg) {
		super(cfg);
	}

	protected boolean isGroup(SearchResult sr) {
		return NodeUtil.isAttrValExist(sr, "objectClass", cfg.getDeptFlag());
	}

	protected boolean isTopLevel(SearchResult sr) {
		String dn = sr.getNameInNamespace();
		// Splitting "OU=Sales,DC=corp,DC=example" on "=" or "," gives OU, Sales, DC, ..., so index
		// 2 is "DC" and the entry is top-level.
		return "dc".equalsIgnoreCase(dn.split("=|,")[2]); // 根据serach查询结果中从相对根向下第二个字段是否有dc来判断当前节点是否是顶级节点
	}

	protected void buildNodeRelation(NodeTree tree, String dn, Node node) {
		SearchResult sr = tree.getSearchResults().get(dn);
		if (this.isTopLevel(sr)) {
			tree.addToTop(node);
		} else {
			addNodeToSuperLevel(tree, sr, node);
		}
	}

	private void addNodeToSuperLevel(NodeTree tree, SearchResult sr, Node node) {
		List<String> superList = getSuperNameList(sr);
		if (!superList.isEmpty()) {
			String superDN = superList.get(0);
			Group dept = (Group) tree.get(superDN);
			if (dept == null) {
				dept = new Group(superDN);
				tree.put(dept);
			}
			dept.add(node);
		}
	}

	private List<String> getSuperNameList(SearchResult sr) {
		List<String> superNameList = new ArrayList<String>();
		// For "CN=Ann,OU=Sales,DC=corp" the parent DN is "OU=Sales,DC=corp".
		int index = sr.getNameInNamespace().indexOf(",");
		superNameList.add(sr.getNameInNamespace().substring(index + 1));
		return superNameList;
	}
}
