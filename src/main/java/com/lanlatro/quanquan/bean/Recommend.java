/*
 * Holds one recommended book as plain string fields, set and read only through getters and setters
 * that do no checking, parsing or conversion. Even count-like fields such as words and downnum
 * stay text, so callers must parse them before doing any arithmetic. Implementing Serializable
 * lets a whole instance be passed through Java serialization.
 */
package com.lanlatro.quanquan.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the JVM derives one from the class shape, so adding, removing
 * or renaming a field makes older serialized copies fail to deserialize.
 */
public class Recommend implements Serializable{

    /**
     * Every field starts null, and its getter returns null until the matching setter runs.
     */
    private String limittime;
    private String id;
    private String name;
    private String authorName;
    private String bookType;
    private String isFinished;
    private String words;
    private String downnum;
    private String coverImg;
    private String modifyTime;
    private String ccomment;

    public String getLimittime() {
        return limittime;
    }

    public void setLimittime(String limittime) {
        this.limittime = limittime;
    }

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

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getDownnum() {
        return downnum;
    }

    public void setDownnum(String downnum) {
        this.downnum = downnum;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getCcomment() {
        return ccomment;
    }

    public void setCcomment(String ccomment) {
        this.ccomment = ccomment;
    }
}
