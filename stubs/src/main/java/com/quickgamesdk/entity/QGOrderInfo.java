// Stand-in for the QuickGame SDK (a sign-in and billing service, not to be had here): the order to pay.
package com.quickgamesdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class QGOrderInfo {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public void setProductOrderId(String productOrderId) { fields.put("productOrderId", productOrderId); }
    public void setOrderSubject(String orderSubject) { fields.put("orderSubject", orderSubject); }
    public void setAmount(String amount) { fields.put("amount", amount); }
    public void setCount(int count) { fields.put("count", String.valueOf(count)); }
    public void setPayParam(String payParam) { fields.put("payParam", payParam); }
    public void setExtrasParams(String extrasParams) { fields.put("extrasParams", extrasParams); }

    @Override
    public String toString() {
        return fields.toString();
    }
}
