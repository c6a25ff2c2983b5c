/*
 * Callback with one method for success and one for failure, both given a PayCallback.
 */
package com.valnonor.sdk.domain;

public interface OnPayListener {
    void onPaySuccess(PayCallback payCallback);

    void onPayFail(PayCallback payCallback);
}
