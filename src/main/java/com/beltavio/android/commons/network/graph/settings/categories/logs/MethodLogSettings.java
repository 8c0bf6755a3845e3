/*
 * Holds the log targets for method logging, an empty list by default; build returns the builder's
 * own instance.
 */
package com.beltavio.android.commons.network.graph.settings.categories.logs;

import com.beltavio.android.commons.network.graph.log.LogTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MethodLogSettings {

    public List<LogTarget> logTargets = new ArrayList<>();

    public static class Builder{
        public MethodLogSettings mOptions = new MethodLogSettings();

        /**
         * Calls add up in order and keep duplicates: logTo(A) followed by logTo(A, B) leaves [A,
         * A, B].
         */
        public Builder logTo(LogTarget... targets) {
            mOptions.logTargets.addAll(Arrays.asList(targets));
            return this;
        }

        public MethodLogSettings build() {
            return mOptions;
        }
    }
}
