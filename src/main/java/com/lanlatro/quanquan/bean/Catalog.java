/*
 * Serializable chapter entry with id, name, an int chapter index, and two flags, fee and buy, read
 * through isFee and isBuy.
 */
package com.lanlatro.quanquan.bean;

import java.io.Serializable;

public class Catalog implements Serializable {

    private String id;
    private String name;
    /**
     * An int here, while BookVo's last chapter index is a String, so comparing the two needs
     * parsing.
     */
    private int chapterIndex;
    private boolean fee;
    private boolean buy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public boolean isFee() {
        return fee;
    }

    public void setFee(boolean fee) {
        this.fee = fee;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }
}
