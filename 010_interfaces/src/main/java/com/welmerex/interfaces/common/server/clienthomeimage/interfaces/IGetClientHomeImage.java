/*
 * Declares the service call through which a client fetches the home image list, returned inside a
 * GetClientHomeImageResponse.
 */
package com.welmerex.interfaces.common.server.clienthomeimage.interfaces;

import com.welmerex.interfaces.common.server.clienthomeimage.beans.GetClientHomeImageRequest;
import com.welmerex.interfaces.common.server.clienthomeimage.beans.GetClientHomeImageResponse;

/**
 * <p>客户端获取首页展示图</p>
 */
public interface IGetClientHomeImage {
	
	public GetClientHomeImageResponse getImage(GetClientHomeImageRequest request);
	
	
	

}
