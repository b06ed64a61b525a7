// Stand-in for Fabric (io.fabric.sdk:fabric), which the registry does not serve: keeps the kits it
// is given so that they can be found again; it talks to no service.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Fabric {

    private static volatile Fabric singleton;

    private final Context context;
    private final Map<Class<? extends Kit>, Kit> kits = new LinkedHashMap<>();

    private Fabric(Context context) {
        this.context = context;
    }

    /** Keeps each kit (the first call wins) and starts it with the application context. */
    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                Fabric fabric = new Fabric(context.getApplicationContext() != null
                        ? context.getApplicationContext() : context);
                for (Kit kit : kits) {
                    fabric.kits.put(kit.getClass(), kit);
                    kit.onStart(fabric.context);
                }
                singleton = fabric;
            }
            return singleton;
        }
    }

    /** The kit of that class given to with(), or null when with() has not been called with one. */
    public static <T extends Kit> T getKit(Class<T> kitClass) {
        Fabric fabric = singleton;
        return fabric == null ? null : kitClass.cast(fabric.kits.get(kitClass));
    }
}
