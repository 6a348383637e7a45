/*
 * Maps each scan strategy, attribute-based or tree-based, to a fixed integer code and back through
 * typeOf.
 */
package com.welmerex.common.suport.ldap.enums;

/**
 * 同步策略
 * 1、ATTR 通过属性检索
 * 2、TREE LDAP树检索
 */
public enum ScanStrategy {
	ATTR(1),TREE(2);  

	private final int type;  
	
    ScanStrategy(int type) {  
        this.type = type;  
    }  
    
    public int value() {  
        return type;  
    } 
    
    /**
     * Any code other than 1 or 2 yields null, so callers must check before use.
     */
    public static ScanStrategy typeOf(int type) {  
        for (ScanStrategy item : ScanStrategy.values()) {  
            if (type == item.value()) {  
                return item;  
            }  
        }  
        return null;  
    } 
}
