/*
 * Turns raw JNDI SearchResult attributes into Node fields and prints node trees to standard
 * output. fillNodeInfo reads attribute names from Config, requires the name attribute, and for a
 * Person the login id, throwing LDAPError when one is absent. It then stamps a fresh UUID, the
 * configured organisation id, the current time and source type AD. The attribute helpers return
 * either the first value of a named attribute or all of its values, giving null or an empty list
 * when it is missing.
 */
package com.welmerex.common.suport.ldap.node;

import com.welmerex.common.suport.ldap.enums.SourceType;
import com.welmerex.common.suport.ldap.error.LDAPError;
import com.welmerex.common.suport.ldap.util.CommonUtil;
import com.welmerex.common.suport.ldap.util.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchResult;

public class NodeUtil {
    
    public static void showNodeTree(NodeTree tree){
        for(Node node : tree.getTopNodeList()){
            showNodeInfo(node);
        }
    }
    
    public static void showNodeInfo(Node node){
        showNode(node,0);
    }
    
    /**
     * Prints the name, then before each child a prefix of four dashes per level followed by that
     * child's subtree; a child of a top node starts with 4 dashes, a grandchild with 8.
     */
    private static void showNode(Node node,int lineWidth){
        lineWidth ++;
        System.out.println(node.getName());
        if(node instanceof Group){
            Group group = (Group)node;
            for(Node child : group.getNodeList()){
            	showLine(lineWidth);
                showNode(child, lineWidth);
            }
        }
        lineWidth --;
    }
    
    private static void showLine(int lineWidth){
        for(int i = 0; i < lineWidth;i++){
            System.out.print("----");
        }
    }
    /**
     * 初始化节点数据
     * @param cfg 配置信息
     * @param sr ldap搜索的原始结果
     * @param node 节点
     * @throws LDAPError 
     */

    public static void fillNodeInfo(Config cfg,SearchResult sr, Node node) throws LDAPError{
        // The name is resolved first, so a missing name attribute throws before any other field of
        // the node is set.
        node.setName(getName(cfg,sr,node));
        if(node instanceof Person){
            Person p = (Person) node;
            p.setLoginId(getLoginId(cfg,sr,node));
            p.setPhone(getAttrValue(sr, cfg.getPhoneFlag()));
            // The status is 3 when Config enables automatic mail account creation, otherwise 0.
            p.setMailStatus(cfg.isMailAccountAutoCreate()?3:0);
        }
        node.setUuid(CommonUtil.getUUID());
        node.setOrgUuid(cfg.getOrgUuid());
        node.setCreateTime(new Date());
        node.setEmail(getAttrValue(sr, cfg.getEmailFlag()));
        node.setSourceType(SourceType.AD);
    }
    /**
     * 获取节点的【姓名标识】属性值
     * @param cfg 配置信息
     * @param sr	ldap搜索的原始结果
     * @param node 节点
     * @return
     * @throws LDAPError 
     */
    private static String getName(Config cfg,SearchResult sr, Node node) throws LDAPError{
        String name = getAttrValue(sr, cfg.getNameFlag());
        if(null == name){ 
        	throw new LDAPError("找不到指定的【姓名标识】属性值：" + node.getDn());
        }
        
        return name;
    }
    /**
     * 获取节点的【登录ID标识】属性值
     * @param cfg 配置信息
     * @param sr	ldap搜索的原始结果
     * @param node 节点
     * @return
     * @throws LDAPError
     */
    private static String getLoginId(Config cfg,SearchResult sr, Node node) throws LDAPError{
    	String loginId = getAttrValue(sr, cfg.getLoginIdFlag());
        if(null == loginId){ 
        	throw new LDAPError("找不到指定的【登录ID标识】属性值：" + node.getDn());
        }
        
        return loginId;
    }
    
    /**
     * 从 attrs 中获取某个属性的值
     * @param sr
     * @param attrName
     * @return
     */
    public static String getAttrValue(SearchResult sr,String attrName){
        String value = null; 
        try {
        	Attribute attr = sr.getAttributes().get(attrName);
			if(attr != null)
			{
				// Only the first value of a multi-valued attribute is returned; any exception,
				// including one from a null first value, is swallowed and leaves the result null.
				value = attr.get().toString();
			}
		} catch (Exception e) {
		}
        
        return value;
    }
    
    /** 
     * 判断某属性是否包含指定值
     * @param sr 当前节点
     * @param attrName 检查的属性名
     * @param attrVal 检查的属性值
     * @return
     */
    public static boolean isAttrValExist(SearchResult sr, String attrName, String attrVal) {
    	// contains checks the attribute's values, so a present attribute lacking this exact value
    	// gives false.
    	Attribute at = sr.getAttributes().get(attrName);
        return (at != null) && at.contains(attrVal);
    }
    
    /** 判断某属性是否存在（即使为空） */
	public static boolean isAttrExist(SearchResult sr, String attrName) {
		return null != sr.getAttributes().get(attrName);
	}
    
    /**
     * 从 attrs 中获取某个属性的值集合
     * @param sr	结果
     * @param attrName	属性名
     * @return
     */
	public static List<String> getAttrValues(SearchResult sr,String attrName){  
		List<String> valueList = new ArrayList<String>();
		try
		{
	        NamingEnumeration<? extends Attribute> nes = sr.getAttributes().getAll();
			while(nes.hasMoreElements()){
			    Attribute at = nes.next();
			    // IDs are matched case-sensitively with equals, and the scan stops after the first
			    // matching attribute.
			    if(attrName.equals(at.getID())){
					NamingEnumeration<?> values = at.getAll();
					while(values.hasMoreElements()){
						valueList.add(values.next().toString());
					}
					break;
			    }
			}
		}catch (NamingException e) {
			// On a naming error the values gathered so far are still returned.
			e.printStackTrace();
		}
	    
	    return valueList;
	}  
}
