// Stand-in for the main billing SDK (the local config's sdkJavaName): logs the order it gets
// and answers unpaid.
package com.mirolia.ul;

import android.util.Log;

import com.eclipsesource.json.JsonValue;

public class StubPaySdk extends CommonBaseSdk {
    public static void V2_openPay(JsonValue order) {
        Log.d("StubPaySdk", "V2_openPay " + order + " -> unpaid");
    }
}
