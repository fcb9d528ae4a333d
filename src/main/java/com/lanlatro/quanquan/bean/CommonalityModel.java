package com.lanlatro.quanquan.bean;

import java.io.Serializable;

/**
 * Envelope of every answer, filled by okHttpModel: statusCode is "200" on success.
 */
public class CommonalityModel implements Serializable {

    /**
     * Compare as text, as in "200".equals(getStatusCode()). It is null when absent.
     */
    private String statusCode;
    private String errorDesc;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
