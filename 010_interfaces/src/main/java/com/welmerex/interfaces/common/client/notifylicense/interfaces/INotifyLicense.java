/*
 * Declares one method that maps a NotifyLicenseRequest to a NotifyLicenseResponse, the contract
 * for handling license notices.
 */
package com.welmerex.interfaces.common.client.notifylicense.interfaces;

import com.welmerex.interfaces.common.client.notifylicense.beans.NotifyLicenseRequest;
import com.welmerex.interfaces.common.client.notifylicense.beans.NotifyLicenseResponse;

public interface INotifyLicense {
	public NotifyLicenseResponse loadNotifyLicense(NotifyLicenseRequest request);
}
