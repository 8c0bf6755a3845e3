// Stand-in for the Fabric SDK (not served by the registries): starts the kits handed to it; the kits
// report to the device log instead of a remote service.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static volatile Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        List<Kit> list = new ArrayList<>();
        for (Kit kit : kits) {
            kit.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            list.add(kit);
        }
        synchronized (Fabric.class) {
            singleton = new Fabric(Collections.unmodifiableList(list));
        }
        return singleton;
    }

    /** The started kit of this type, or null when Fabric.with did not start one. */
    public static <T extends Kit> T getKit(Class<T> type) {
        Fabric fabric = singleton;
        if (fabric == null) return null;
        for (Kit kit : fabric.kits) {
            if (type.isInstance(kit)) return type.cast(kit);
        }
        return null;
    }
}
