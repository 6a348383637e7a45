/*
 * Defines one call that maps an app start image request to its response bean.
 */
package com.welmerex.interfaces.ms.server.appStartImage.interfaces;

import com.welmerex.interfaces.ms.server.appStartImage.beans.AppStartImgRequest;
import com.welmerex.interfaces.ms.server.appStartImage.beans.AppStartImgResponse;

public interface IAppStartImg {

	AppStartImgResponse getAppStartImg(AppStartImgRequest requestBean);
}
