// Stand-in for the SDK host (not in this repository): the order that the game hands to a channel's pay.
package com.melvenor.game.sdk.platform;

public class PayData {
    private float money;
    private String boRanOrderNum;
    private String productId;
    private String productName;
    private String productDec;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    private String partyName;

    public float getMoney() { return money; }
    public void setMoney(float money) { this.money = money; }
    public String getBoRanOrderNum() { return boRanOrderNum; }
    public void setBoRanOrderNum(String boRanOrderNum) { this.boRanOrderNum = boRanOrderNum; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDec() { return productDec; }
    public void setProductDec(String productDec) { this.productDec = productDec; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getRoleVip() { return roleVip; }
    public void setRoleVip(String roleVip) { this.roleVip = roleVip; }
    public String getPartyName() { return partyName; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
}
