/*
 * Mutable holder of the logged-in user's data; every field is null or 0 until a setter fills it.
 * Most flags are Strings, so callers compare text such as "0" or "1" rather than numbers. userType
 * is the only int flag.
 */
package com.sdk.leoapplication.model.userbean;

/**
 * 登录用户信息，登录成功后由服务端返回的数据填充
 */
public class UserInfo {
    private String userId;
    private String userName;
    private String nickName;
    /**
     * token and sdkToken are separate fields with separate setters, and nothing here keeps them in
     * step.
     */
    private String token;
    private String sdkToken;
    private String headImg;
    // 1 账号 2 手机 3 游客
    private int userType;
    // 0 未绑定手机，1 已绑定
    private String bindPhone;
    /**
     * Holds the number itself. bindPhone only says whether one is bound, and nothing here makes
     * the two agree.
     */
    private String phone;
    private String eMail;
    private String qq;
    private String weixin;
    private String trueName;
    private String idNo;
    private String bind_phone_popup;
    private String is_yearcard;
    private String yearcard_popup;
    /**
     * The balance is text, so arithmetic needs parsing, for example new BigDecimal("12.50").
     */
    private String platcoin;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * nickName has no getter, so a value set here can't be read back through this class. The same
     * holds for headImg, userType, eMail, qq, weixin and is_yearcard.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * Stored as an int, so the values 1 to 3 are compared as numbers, unlike the String flags.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getBind_phone_popup() {
        return bind_phone_popup;
    }

    public void setBind_phone_popup(String bind_phone_popup) {
        this.bind_phone_popup = bind_phone_popup;
    }

    public void setIs_yearcard(String is_yearcard) {
        this.is_yearcard = is_yearcard;
    }

    public String getYearcard_popup() {
        return yearcard_popup;
    }

    public void setYearcard_popup(String yearcard_popup) {
        this.yearcard_popup = yearcard_popup;
    }

    public String getPlatcoin() {
        return platcoin;
    }

    public void setPlatcoin(String platcoin) {
        this.platcoin = platcoin;
    }
}
