/*
 * Wraps an HTTP status code as a combo-box item whose label comes from toString and whose equality
 * depends only on the code.
 */
package com.welvitro.servicev.view.virt.behavior;

import org.apache.commons.httpclient.HttpStatus;

class CompleteHttpStatus {
    private static final String CHOOSE_ERROR_RESPONSE_ITEM_MESSAGE = "Choose error response";
    private static final String ERROR_ITEM_MESSAGE_TEMPLATE = "%d - %s";

    private int statusCode;

    private CompleteHttpStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public static CompleteHttpStatus from(int statusCode){
        return new CompleteHttpStatus(statusCode);
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        // Codes of 200 or below act as a "no error" choice, so 200 shows the prompt text instead
        // of "200 - OK".
        if (statusCode <= 200) {
            return CHOOSE_ERROR_RESPONSE_ITEM_MESSAGE;
        }
        // For 404 this formats the commons-httpclient reason phrase as "404 - Not Found".
        String statusText = HttpStatus.getStatusText(statusCode);
        return String.format(ERROR_ITEM_MESSAGE_TEMPLATE, statusCode, statusText);
    }

    @Override
    public boolean equals(Object obj) {
        // Null or any other type is never equal.
        if (!(obj instanceof CompleteHttpStatus)) {
            return false;
        }
        int otherStatusCode = ((CompleteHttpStatus) obj).statusCode;
        if (otherStatusCode == this.statusCode) {
            return true;
        }
        return false;
    }
}
