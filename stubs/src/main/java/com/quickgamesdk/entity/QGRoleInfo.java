// Stand-in for the QuickGame SDK (a sign-in and billing service, not to be had here): the role that it is told.
package com.quickgamesdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class QGRoleInfo {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public void setRoleId(String roleId) { fields.put("roleId", roleId); }
    public void setRoleName(String roleName) { fields.put("roleName", roleName); }
    public void setRoleLevel(String roleLevel) { fields.put("roleLevel", roleLevel); }
    public void setServerName(String serverName) { fields.put("serverName", serverName); }
    public void setVipLevel(String vipLevel) { fields.put("vipLevel", vipLevel); }
    public void setBalance(String balance) { fields.put("balance", balance); }
    public void setPartyName(String partyName) { fields.put("partyName", partyName); }

    @Override
    public String toString() {
        return fields.toString();
    }
}
