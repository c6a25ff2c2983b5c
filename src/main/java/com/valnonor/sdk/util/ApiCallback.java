package com.valnonor.sdk.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of one platform request, delivered on the main thread. T is the class the JSON answer is
 * read into.
 */
public abstract class ApiCallback<T> {

    public abstract void onSuccess(T response);

    public abstract void onFailure(Exception e);

    /** The T of the anonymous subclass. */
    public Type getType() {
        // Needs a subclass that names T directly, as new ApiCallback<BaseResult>() {...} does; a
        // raw subclass throws ClassCastException here.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
