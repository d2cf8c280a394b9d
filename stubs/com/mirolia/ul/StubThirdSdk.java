// Stand-in for a third-party billing SDK (the server config's channel.channelclassname): logs
// what it gets; a payment answers unpaid.
package com.mirolia.ul;

import android.util.Log;

import com.eclipsesource.json.JsonValue;

public class StubThirdSdk extends CommonBaseSdk {
    private static final String TAG = "StubThirdSdk";

    public void thirdInit() { Log.d(TAG, "thirdInit"); }
    public static void openPay(JsonValue order) { Log.d(TAG, "openPay " + order + " -> unpaid"); }
    public void gameExit() { Log.d(TAG, "gameExit"); }
}
