package com.valnonor.sdk.domain;

/**
 * A plain answer: code 1 = ok, message for the user.
 */
public class BaseResult {
    /**
     * PhoneBindDialog toasts the message either way and acts only on code 1.
     */
    private int code;
    private String message;

    public int getCode() { return code; }
    public String getMessage() { return message; }
}
