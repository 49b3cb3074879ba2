/*
 * Mutable holder for one payment request. Fields start null or zero, except partner_out and
 * is_pay, which start as "0" and have no setter here. price is a float in yuan, for example 6.0f
 * for six yuan. Binary floats can't hold every cent value exactly, so 0.1f is stored as an
 * approximation.
 */
package com.sdk.leoapplication.model.userbean;

/**
 * 支付参数，由游戏发起支付时传入；orderID 是服务端下单后返回的订单号
 */
public class PayParam {
    /**
     * Stays null until set, for example once the order number has come back from the server.
     */
    private String orderID;
    private String payType;
    private String cpBill;
    private String extension;
    private String productId;
    private String productName;
    private String productDesc;
    // 金额，单位元
    private float price;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    // 下单时原样发给服务端的 partner_out / is_hd_pay，默认 "0"
    private String partner_out = "0";
    private String is_pay = "0";

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCpBill() {
        return cpBill;
    }

    public void setCpBill(String cpBill) {
        this.cpBill = cpBill;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Takes yuan, not cents: passing 600 means 600 yuan, not 6.
     */
    public void setPrice(float price) {
        this.price = price;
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

    /**
     * roleLevel has a setter but no getter in this class, so a value set here can't be read back
     * through PayParam.
     */
    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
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

    /**
     * With no setter, this always returns the "0" set at construction.
     */
    public String getPartner_out() {
        return partner_out;
    }

    public String getIs_pay() {
        return is_pay;
    }
}
