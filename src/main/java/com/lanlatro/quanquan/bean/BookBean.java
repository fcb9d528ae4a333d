/*
 * Serializable reading-record value with nested resource and chapter types. All fields are plain
 * getter and setter pairs with no checks, so any may be null or zero when not set.
 */
package com.lanlatro.quanquan.bean;

import java.io.Serializable;

/**
 * Reading record: the book, the last chapter read and when (epoch ms).
 */
public class BookBean implements Serializable {

    private long readTime;
    /**
     * May be null when absent; check before reading nested fields.
     */
    private ResourceBean resource;
    private ChapterVOBean chapterVO;

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public ResourceBean getResource() {
        return resource;
    }

    public void setResource(ResourceBean resource) {
        this.resource = resource;
    }

    public ChapterVOBean getChapterVO() {
        return chapterVO;
    }

    public void setChapterVO(ChapterVOBean chapterVO) {
        this.chapterVO = chapterVO;
    }

    /**
     * Book part of the record: id, name and cover image URL, all Strings.
     */
    public static class ResourceBean implements Serializable {

        private String id;
        private String name;
        private String coverImg;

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

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }
    }

    /**
     * Chapter part; only the chapter name is kept.
     */
    public static class ChapterVOBean implements Serializable {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
