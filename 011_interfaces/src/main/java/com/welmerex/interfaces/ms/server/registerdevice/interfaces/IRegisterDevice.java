/*
 * Defines one operation that registers device information from the request and returns a
 * RegisterDeviceResponse.
 */
package com.welmerex.interfaces.ms.server.registerdevice.interfaces;

import com.welmerex.interfaces.ms.server.registerdevice.beans.RegisterDeviceRequest;
import com.welmerex.interfaces.ms.server.registerdevice.beans.RegisterDeviceResponse;

public interface IRegisterDevice {

	RegisterDeviceResponse registerDeviceInfo(RegisterDeviceRequest requestBean);


}
