/* Stand-in for Mob's MobSDK: initialisation of the Mob SDKs (here ShareSDK), which keeps the app context;
 * ShareSDK refuses to share before it. */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static volatile Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
