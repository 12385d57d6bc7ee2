/*
 * Read-only holder of an order id and its payment status; the fields have no setters or
 * constructor, so they can only be filled reflectively.
 */
package com.mk.sdk.models.biz;

/**
 * 计费服务器返回的订单号和状态，status为1表示已支付
 */
public class MKOrderIdStatusModel {
    private String orderId;
    private int status;

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "MKOrderIdStatusModel{orderId='" + orderId + "', status=" + status + '}';
    }
}
