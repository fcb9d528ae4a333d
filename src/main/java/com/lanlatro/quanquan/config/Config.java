/*
 * Gives the API root URL, from the quanquan.api system property or a built-in local default.
 */
package com.lanlatro.quanquan.config;

/**
 * 服务器地址配置
 */
public class Config {

    /**
     * 接口根地址（结尾不带斜杠），可用系统属性 quanquan.api 覆盖
     */
    public static String getOpenNewApi() {
        return System.getProperty("quanquan.api", "http://127.0.0.1:18080");
    }
}
