/*
 * Callback the game implements to hear the player logged out.
 */
package com.valnonor.sdk.domain;

public interface OnLogoutListener {
    void logout();
}
