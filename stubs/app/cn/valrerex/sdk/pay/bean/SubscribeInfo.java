/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.pay.bean;

import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import java.util.Map;

/**
 * What a subscription orders.
 */
public class SubscribeInfo {

    private String userId;
    private String usernum;
    private String accessToken;
    private GoodsService.ServiceInfo serviceInfo;
    private boolean prolongAuthSupport;
    private boolean autoSubscription;
    private PayInfo payInfo;
    private Map<String, Object> mainDeliveryItem;
    private Goods goods;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsernum(String usernum) {
        this.usernum = usernum;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setServiceInfo(GoodsService.ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setProlongAuthSupport(boolean prolongAuthSupport) {
        this.prolongAuthSupport = prolongAuthSupport;
    }

    public void setAutoSubscription(boolean autoSubscription) {
        this.autoSubscription = autoSubscription;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setMainDeliveryItem(Map<String, Object> mainDeliveryItem) {
        this.mainDeliveryItem = mainDeliveryItem;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }
}
