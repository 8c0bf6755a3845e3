// Stand-in for the Answers event base (Fabric's Answers is not served by the registries): an event
// name with its attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {
    final Map<String, Object> attributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, Number value) {
        attributes.put(key, value);
        return (T) this;
    }

    abstract String eventName();

    @Override
    public String toString() {
        return eventName() + " " + attributes;
    }
}
