// Stand-in for an ad network channel: logs each call it gets. A show succeeds when
// CommonBaseAdv.advIdJson holds an ad unit id for this channel and the request's type
// ({"StubAdv":{"video":"<unit id>"}}), else it fails.
package com.mirolia.adv;

import android.util.Log;

import com.eclipsesource.json.JsonValue;
import com.mirolia.ul.CommonBaseSdk;

public class StubAdv {
    private static final String TAG = "StubAdv";

    private void show(String method, JsonValue jsonValue) {
        Log.d(TAG, method + " " + jsonValue);
        String type = CommonBaseSdk.GetJsonVal(jsonValue.asObject(), "type", "");
        String unitId = CommonBaseSdk.GetJsonVal(CommonBaseSdk.GetJsonValObject(CommonBaseAdv.advIdJson, TAG, null), type, "");
        if (unitId.isEmpty()) {
            CommonBaseAdv.showAdvFail(jsonValue);
        } else {
            CommonBaseAdv.showAdvSuccess(jsonValue);
        }
    }

    public void showVideoAdv(JsonValue jsonValue) { show("showVideoAdv", jsonValue); }
    public void showBannerAdv(JsonValue jsonValue) { show("showBannerAdv", jsonValue); }
    public void showInterstitialAdv(JsonValue jsonValue) { show("showInterstitialAdv", jsonValue); }
    public void closeAdv(JsonValue jsonValue) { Log.d(TAG, "closeAdv " + jsonValue); }
    public void advInit() { Log.d(TAG, "advInit"); }
    public void advOnPause() { Log.d(TAG, "advOnPause"); }
    public void advOnResume() { Log.d(TAG, "advOnResume"); }
    public void advOnDestroy() { Log.d(TAG, "advOnDestroy"); }
    public void advOnBackPressed() { Log.d(TAG, "advOnBackPressed"); }
    public void advOnStart() { Log.d(TAG, "advOnStart"); }
    public void advOnRestart() { Log.d(TAG, "advOnRestart"); }
    public void advOnStop() { Log.d(TAG, "advOnStop"); }
}
