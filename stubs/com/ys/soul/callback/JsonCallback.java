/*
 * Stand-in for Soul's JSON callback: built with a Gson TypeToken that names the reply's type;
 * Soul parses the reply body by it and calls onSuccess, or onError when the call or parse fails.
 */
package com.ys.soul.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.model.Response;

public abstract class JsonCallback<T> {
    private final TypeToken<T> typeToken;

    public JsonCallback(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    public T convert(String json) {
        return new Gson().fromJson(json, typeToken.getType());
    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onError(Response<T> response);
}
