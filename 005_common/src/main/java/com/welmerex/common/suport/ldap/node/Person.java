/*
 * A user node that adds a login account, a phone number and a mail-account status to the DN-keyed
 * Node, reusing its constructor.
 */
package com.welmerex.common.suport.ldap.node;

/**
 * 用户节点
 */
public class Person extends Node {

    //登录账号
    private String loginId;

    private String phone;

    //邮箱账号状态：3 自动创建，0 不创建
    private int mailStatus;

    /**
     * @param dn 节点的DN
     */
    public Person(String dn) {
        super(dn);
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Per the field note, 3 creates a mail account automatically and 0 creates none.
     */
    public int getMailStatus() {
        return mailStatus;
    }

    public void setMailStatus(int mailStatus) {
        this.mailStatus = mailStatus;
    }
}
