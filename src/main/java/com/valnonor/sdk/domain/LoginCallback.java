package com.valnonor.sdk.domain;

/**
 * What a successful login hands to the game.
 */
public class LoginCallback {
    public String username;
    /** Sign and timestamp from the server. */
    public String sign;
    /**
     * Kept as a long, matching the server's logintime value.
     */
    public long loginTime;
}
