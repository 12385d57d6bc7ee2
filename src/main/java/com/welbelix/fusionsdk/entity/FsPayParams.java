/*
 * Payment parameters the game fills in before calling FusionSDK.pay, which copies each of them
 * into an MKOrder. The string fields start as empty strings rather than null, and the numeric
 * fields stay 0 until they are set.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 支付参数，金额单位为元
 */
public class FsPayParams {
    private String cpOrderId = "";
    private String goodsId = "";
    private String goodsName = "";
    private String goodsDesc = "";
    private String cpExt = "";
    private double payMoney;
    private int exchangeGoldRate;
    /**
     * payType and exchangeGoldRate are not read or checked in this class; FusionSDK copies them as
     * they are.
     */
    private int payType;

    public String getCpOrderId() {
        return cpOrderId;
    }

    /**
     * The setters take null as given and do not restore the empty default, so a null set here is
     * passed on to the order.
     */
    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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

    public String getCpExt() {
        return cpExt;
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    /**
     * No rounding or range check is done here; the amount reaches the order exactly as it was set.
     */
    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
