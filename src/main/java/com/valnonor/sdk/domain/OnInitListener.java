/*
 * Callback the game implements to learn that initialisation succeeded.
 */
package com.valnonor.sdk.domain;

public interface OnInitListener {
    void initSuccess();
}
