/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.pay.bean.sales;

import java.util.Map;

/**
 * What a price query asks for.
 */
public class QueryPriceInfo {

    private String goodsId;
    private String goodsType;
    private Map<String, String> goodsProperties;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public Map<String, String> getGoodsProperties() {
        return goodsProperties;
    }

    public void setGoodsProperties(Map<String, String> goodsProperties) {
        this.goodsProperties = goodsProperties;
    }
}
