/*
 * Holds one order as string pairs in the order they were set, in the same way as GameRoleData.
 * getParams returns the live map, which SdkShowRecharge appends right after app_id.
 */
package com.norriria.usrcck.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** The order that the recharge page takes, as the parameters that the SDK sends. */
public class OrderInfo {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void setCpOrderID(String cpOrderID) { params.put("cpOrderID", cpOrderID); }
    /**
     * Stored via String.valueOf with no range check, so setAmount(700) gives "700" and -5 gives
     * "-5".
     */
    public void setAmount(int amount) { params.put("amount", String.valueOf(amount)); }
    public void setCount(int count) { params.put("count", String.valueOf(count)); }
    public void setGoodsID(String goodsID) { params.put("goodsID", goodsID); }
    public void setGoodsName(String goodsName) { params.put("goodsName", goodsName); }
    public void setGoodsDesc(String goodsDesc) { params.put("goodsDesc", goodsDesc); }
    public void setExtrasParams(String extrasParams) { params.put("extrasParams", extrasParams); }

    public Map<String, String> getParams() {
        return params;
    }
}
