/*
 * Payment request the game fills in before calling the SDK. It holds the product, amount, user,
 * server, role, the game's own order number and a passthrough value, all as strings. The
 * own-channel reporter hands it unchanged to the H5 pay flow, and the fusion reporter passes it to
 * its implementation.
 */
package com.evrolix.gamesdk.common.model.protocol.params;

/**
 * 游戏传入的支付参数
 */
public class PayParams {
    private String productId;
    private String productName;
    /**
     * Kept as a string with no unit or parsing here; GameActivity sends "6" for its 60-gem
     * product.
     */
    private String productAmount;
    /**
     * GameActivity copies LoginBean.getUid() here, so payment can only be built after a successful
     * login.
     */
    private String uid;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    /**
     * Game-side order number; GameActivity makes it unique per run from the current time in
     * milliseconds.
     */
    private String gameCno;
    /**
     * Free-form passthrough value, set to "example" by GameActivity.
     */
    private String extraData;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGameCno() {
        return gameCno;
    }

    public void setGameCno(String gameCno) {
        this.gameCno = gameCno;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
