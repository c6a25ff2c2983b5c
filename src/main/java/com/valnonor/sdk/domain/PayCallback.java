package com.valnonor.sdk.domain;

/**
 * What a payment hands to the game.
 */
public class PayCallback {
    /**
     * The only value handed back to the game.
     */
    public String msg;
}
