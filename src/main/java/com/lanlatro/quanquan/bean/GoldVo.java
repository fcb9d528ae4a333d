/*
 * Serializable product entry with product id, account, originalAmount and giftAmount, all Strings
 * through plain getters and setters.
 */
package com.lanlatro.quanquan.bean;

import java.io.Serializable;

public class GoldVo implements Serializable {

    private String productId;
    private String account;
    /**
     * Amounts are text, so String comparison does not order them numerically, e.g. "100" sorts
     * before "20"; parse first.
     */
    private String originalAmount;
    private String giftAmount;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(String originalAmount) {
        this.originalAmount = originalAmount;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }
}
