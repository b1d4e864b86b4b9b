// Stand-in for the "Summer" hybrid SDK's SummerRes (proprietary): initResourceValue, with which the SDK looks up
// its resources by name in the app's package; this stand-in's page uses no such resources, so it keeps nothing.
package com.yyuap.summer.resource;

import android.content.Context;

public class SummerRes {

    public static void initResourceValue(Context context) {
    }
}
