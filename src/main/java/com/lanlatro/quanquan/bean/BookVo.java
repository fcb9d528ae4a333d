/*
 * Serializable book value with id, name, cover, author, word count, completion, type, ccomment and
 * favorite fields, nested first- and last-chapter holders, and a local select flag. Everything
 * goes through plain getters and setters with no checks, so unset fields stay null or false.
 */
package com.lanlatro.quanquan.bean;

import java.io.Serializable;

public class BookVo implements Serializable {

    private String id;
    private String name;
    private String coverImg;
    private String authorName;
    /**
     * Kept as text, so callers must parse it before any numeric use.
     */
    private String words;
    /**
     * A String, not a boolean; its values are not checked here.
     */
    private String isFinished;
    private String bookType;
    private String ccomment;
    /**
     * Read through isFav; false when not set.
     */
    private boolean fav;
    /**
     * Either chapter holder may be null when absent; check before calling getId or getChapterIndex
     * on it.
     */
    private FirstChapterBean firstChapter;
    private LastChapterBean lastChapter;
    // 书架编辑时的选中状态，本地使用
    private boolean select;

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

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getCcomment() {
        return ccomment;
    }

    public void setCcomment(String ccomment) {
        this.ccomment = ccomment;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public FirstChapterBean getFirstChapter() {
        return firstChapter;
    }

    public void setFirstChapter(FirstChapterBean firstChapter) {
        this.firstChapter = firstChapter;
    }

    public LastChapterBean getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(LastChapterBean lastChapter) {
        this.lastChapter = lastChapter;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Keeps only the first chapter's id.
     */
    public static class FirstChapterBean implements Serializable {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Keeps only the chapter index, as a String, unlike the int index in Catalog.
     */
    public static class LastChapterBean implements Serializable {

        private String chapterIndex;

        public String getChapterIndex() {
            return chapterIndex;
        }

        public void setChapterIndex(String chapterIndex) {
            this.chapterIndex = chapterIndex;
        }
    }
}
