/*
 * Serializable comment entry with id, text, creation time, counts kept as text, an approve flag
 * and a nested user. Plain getters and setters with no checks.
 */
package com.lanlatro.quanquan.bean;

import java.io.Serializable;

public class CommitInfo implements Serializable {

    private String id;
    private String content;
    // 毫秒时间戳
    private String createTime;
    /**
     * approval and replyCount are Strings, so any number in them must be parsed by the caller;
     * approve is the separate boolean.
     */
    private String approval;
    private boolean approve;
    private String replyCount;
    /**
     * May be null when absent; check before reading the nested fields.
     */
    private UserBean user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getApproval() {
        return approval;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public boolean isApprove() {
        return approve;
    }

    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Nested author data: nickName and headimgurl, both Strings.
     */
    public static class UserBean implements Serializable {

        private String nickName;
        private String headimgurl;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }
    }
}
