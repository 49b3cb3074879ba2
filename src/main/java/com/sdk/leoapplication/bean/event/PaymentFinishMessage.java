/*
 * Payment-finished event holding one flag, set only through the constructor.
 */
package com.sdk.leoapplication.bean.event;

/**
 * 支付结束事件，status 为 true 表示支付已完成，打开的支付界面收到后关闭
 */
public class PaymentFinishMessage {

    private boolean status;

    public PaymentFinishMessage(boolean status) {
        this.status = status;
    }

    public boolean isStatus() {
        return status;
    }
}
