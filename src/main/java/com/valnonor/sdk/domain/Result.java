package com.valnonor.sdk.domain;

/**
 * Answer of real-name verification (status, message) and of payments (z, b, c).
 */
public class Result {
    private String message;
    /**
     * One class serves two answers: a verification answer leaves z, b and c unset, a payment
     * answer leaves status and message unset.
     */
    private int status;
    private int z;
    private String b;
    private String c;

    public String getMessage() { return message; }
    public int getStatus() { return status; }
    /** 1 when the order was created. */
    public int getZ() { return z; }
    /** The server's message. */
    public String getB() { return b; }
    /** The order string for the Alipay SDK, or a payment page URL. */
    public String getC() { return c; }
}
