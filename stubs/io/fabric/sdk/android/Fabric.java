// Stands in for Fabric: with() starts the kits given, which then find each other through kit().
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    private static final List<Kit> sKits = new ArrayList<Kit>();
    private static Fabric sInstance;

    public static synchronized Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            sKits.remove(kit(kit.getClass()));
            sKits.add(kit);
        }
        if (sInstance == null) {
            sInstance = new Fabric();
        }
        return sInstance;
    }

    /**
     * Before any with() call this stub returns null, where Fabric throws IllegalStateException.
     */
    public static synchronized <T extends Kit> T kit(Class<T> type) {
        for (Kit kit : sKits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
