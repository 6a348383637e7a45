/*
 * Response that wraps one ClientBean next to the inherited result code and message; clientBean
 * stays null until it is set.
 */
package com.welmerex.interfaces.ms.server.clientLatestVersion.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

/**
 * 查询客户端最新版本应答。
 */
public class ClientLatestVersionResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

	private ClientBean clientBean;

	public ClientBean getClientBean() {
		return clientBean;
	}

	public void setClientBean(ClientBean clientBean) {
		this.clientBean = clientBean;
	}

}
