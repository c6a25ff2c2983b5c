package com.valnonor.sdk.domain;

/**
 * A short answer: a = 1 when it worked, b the message, c a value (e.g. a gift code).
 */
public class AbcResult {
    /**
     * Read from the JSON answer; the fields have no setters.
     */
    private int a;
    private String b;
    private String c;

    public int getA() { return a; }
    public String getB() { return b; }
    public String getC() { return c; }
}
