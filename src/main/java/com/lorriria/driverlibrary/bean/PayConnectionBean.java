/*
 * Payment message with the same event, data and err shape as ConnectionBean, but with data fixed
 * to PayBean.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 支付消息，data为PayBean
 */
public class PayConnectionBean {
    public String event;
    public PayBean data;
    public String err;
}
