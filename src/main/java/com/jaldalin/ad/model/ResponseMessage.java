package com.jaldalin.ad.model;

/**
 * The server's status answer: {"code":"100","msg":"..."}. "100" means success.
 */
public class ResponseMessage {

    private String code;

    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
