/*
 * Three skip flags for sub-syncs, each false by default. Each Builder method only turns its flag
 * on, so the builder cannot switch a flag off again. build returns the builder's own instance
 * rather than a copy.
 */
package com.beltavio.android.commons.network.graph.settings.categories;

public class SubSyncSettings {

    public boolean skipStaticMaps = false;
    public boolean skipBinaries = false;
    public boolean skipCheckingExistingFilesBinaries = false;

    public static class Builder {

        public SubSyncSettings mOptions = new SubSyncSettings();

        public Builder skipStaticMaps() {
            mOptions.skipStaticMaps = true;
            return this;
        }

        public Builder skipCheckingExistingFileBinaries() {
            mOptions.skipCheckingExistingFilesBinaries = true;
            return this;
        }

        public Builder skipBinaries() {
            mOptions.skipBinaries = true;
            return this;
        }

        public SubSyncSettings build() {
            return mOptions;
        }
    }
}
