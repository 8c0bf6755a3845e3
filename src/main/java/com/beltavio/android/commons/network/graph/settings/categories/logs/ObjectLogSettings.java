/*
 * Holds the log targets for object logging and a global message prefix flag, empty and off by
 * default; build returns the builder's own instance.
 */
package com.beltavio.android.commons.network.graph.settings.categories.logs;

import com.beltavio.android.commons.network.graph.log.LogTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ObjectLogSettings {
    public List<LogTarget> logTargets = new ArrayList<>();
    public boolean globalMessagePrefix = false;

    public static class Builder{

        public ObjectLogSettings mOptions = new ObjectLogSettings();

        /**
         * Appends rather than replaces, so repeated calls add up and duplicate targets stay in the
         * list.
         */
        public Builder logTo(LogTarget... targets) {
            mOptions.logTargets.addAll(Arrays.asList(targets));
            return this;
        }

        public Builder globalMessagePrefix() {
            mOptions.globalMessagePrefix = true;
            return this;
        }

        public ObjectLogSettings build() {
            return mOptions;
        }
    }
}
