/*
 * Turns flat LDAP search results into a tree of Group and Person nodes, then optionally cuts it
 * down to configured roots and gives groups hierarchical order strings. parse calls makingNodes
 * for each DN. makingNodes creates or reuses a cached node, fills its attributes and passes it to
 * the subclass's buildNodeRelation. makeSelectTree then chooses the roots, and makingNodeOrder
 * numbers the groups. The NodeTree serves as both the node cache and the result, and the three
 * abstract methods decide what counts as a group, a top node and a parent link.
 */
package com.welmerex.common.suport.ldap.node.parser;

import com.welmerex.common.suport.ldap.enums.ScanStrategy;
import com.welmerex.common.suport.ldap.error.LDAPError;
import com.welmerex.common.suport.ldap.node.Group;
import com.welmerex.common.suport.ldap.node.Node;
import com.welmerex.common.suport.ldap.node.NodeTree;
import com.welmerex.common.suport.ldap.node.NodeUtil;
import com.welmerex.common.suport.ldap.node.Person;
import com.welmerex.common.suport.ldap.util.Config;
import com.welmerex.common.suport.ldap.util.SearchResults;

import java.util.ArrayList;
import java.util.List;

import javax.naming.directory.SearchResult;

import org.apache.log4j.Logger;

public abstract class NodeParser {

	private static final Logger LOG = Logger.getLogger(NodeParser.class);

	protected Config cfg;

	public static final int TOTAL_ORDER_LENGTH = 4;

	public NodeParser(Config cfg) {
		this.cfg = cfg;
	}

	/**
	 * Returns null for any strategy other than ATTR or TREE; LDAPNodeUtil.convert turns that null
	 * into an LDAPError.
	 */
	public static NodeParser getNodeParser(Config cfg) {
		NodeParser parser = null;
		if (cfg.getScanStrategy() == ScanStrategy.ATTR) {
			parser = new AttrNodeParser(cfg);
		} else if (cfg.getScanStrategy() == ScanStrategy.TREE) {
			parser = new TreeNodeParser(cfg);
		}
		return parser;
	}

	/**
	 * Numbers top-level groups starting at maxIndex + 1. Only groups use up a number, so with
	 * maxIndex 1 the first top group gets "0002" and the next "0003", whatever Person nodes sit
	 * between them.
	 */
	private void makingNodeOrder(NodeTree nodeTree, int maxIndex) {
		int nowMax = maxIndex;
		for (int i = 0; i < nodeTree.getTopNodeList().size(); i++) {
			Node temp = nodeTree.getTopNodeList().get(i);
			if (temp instanceof Group) {
				makingNodeOrder(temp, nowMax, "");
				nowMax++;
			}
		}
	}

	/**
	 * The order is fatherOrder followed by i + 1, zero-padded to TOTAL_ORDER_LENGTH digits. With
	 * fatherOrder "0002" and i 2 this gives "00020003". A number longer than four digits gets no
	 * padding. Children are numbered by their index among all children, persons included, but
	 * Person nodes return without an order.
	 */
	private void makingNodeOrder(Node node, int i, String fatherOrder) {
		if (node instanceof Person)
			return; // 递归出口
		Group group = (Group) node;
		int order = i + 1;
		int coverOrder = TOTAL_ORDER_LENGTH - String.valueOf(order).length();
		// 补0操作
		String orderString = "";
		for (int j = 0; j < coverOrder; j++) {
			orderString += "0";
		}
		orderString = orderString + order;
		// 加上父节点序号
		orderString = fatherOrder + orderString;
		node.setOrder(orderString);
		// 递归其子节点
		for (int j = 0; j < group.getDepNodeList().size(); j++) {
			makingNodeOrder(group.getDepNodeList().get(j), j, orderString);
		}
	}

	public NodeTree parse(SearchResults results, int maxIndex) throws LDAPError {
		NodeTree tree = new NodeTree();
		tree.setSearchResults(results);
		// The DN set comes from a HashMap, so a child may be seen before its parent. Both parsers
		// therefore look up cached nodes first instead of relying on order.
		for (String dn : results.getDNList()) {
			makingNodes(tree, dn);// 加上关系--生成新的树
		}
		return this.makeSelectTree(tree, maxIndex);
	}

