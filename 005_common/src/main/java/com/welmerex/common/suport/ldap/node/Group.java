package com.welmerex.common.suport.ldap.node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Group extends Node {
    
    private static String PATH_SEP= "/";
    //子节点
    private List<Node> nodes = new ArrayList<Node>();
    /**
     * @param dn 节点的DN
     */
    public Group(String dn) {
        super(dn);
    }

    public void add(Node node){
        nodes.add(node);
    }
    public void remove(Node node){
        nodes.remove(node);
    }
    
    public List<Node> getNodeList(){
        // Read-only view. Children change only through add and remove.
        return Collections.unmodifiableList(nodes);
    }
    public List<Node> getDepNodeList(){
        List<Node> returNodes = new ArrayList<Node>();
        for(Node node : nodes){
            if(node instanceof  Group){
                returNodes.add(node);
            }
        }
        return returNodes;
    }
    public String getFullPath(){
        if(!hasSuperGroup()){
            return getName();
        }
        else{
            // The path is built from the root down, so C under B under A gives "A/B/C".
            return getSuperGroup().getFullPath()+PATH_SEP+getName(); 
        }
    }
    
    /**
     * Links each direct child to this group and recurses into child groups. A child that another
     * group already claimed is dropped from this list, so a node stays under the first group that
     * claimed it.
     */
    public void makeSubNodesAutoSelectGroup(){
        for(int i = 0;i<nodes.size();i++){
            Node node = nodes.get(i);
            if(node.hasSuperGroup() && node.getSuperGroup() != this){                        
                // The decrement keeps i on the element that shifted into the removed slot.
                nodes.remove(i--);
            }
            else{        
                node.setSuperGroup(this);
                if(node instanceof Group) ((Group)node).makeSubNodesAutoSelectGroup();
            }
        }
    }
}
