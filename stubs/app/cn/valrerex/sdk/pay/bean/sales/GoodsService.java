/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.pay.bean.sales;

import java.util.List;
import java.util.Map;

/**
 * One priced service of a goods item: its result, description, payments and delivery item.
 */
public class GoodsService {

    private String resultCode;
    private ServiceInfo serviceInfo;
    private List<Payment> payments;
    private long lastPrice;
    private Map<String, Object> mainDeliveryItem;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }

    public long getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(long lastPrice) {
        this.lastPrice = lastPrice;
    }

    public Map<String, Object> getMainDeliveryItem() {
        return mainDeliveryItem;
    }

    public void setMainDeliveryItem(Map<String, Object> mainDeliveryItem) {
        this.mainDeliveryItem = mainDeliveryItem;
    }

    public static class ServiceInfo {

        private String name;
        private boolean supportProlongAuth;
        private boolean autoSubscriptionSupport;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSupportProlongAuth() {
            return supportProlongAuth;
        }

        public void setSupportProlongAuth(boolean supportProlongAuth) {
            this.supportProlongAuth = supportProlongAuth;
        }

        public boolean isAutoSubscriptionSupport() {
            return autoSubscriptionSupport;
        }

        public void setAutoSubscriptionSupport(boolean autoSubscriptionSupport) {
            this.autoSubscriptionSupport = autoSubscriptionSupport;
        }
    }
}
