/*
 * One parameter of a node, made of key, name, value, rule and memo strings mapped by JAXB field
 * access. Entries are listed under the paras wrapper of NodeParameter, and the class implements
 * Comparable by matching its descriptive fields.
 */
package com.welmerex.interfaces.common.client.getnodeparameter.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ParaListInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class ParaListInfo implements Serializable, Comparable<ParaListInfo> {

	/**
	 * 参数key
	 */
	@XmlElement
	private String paraKey;

	/**
	 * 参数名称
	 */
	@XmlElement
	private String paraName;

	/**
	 * 参数值
	 */
	@XmlElement
	private String paraValue;

	/**
	 * 参数规则
	 */
	@XmlElement
	private String paraRule;

	/**
	 * 备注内容
	 */
	@XmlElement
	private String paraMemo;

	private static final long serialVersionUID = 1L;

	public String getParaKey() {
		return paraKey;
	}

	public void setParaKey(String paraKey) {
		this.paraKey = paraKey;
	}

	public String getParaName() {
		return paraName;
	}

	public void setParaName(String paraName) {
		this.paraName = paraName;
	}

	public String getParaValue() {
		return paraValue;
	}

	public void setParaValue(String paraValue) {
		this.paraValue = paraValue;
	}

	public String getParaRule() {
		return paraRule;
	}

	public void setParaRule(String paraRule) {
		this.paraRule = paraRule;
	}

	public String getParaMemo() {
		return paraMemo;
	}

	public void setParaMemo(String paraMemo) {
		this.paraMemo = paraMemo;
	}

	/**
	 * Returns 0 only when paraKey, paraName, paraRule and paraMemo all match dest ignoring case,
	 * and -1 at the first mismatch; paraValue is not compared. All four compared fields of this
	 * object must be non-null, since equalsIgnoreCase is called on them. Example: keys "Port" and
	 * "port" with equal name, rule and memo give 0.
	 */
	@Override
	public int compareTo(ParaListInfo dest) {
		if (this.paraKey.equalsIgnoreCase(dest.getParaKey())) {
			if (this.paraName.equalsIgnoreCase(dest.getParaName())) {
				if (this.paraRule.equalsIgnoreCase(dest.getParaRule())) {
					if (this.paraMemo.equalsIgnoreCase(dest.getParaMemo())) {
						return 0;
					} else {
						return -1;
					}
				} else {
					return -1;
				}
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}
}
