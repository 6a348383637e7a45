/*
 * Maps each encryption mode to a fixed integer code and back again through typeOf.
 */
package com.welmerex.common.suport.ldap.enums;

/**
 * 加密类型
 * 1、none（不加密）
 * 2、simple（简单加密）
 * 3、strong（高强度加密） 
 */
public enum EncryptType {
	none(1), simple(2), strong(3);  

	private final int type;  
	
    EncryptType(int type) {  
        this.type = type;  
    }  
    
    public int value() {  
        return type;  
    } 
    
    /**
     * Scans values() in order; an unmatched code such as 0 or 4 returns null rather than throwing.
     */
    public static EncryptType typeOf(int type) {  
        for (EncryptType item : EncryptType.values()) {  
            if (type == item.value()) {  
                return item;  
            }  
        }  
        return null;  
    } 
}
