/*
 * Order request that the caller fills field by field through setters; there are no getters, so the
 * values can only be read reflectively, for example when the object is serialized.
 */
package com.mk.sdk.models.biz.output;

/**
 * 下单参数，字段原样发送给计费服务器
 */
public class MKOrder {
    private String cpOrderId;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private String cpExt;
    /**
     * 单位：元
     */
    private double payMoney;
    private int payType;
    private int exchangeGoldRate;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    /**
     * The amount is stored exactly as given, in yuan and as a double, with no rounding and no
     * range check, so 0 or negative values pass through unchanged.
     */
    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }
}
