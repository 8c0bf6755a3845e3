/*
 * Two error-printing flags, both false by default. Each Builder method only turns one on, and
 * build returns the builder's own instance.
 */
package com.beltavio.android.commons.network.graph.settings.categories.statistics;

public class ErrorSettings {

    public boolean printErrors = false;
    public boolean printSyncErrors = false;

    public static class Builder {

        public ErrorSettings mOptions = new ErrorSettings();

        public Builder printErrors() {
            mOptions.printErrors = true;
            return this;
        }

        public Builder printSyncErrors() {
            mOptions.printSyncErrors = true;
            return this;
        }

        public ErrorSettings build() {
            return mOptions;
        }
    }
}
