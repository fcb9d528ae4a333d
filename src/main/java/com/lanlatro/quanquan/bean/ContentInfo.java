/*
 * Serializable chapter content with name, int index, text, int price, a fee type String and a
 * bought flag, through plain getters and setters.
 */
package com.lanlatro.quanquan.bean;

import java.io.Serializable;

public class ContentInfo implements Serializable {

    private String name;
    private int chapterIndex;
    private String content;
    private int price;
    private String feeType;
    /**
     * The field named isBuy gets accessors isIsBuy and setIsBuy; serializers that read fields use
     * the name isBuy.
     */
    private boolean isBuy;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public boolean isIsBuy() {
        return isBuy;
    }

    public void setIsBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }
}
