// Stand-in for a part of ironSource's Ad Quality SDK internals (supplies the fields to search in an object).
package com.ironsource.adqualitysdk.sdk.proxy;

import java.lang.reflect.Field;

public interface FieldProvider {
    Field[] getFields(Object target);
}
