/*
 * Declares a pause and resume contract that data loaders implement.
 */
package com.beltavio.android.commons.data.loader;

public interface DataLoaderBase {
    void pause();

    void resume();
}
