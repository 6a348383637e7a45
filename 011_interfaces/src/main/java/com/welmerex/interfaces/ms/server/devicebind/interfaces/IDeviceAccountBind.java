/*
 * Defines one operation that binds a device to an account from the request and returns the result
 * bean.
 */
package com.welmerex.interfaces.ms.server.devicebind.interfaces;

import com.welmerex.interfaces.ms.server.devicebind.beans.DeviceAccountBindRequest;
import com.welmerex.interfaces.ms.server.devicebind.beans.DeviceAccountBindResponse;

public interface IDeviceAccountBind {

	DeviceAccountBindResponse deviceAccountBind(DeviceAccountBindRequest requestBean);

}
