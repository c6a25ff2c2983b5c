/*
 * Callback that receives username, sign and login time after login.
 */
package com.valnonor.sdk.domain;

public interface OnLoginListener {
    void loginSuccess(LoginCallback loginCallback);
}