	private NodeTree makeSelectTree(NodeTree tree, int maxIndex) throws LDAPError {
		List<String> selectDNList = this.getSelectDNList(tree);
		if (selectDNList.isEmpty()) { // 如果没有给出root，那么所有Group都有机会成为root
			for (Node node : tree.getTopNodeList()) {
				if (node instanceof Group) {
					((Group) node).makeSubNodesAutoSelectGroup();
				}
			}
			makingNodeOrder(tree, maxIndex); // 加排列顺序
			return tree;
		}
		NodeTree select = new NodeTree();
		for (String topDN : selectDNList) {
			if (tree.contails(topDN)) { // 需要提供LDAP配置信息中,给出的root确实需要在Tree中存在。
				this.addTopNodeToSelectTree(tree, select, topDN);
			}
		}
		makingNodeOrder(select, maxIndex); // 加排列顺序
		return select;
	}

	/**
	 * Trims each configured select DN and keeps only those present in the tree. A null setting
	 * yields an empty list, and makeSelectTree then keeps the whole tree.
	 */
	private List<String> getSelectDNList(NodeTree tree) {
		List<String> dnList = new ArrayList<String>();
		String[] topDNs = this.cfg.getSelectDNs();
		if (topDNs == null)
			return dnList;
		for (int i = 0; i < topDNs.length; i++) {
			String selectDN = topDNs[i].trim();
			if (tree.contails(selectDN)) {
				Node node = tree.get(selectDN);
				if (node instanceof Group) { // 选定为root的下级必须全部自动选定
					((Group) node).makeSubNodesAutoSelectGroup();
				}
				dnList.add(selectDN);
			}
		}
		return this.unionSelectDNs(tree, dnList);
	}

	// 处理上下级重复情况
	private List<String> unionSelectDNs(NodeTree tree, List<String> dnList) {
		// Removes entry i when its node's isSub returns true for any other entry. The i-- makes
		// the element that shifts into slot i get checked next.
		for (int i = 0; i < dnList.size(); i++) { // 循环取出
			for (int j = 0; j < dnList.size(); j++) {
				if (i == j)
					continue; // 比较除了自身以外的
				Node node = tree.get(dnList.get(i));
				if (node.isSub(dnList.get(j))) { // 如果比较节点是另一个节点的子节点，则去掉自身
					dnList.remove(i--);
					break;
				}
			}
		}
		return dnList;
	}

	private void addTopNodeToSelectTree(NodeTree tree, NodeTree select, String topDN) {
		Node topNode = tree.get(topDN);
		topNode.setSuperGroup(null); // 把顶级Node的SuperNode去掉，使之成为Root。
		select.addToTop(topNode); // 把顶级Node添加到根节点列表中。
		// Caching the nodes from tree.getNodeList(topNode) in select lets later lookups by DN in
		// the new tree still find them.
		for (Node node : tree.getNodeList(topNode)) {
			select.put(node); // 把剩余所有子节点都加入新的树中。(这些子节点的根节点已经不在当前树中了，作为游离对象暂时缓存)
		}
	}

	private void makingNodes(NodeTree tree, String dn) {
		SearchResult sr = tree.getSearchResults().get(dn);
		// Reuse matters because another entry may already have created this node and linked it
		// into a group; a fresh object would lose that link.
		Node node = tree.get(dn);
		if (node == null) { // 如果查询结果转换生成的Node不存在（首先查看树中缓存）
			if (!this.isGroup(sr))
				node = new Person(dn); // 则，根据查询结果中的是否为部门的标志信息来生成节点
			else
				node = new Group(dn);
		}
		try {
			NodeUtil.fillNodeInfo(this.cfg, sr, node);
			if (!tree.contails(dn)) { // 判断当前Node是否在树中已缓存, 否，则加入缓存
				tree.put(node);
			}
			this.buildNodeRelation(tree, dn, node);// 判断并维护节点间关系
		} catch (LDAPError e) {
			LOG.warn("\n" + e.getMessage());
		}
	}

	protected abstract boolean isGroup(SearchResult sr);

	protected abstract boolean isTopLevel(SearchResult sr);

	protected abstract void buildNodeRelation(NodeTree tree, String dn, Node node);
}
