// Stand-in for Fabric (io.fabric.sdk:fabric), which the registry does not serve: the base of the
// kits that Fabric.with() is given.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    private Context context;

    /** Called by Fabric.with() with the application context. */
    protected void onStart(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
