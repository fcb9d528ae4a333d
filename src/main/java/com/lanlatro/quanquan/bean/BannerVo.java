/*
 * Serializable banner entry holding a book id and an image URL as Strings, read and written
 * through plain getters and setters.
 */
package com.lanlatro.quanquan.bean;

import java.io.Serializable;

public class BannerVo implements Serializable {

    private String bookId;
    private String imgUrl;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
