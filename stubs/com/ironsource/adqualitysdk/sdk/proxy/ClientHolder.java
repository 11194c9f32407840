// Stand-in for a part of ironSource's Ad Quality SDK internals (a value found by reflection together with the declared type of the field that held it).
package com.ironsource.adqualitysdk.sdk.proxy;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ClientHolder<T> {
    private final T value;
    private final TypeToken<?> typeToken;

    public ClientHolder(T value, Type declaredType) {
        this.value = value;
        this.typeToken = TypeToken.get(declaredType);
    }

    public T get() {
        return value;
    }

    public TypeToken<?> getTypeToken() {
        return typeToken;
    }
}
