/*
 * Statistics options are a list of method names or patterns and flags for logging found tables and
 * sub-syncs, all empty or off by default. The Builder fills one instance and build returns it.
 */
package com.beltavio.android.commons.network.graph.settings.categories.statistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StatisticsSettings {


    /**
     * Collections.synchronizedList makes each add and addAll call synchronized on the list, but
     * iterating it is not synchronized.
     */
    public List<String> methodNames = Collections.synchronizedList(new ArrayList<>());
    public boolean logFoundTables = false;
    public boolean logSubSyncs = false;

    public static class Builder {

        public StatisticsSettings mOptions = new StatisticsSettings();

        /**
         * Appends the single entry ".*" to any names already listed and does not clear them;
         * calling both overloads keeps both sets.
         */
        public Builder logMethods() {
            mOptions.methodNames.add(".*");
            return this;
        }

        public Builder logMethods(String... names) {
            mOptions.methodNames.addAll(Arrays.asList(names));
            return this;
        }

        public Builder logFoundTables() {
            mOptions.logFoundTables = true;
            return this;
        }

        public Builder logSubSyncs() {
            mOptions.logSubSyncs = true;
            return this;
        }

        public StatisticsSettings build() {
            return mOptions;
        }
    }
}
