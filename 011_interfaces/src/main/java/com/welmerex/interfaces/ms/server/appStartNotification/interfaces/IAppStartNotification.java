/*
 * Defines one call that takes an AppStartNotificationRequest and returns the matching
 * AppStartNotificationResponse for the caller.
 */
package com.welmerex.interfaces.ms.server.appStartNotification.interfaces;

import com.welmerex.interfaces.ms.server.appStartNotification.beans.AppStartNotificationRequest;
import com.welmerex.interfaces.ms.server.appStartNotification.beans.AppStartNotificationResponse;

public interface IAppStartNotification {

	public AppStartNotificationResponse getAppStartNotification(AppStartNotificationRequest requestBean);	
}
