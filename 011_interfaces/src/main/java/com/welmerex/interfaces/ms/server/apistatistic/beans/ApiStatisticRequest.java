/*
 * A JAXB root element that carries a batch of API visit records in the report request; with FIELD
 * access, the list is bound directly and not through the getter.
 */
package com.welmerex.interfaces.ms.server.apistatistic.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ApiStatisticRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class ApiStatisticRequest extends BaseInterfaceRequestBean {
	
	private static final long serialVersionUID = 1L;
	
	@XmlElement
	private List<ApiVistInfo> apiVistInfos;
	
	public List<ApiVistInfo> getApiVistInfos() {
		// When the field is null, a new empty list is returned but not stored, so anything added
		// to it is lost; call the setter first.
		return apiVistInfos == null ? new ArrayList<ApiVistInfo>() : apiVistInfos;
	}

	public void setApiVistInfos(List<ApiVistInfo> apiVistInfos) {
		this.apiVistInfos = apiVistInfos;
	}
	
}
