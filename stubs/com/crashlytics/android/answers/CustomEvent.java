// Stand-in for Answers' CustomEvent (not served by the registries): a named event with attributes.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    private final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    @Override
    String eventName() {
        return eventName;
    }
}
