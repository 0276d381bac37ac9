/*
 * Collects a game role's fields as string pairs for the SDK's query strings and upload form. Each
 * setter stores its value under a fixed key, and getParams hands out the map that NorriRiaManager
 * walks. The LinkedHashMap keeps the order in which each key was first set, so parameters go out
 * in that order. Setting a key again replaces its value without moving it, and a field that was
 * never set is absent rather than empty.
 */
package com.norriria.usrcck.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** The role that the game reports, as the parameters that the SDK sends. */
public class GameRoleData {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void setServerId(String serverId) { params.put("serverId", serverId); }
    public void setServerName(String serverName) { params.put("serverName", serverName); }
    public void setRoleId(String roleId) { params.put("roleId", roleId); }
    public void setRoleName(String roleName) { params.put("roleName", roleName); }
    public void setRoleLevel(String roleLevel) { params.put("roleLevel", roleLevel); }
    public void setRoleBalance(String roleBalance) { params.put("roleBalance", roleBalance); }
    public void setPartyRoleId(String partyRoleId) { params.put("partyRoleId", partyRoleId); }
    public void setRolePower(String rolePower) { params.put("rolePower", rolePower); }
    public void setVipLevel(String vipLevel) { params.put("vipLevel", vipLevel); }
    public void setRoleGender(String roleGender) { params.put("roleGender", roleGender); }
    public void setPartyName(String partyName) { params.put("partyName", partyName); }
    public void setProfessionId(String professionId) { params.put("professionId", professionId); }
    public void setProfession(String profession) { params.put("profession", profession); }
    public void setFriendList(String friendList) { params.put("friendList", friendList); }
    public void setEventName(String eventName) { params.put("eventName", eventName); }

    /**
     * Returns the map itself rather than a copy, so a caller's changes alter this role.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
