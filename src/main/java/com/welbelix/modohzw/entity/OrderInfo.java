/*
 * Carries one purchase request: goods ID, name and description, amount, order number and extra
 * info. The only constructor takes all six values, so the field defaults are always replaced at
 * construction, and setters then change single fields. IJob.pay receives it together with a
 * GameRoleInfo.
 */
package com.welbelix.modohzw.entity;

/**
 * 充值信息
 * 
 */
public class OrderInfo {

	/**
	 * 商品ID
	 */
	private String goodsID = "";
	/**
	 * 支付金额
	 */
	private double payMoney = 0.00;
	/**
	 * 商品名称
	 */
	private String goodsName = "";
	/**
	 * 商品描述
	 */
	private String goodsDesc = "";
	/**
	 * 订单号
	 */
	private String orderID = "";
	/**
	 * 拓展信息
	 */
	private String extInfo = "";

    /**
     * Stores each argument as given, so a null argument replaces the empty-string default with
     * null.
     */
    public OrderInfo(String goodsID, double payMoney, String goodsName, String goodsDesc, String orderID, String extInfo) {
        this.goodsID = goodsID;
        this.payMoney = payMoney;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.orderID = orderID;
        this.extInfo = extInfo;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    /**
     * The amount is a double, so a value such as 0.1 is not held exactly and callers that need
     * whole cents should round it.
     */
    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    @Override
    public String toString() {
        // Lists all six fields; payMoney prints unquoted in Java's double form, e.g. 6.0 for an
        // amount of 6.
        return "OrderInfo{" +
                "goodsID='" + goodsID + '\'' +
                ", payMoney=" + payMoney +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDesc='" + goodsDesc + '\'' +
                ", orderID='" + orderID + '\'' +
                ", extInfo='" + extInfo + '\'' +
                '}';
    }
}
