/*
 * A JAXB root element for the SSO check reply, holding one integer legality flag next to whatever
 * BaseInterfaceBean carries.
 */
package com.welmerex.interfaces.ms.server.postssocheck.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "PostSsoCheckResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class PostSsoCheckResponse extends BaseInterfaceBean
{

    private static final long serialVersionUID = 1L;

    /**
     * A primitive field, so it reads 0 until set; FIELD access marshals it as an isLegal element.
     */
    private int isLegal;

    public int getIsLegal() {
        return isLegal;
    }

    public void setIsLegal(int isLegal) {
        this.isLegal = isLegal;
    }
}
