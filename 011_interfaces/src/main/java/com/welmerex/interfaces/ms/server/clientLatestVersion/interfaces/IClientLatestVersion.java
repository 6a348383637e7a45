/*
 * Defines one query that takes a ClientLatestVersionRequest and returns a
 * ClientLatestVersionResponse; implementations decide what "latest" means.
 */
package com.welmerex.interfaces.ms.server.clientLatestVersion.interfaces;

import com.welmerex.interfaces.ms.server.clientLatestVersion.beans.ClientLatestVersionRequest;
import com.welmerex.interfaces.ms.server.clientLatestVersion.beans.ClientLatestVersionResponse;

public interface IClientLatestVersion {

	public ClientLatestVersionResponse getClientLatestVersion(ClientLatestVersionRequest requestBean);	
}
