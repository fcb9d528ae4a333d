/*
 * Serializable share entry built with a title, text content and an int drawable value. Each field
 * can be replaced later through its setter.
 */
package com.lanlatro.quanquan.bean;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    private String title;
    private String content;
    private int drawable;

    public ShareInfo(String title, String content, int drawable) {
        this.title = title;
        this.content = content;
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
