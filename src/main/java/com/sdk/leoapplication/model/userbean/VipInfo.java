/*
 * Holds VIP-related values as strings, each starting as an empty string rather than null, with a
 * plain getter and setter for each field. Nothing here parses or checks the values, so a caller
 * comparing total_pay with vip_reach_money must convert them to numbers itself.
 */
package com.sdk.leoapplication.model.userbean;

public class VipInfo {
  private String is_show="";
  private String vip_kefu_qq="";
  private String vip_kefu_weixin="";
  private String total_pay="";
  private String vip_reach_money="";

  public String getIs_show() {
    return is_show;
  }

  public void setIs_show(String is_show) {
    this.is_show = is_show;
  }

  public String getVip_kefu_qq() {
    return vip_kefu_qq;
  }

  public void setVip_kefu_qq(String vip_kefu_qq) {
    this.vip_kefu_qq = vip_kefu_qq;
  }

  public String getVip_kefu_weixin() {
    return vip_kefu_weixin;
  }

  public void setVip_kefu_weixin(String vip_kefu_weixin) {
    this.vip_kefu_weixin = vip_kefu_weixin;
  }

  public String getTotal_pay() {
    return total_pay;
  }

  public void setTotal_pay(String total_pay) {
    this.total_pay = total_pay;
  }

  public String getVip_reach_money() {
    return vip_reach_money;
  }

  public void setVip_reach_money(String vip_reach_money) {
    this.vip_reach_money = vip_reach_money;
  }
}
