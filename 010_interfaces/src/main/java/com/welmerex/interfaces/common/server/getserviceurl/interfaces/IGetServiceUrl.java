/*
 * Contract for looking up a service URL: an implementation receives a GetServiceUrlRequest and
 * answers with a GetServiceUrlResponse.
 */
package com.welmerex.interfaces.common.server.getserviceurl.interfaces;

import com.welmerex.interfaces.common.server.getserviceurl.beans.GetServiceUrlRequest;
import com.welmerex.interfaces.common.server.getserviceurl.beans.GetServiceUrlResponse;

public interface IGetServiceUrl {
    public GetServiceUrlResponse loadGetServiceUrl(GetServiceUrlRequest request);
}
