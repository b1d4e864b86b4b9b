// Stand-in for the "Summer" hybrid SDK's SummerRes (proprietary): remembers the app's package so that
// resources can be looked up by name.
package com.yyuap.summer.resource;

import android.content.Context;

public class SummerRes {

    private static Context appContext;
    private static String packageName;

    public static void initResourceValue(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        packageName = context.getPackageName();
    }

    /** Resource id by name and type ("layout", "id", "color"...), or 0 when unknown or not initialised. */
    public static int getResId(String name, String type) {
        if (appContext == null) return 0;
        return appContext.getResources().getIdentifier(name, type, packageName);
    }

    public static String getPackageName() {
        return packageName;
    }
}
