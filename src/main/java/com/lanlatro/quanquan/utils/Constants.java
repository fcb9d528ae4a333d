/*
 * Holds shared string values: app credentials, a success code, and key names such as token, userId
 * and bookId.
 */
package com.lanlatro.quanquan.utils;

public class Constants {
    /**
     * The first ten fields are not final, so any code can reassign them at runtime.
     */
    public static   String APP_ID="YOUR_WECHAT_APP_ID";
    public static String App_Secret="YOUR_WECHAT_APP_SECRET";
    public static String SUCESSCODE="200" ;
    public static String TOKEN="token";
    public static String SIGN="YOUR_SIGN_KEY";
    public static String NICKNAME="nickName";
    public static String BALANCE="balance";
    public static String  HEADIMURL="headimgurl";
    public static String  USERID="userId";
    public static String AUTOSUBSCRIBE="autoSubscribe";
    public static final String  NAME="name";
    public static final String  ID="id";
    public static final String  BOOK="book";
    public static final String  LASTINDEX="lastIndex";
    public static final String  BOOKID="bookId";
}
