/*
 * Serializable offer entry with product id and name, account, originalAccount and a remark, all
 * Strings with plain getters and setters.
 */
package com.lanlatro.quanquan.bean;

import java.io.Serializable;

public class DiscountInfo implements Serializable {

    private String productId;
    private String productName;
    /**
     * account and originalAccount are Strings; any arithmetic or comparison needs parsing by the
     * caller.
     */
    private String account;
    private String originalAccount;
    private String remark;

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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOriginalAccount() {
        return originalAccount;
    }

    public void setOriginalAccount(String originalAccount) {
        this.originalAccount = originalAccount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
