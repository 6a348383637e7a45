/*
 * Holds the per-address delivery results that parseGetPushStatusResponse fills, one entry per
 * deliveryStatus element, in reply order.
 */
package com.welmerex.push.bean;

import java.util.List;

/**
 * 获取推送结果响应实体
 */
public class GetPushStatusResponse {

    private List<DeliveryInformation> deliveryStatusList;

    public List<DeliveryInformation> getDeliveryStatusList() {
        return deliveryStatusList;
    }

    public void setDeliveryStatusList(List<DeliveryInformation> deliveryStatusList) {
        this.deliveryStatusList = deliveryStatusList;
    }
}
