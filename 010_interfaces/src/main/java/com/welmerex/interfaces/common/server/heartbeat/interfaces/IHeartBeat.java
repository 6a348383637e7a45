package com.welmerex.interfaces.common.server.heartbeat.interfaces;

import com.welmerex.interfaces.common.server.heartbeat.beans.HeartBeatRequest;
import com.welmerex.interfaces.common.server.heartbeat.beans.HeartBeatResponse;

/**
 * 获取下网管的心跳周期
 */
public interface IHeartBeat {
    /**
     * 获取当前的心跳频率
     *
     * @param request 请求报文
     * @return 响应报文
     */
    public HeartBeatResponse loadHeartBeat(HeartBeatRequest request);
}
