package com.welvitro.servicev.server.proxy.response;

/**
 * Answers of the virt server proxy to the tool.
 */
public class SvpProxyResponse {
    public enum Response {
        /**
         * There are two distinct failure answers, so a caller can react to each one differently.
         */
        SUCCESS, UNAUTHORIZED, TOKEN_ERROR
    }
}
