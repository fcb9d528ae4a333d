/*
 * Serializable entry with a pack id, a name and an image URL, all Strings read and written through
 * getters and setters.
 */
package com.lanlatro.quanquan.bean;

import java.io.Serializable;

public class GirlVo implements Serializable {

    private String packId;
    private String name;
    private String imgUrl;

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
