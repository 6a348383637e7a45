/*
 * Maps each node data source to a fixed integer code and back through typeOf.
 */
package com.welmerex.common.suport.ldap.enums;

/**
 * 用户、组织数据源类型
 */
public enum SourceType {
	AD(1),ADMIN(2);  

	private final int type;  
	
    SourceType(int type) {  
        this.type = type;  
    }  
    
    public int value() {  
        return type;  
    } 
    
    /**
     * Only 1 and 2 match; any other code returns null.
     */
    public static SourceType typeOf(int type) {  
        for (SourceType item : SourceType.values()) {  
            if (type == item.value()) {  
                return item;  
            }  
        }  
        return null;  
    } 
}
