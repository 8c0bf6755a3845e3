// Stand-in for Fabric's Kit (the Fabric SDK is not served by the registries): a part that Fabric.with
// starts, with only what the app uses.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    Context context;

    /** The context Fabric.with handed in, or null before that. */
    protected Context getContext() {
        return context;
    }
}
