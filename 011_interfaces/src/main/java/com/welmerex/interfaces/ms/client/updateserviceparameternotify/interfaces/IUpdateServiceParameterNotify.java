/*
 * Declares one operation that takes an update-service-parameter notify request and returns its
 * response; how the notification is handled is left to implementations.
 */
package com.welmerex.interfaces.ms.client.updateserviceparameternotify.interfaces;

import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.UpdateServiceParameterNotifyRequest;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.UpdateServiceParameterNotifyResponse;

public interface IUpdateServiceParameterNotify {

	UpdateServiceParameterNotifyResponse updateServiceParameterNotify(UpdateServiceParameterNotifyRequest request);
}
