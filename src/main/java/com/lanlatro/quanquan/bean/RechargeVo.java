/*
 * Serializable record of amount, type, consume and consumeTime, all Strings with getters and
 * setters and no parsing or checks.
 */
package com.lanlatro.quanquan.bean;

import java.io.Serializable;

public class RechargeVo implements Serializable {

    private String amount;
    private String type;
    private String consume;
    private String consumeTime;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(String consumeTime) {
        this.consumeTime = consumeTime;
    }
}
