/*
 * Serializable record of one spend: book name, amount and time, all kept as Strings with no
 * parsing, through plain getters and setters.
 */
package com.lanlatro.quanquan.bean;

import java.io.Serializable;

public class Consume implements Serializable {

    private String bookName;
    private String amount;
    private String consumeTime;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(String consumeTime) {
        this.consumeTime = consumeTime;
    }
}
