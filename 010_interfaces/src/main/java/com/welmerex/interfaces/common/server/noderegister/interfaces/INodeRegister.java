/*
 * Contract for registering a node: an implementation takes the node's NodeRegisterRequest and
 * returns a NodeRegisterResponse whose registerId holds the outcome.
 */
package com.welmerex.interfaces.common.server.noderegister.interfaces;

import com.welmerex.interfaces.common.server.noderegister.beans.NodeRegisterRequest;
import com.welmerex.interfaces.common.server.noderegister.beans.NodeRegisterResponse;

public interface INodeRegister {
    /**
     * 节点注册到NMS
     *
     * @param request 请求对象
     * @return 节点注册的唯一id
     */
    public NodeRegisterResponse loadNodeRegister(NodeRegisterRequest request);

}
