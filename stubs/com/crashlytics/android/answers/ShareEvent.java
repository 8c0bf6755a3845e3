// Stand-in for Answers' ShareEvent (not served by the registries): a share with its content type.
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent<ShareEvent> {
    public ShareEvent putContentType(String contentType) {
        attributes.put("contentType", contentType);
        return this;
    }

    @Override
    String eventName() {
        return "share";
    }
}
