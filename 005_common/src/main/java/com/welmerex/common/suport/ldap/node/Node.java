/*
 * A node of the directory tree built from LDAP entries, identified by its DN. Each node links
 * upward through superGroup to a Group, so ancestry is found by walking that chain; depth counts
 * from 1 at the top. Person extends it with login data.
 */
package com.welmerex.common.suport.ldap.node;

import com.welmerex.common.suport.ldap.enums.SourceType;

import java.util.Date;

/**
 * 目录树中的节点（组织单位或用户），以DN标识
 */
public class Node {

    private String dn;

    private String name;

    //上级组
    private Group superGroup;

    //在树中的深度，顶级为1
    private int depth;

    //排列顺序
    private String order;

    private String uuid;

    private String orgUuid;

    private Date createTime;

    private String email;

    private SourceType sourceType;

    /**
     * @param dn 节点的DN
     */
    public Node(String dn) {
        this.dn = dn;
    }

    public boolean hasSuperGroup() {
        return superGroup != null;
    }

    /**
     * 本节点是否位于DN为dn的节点之下（沿上级组逐级查找）
     */
    public boolean isSub(String dn) {
        // Starts at the direct parent and climbs to the top, so a node is never its own sub and a
        // node without superGroup gives false; the chain must end in null for the loop to stop.
        for (Group group = superGroup; group != null; group = group.getSuperGroup()) {
            // Exact, case-sensitive comparison of the DN strings.
            if (group.getDn().equals(dn)) {
                return true;
            }
        }
        return false;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Group getSuperGroup() {
        return superGroup;
    }

    public void setSuperGroup(Group superGroup) {
        this.superGroup = superGroup;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Sort key; in the directory tests a top group gets 0001 and its first subgroup 00010001, four
     * digits per level.
     */
    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOrgUuid() {
        return orgUuid;
    }

    public void setOrgUuid(String orgUuid) {
        this.orgUuid = orgUuid;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }
}
