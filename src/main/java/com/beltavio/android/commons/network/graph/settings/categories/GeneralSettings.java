/*
 * General sync options default to three retries, no file logging and not a first sync. The Builder
 * sets fields on one instance and build returns that same instance, so later builder calls still
 * change it.
 */
package com.beltavio.android.commons.network.graph.settings.categories;

public class GeneralSettings {

    public int retryCount = 3;
    public boolean logToFile = false;
    public boolean isFirstSync = false;

    public static class Builder {

        public GeneralSettings mOptions = new GeneralSettings();

        public Builder retryCount(int count) {
            mOptions.retryCount = count;
            return this;
        }

        public Builder logToFile() {
            mOptions.logToFile = true;
            return this;
        }

        public Builder firstSync(boolean value) {
            mOptions.isFirstSync = value;
            return this;
        }

        public GeneralSettings build() {
            return mOptions;
        }
    }
}
