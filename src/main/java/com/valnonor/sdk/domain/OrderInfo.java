package com.valnonor.sdk.domain;

/**
 * The order the game pays through the platform.
 */
public class OrderInfo {
    /**
     * ApiClient sends serverId as f and roleId as c; the others go under their own names.
     */
    private String productName, productDesc, price, serverId, roleId, attach, sign;

    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    /** Price in yuan, as text. */
    public String getPrice() { return price; }
    /**
     * Passed on unchanged, e.g. "6.00" for six yuan.
     */
    public void setPrice(String price) { this.price = price; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    /** The game's order id, sent back with the payment notice. */
    public String getAttach() { return attach; }
    public void setAttach(String attach) { this.attach = attach; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
}
