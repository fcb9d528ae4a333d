/*
 * Serializable holder for one user's account data, read and written only through its getters and
 * setters, with no checks or defaults. Balance is the one int field; the month-card values and
 * autoSubscribe stay Strings exactly as set.
 */
package com.lanlatro.quanquan.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * If an instance is filled by Gson through JsonUtilComm, each field name is the JSON key it is
     * read from.
     */
    private String userId;
    private String nickName;
    private String headimgurl;
    /**
     * Defaults to 0 when never set, while the String fields default to null.
     */
    private int balance;
    private String autoSubscribe;
    private String monthCardDays;
    private String monthCardTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getAutoSubscribe() {
        return autoSubscribe;
    }

    public void setAutoSubscribe(String autoSubscribe) {
        this.autoSubscribe = autoSubscribe;
    }

    public String getMonthCardDays() {
        return monthCardDays;
    }

    public void setMonthCardDays(String monthCardDays) {
        this.monthCardDays = monthCardDays;
    }

    public String getMonthCardTime() {
        return monthCardTime;
    }

    public void setMonthCardTime(String monthCardTime) {
        this.monthCardTime = monthCardTime;
    }
}
