/*
 * Holds the nodes of a directory search in two views: a map keyed by DN, or by any key the caller
 * picks, for lookup, and a list of top nodes from which the hierarchy is walked through Group
 * children. put and addToTop are independent, so a node has to be registered in each view
 * separately; remove undoes both and also detaches the node from its parent group. getNodeList
 * flattens the tree depth-first and assigns each node a depth, starting at 1 for top nodes.
 */
package com.welmerex.common.suport.ldap.node;

import com.welmerex.common.suport.ldap.util.SearchResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NodeTree  {
    
    /**
     * 所有节点的索引。{组织单位、用户}
     */
    private Map<String,Node> nodeMap= new HashMap<String,Node>();

    /**
     * 最顶级的节点组。{活动目录中的根}
     */
    private List<Node> topNodeList = new ArrayList<Node>();
    private SearchResults searchResults;
    
    public void put(Node node){
        nodeMap.put(node.getDn(), node);
    }
    public void put(String key,Node node){
        nodeMap.put(key, node);
    }
    /**
     * 获取key对应的节点
     * @param key
     * @return
     */
    public Node get(String key){
        return nodeMap.get(key);
    }

    public void remove(String key){
        // Cleanup runs only when the key was in the map; a node reachable only through topNodeList
        // is left in place.
        Node node = nodeMap.remove(key);
        if(null != node){
            if(isTopNode(node)){
                topNodeList.remove(node);
            }
            if(node.hasSuperGroup()){
                // Unlinking from the parent stops getNodeList from still reaching the removed node
                // through its group.
                node.getSuperGroup().remove(node);
                node.setSuperGroup(null);
            }
        }
    }
    public boolean isTopNode(Node node){
        return topNodeList.contains(node);
    }
    public boolean contails(String key){
        return nodeMap.containsKey(key);
    }
    public void clear(){
        nodeMap.clear();
        topNodeList.clear();        
    }
    public void addToTop(Node node){
        topNodeList.add(node);
    }    

    //-----------------getter/setter--------
    public void setTopNodeList(List<Node> topNodeList) {
        // The given list is stored by reference, so the caller's later changes to it show up here.
        this.topNodeList = topNodeList;
    }
    public List<Node> getTopNodeList() {
        return topNodeList;
    }
    
    
    /**
     * 返回域树的节点列表(直接排序，多线程情况未考虑) 
     * @return
     */
    public List<Node> getNodeList(){
        List<Node> nodeList = new ArrayList<Node>();
        for(Node topNode : topNodeList){
            addNodeToList(topNode, nodeList, 0);
        }
        return nodeList;
    }
    /**
     * 返回以某个组织节点为顶级节点的树形图
     * @param node
     * @return
     */
    public List<Node> getNodeList(Node node){
        List<Node> nodeList = new ArrayList<Node>();
        addNodeToList(node, nodeList, 0);
        return nodeList;
    }
    /**
     * 将节点加入到list中，并为节点设置深度
     * @param node
     * @param list
     * @param depth
     */
    private void addNodeToList(Node node,List<Node> list,int depth){
        // Pre-increment makes depth 1-based: a top node gets 1, its children 2 and grandchildren
        // 3; each call has its own copy of depth, so all siblings get the same value.
        node.setDepth(++depth);
        list.add(node);
        if(node instanceof Group){
            Group g = (Group)node;
            for(Node n : g.getNodeList()){
                addNodeToList(n, list, depth);
            }
        }
        --depth;
    }

    

    /**
     * @return 搜索的原始结果对象
     */
    public SearchResults getSearchResults() {
        return searchResults;
    }

    /**
     * @param searchResults 搜索的原始结果对象
     */
    public void setSearchResults(SearchResults searchResults) {
        this.searchResults = searchResults;
    }
}
