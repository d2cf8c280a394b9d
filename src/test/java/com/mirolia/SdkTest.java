/*
 * Checks init, the JSON helpers, ad routing and billing choice under Robolectric. Each test starts
 * from a fresh init with the server ad list Missing_StubAdv, where Missing names no class. Results
 * are read back as exact log lines: the stubs log each call they get, and the Lua bridge logs each
 * result sent to Lua. Tests change shared statics such as configInfo, advIdJson and isCloseNet3
 * directly, which is why the setup resets them.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;

import com.eclipsesource.json.JsonObject;
import com.mirolia.adv.CommonBaseAdv;
import com.mirolia.ul.CommonBaseSdk;
import com.mirolia.ul.CommonBaseThirdSdk;
import com.mirolia.ul.CommonTool;
import com.mirolia.ul.StubPaySdk;
import com.mirolia.ul.StubThirdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private static final String SERVER_CONFIG = "{\"advConfig\":{\"advShowList\":\"Missing_StubAdv\"},"
            + "\"advIdList\":{\"StubAdv\":{\"video\":\"v1\",\"banner\":\"b1\",\"interstitial\":\"i1\"}},"
            + "\"channel\":{\"channelclassname\":\"StubThirdSdk\"}}";
    private static final JsonObject ORDER = JsonObject.readFrom("{\"orderId\":\"A1\"}");

    private Activity activity;
    private CommonBaseAdv adv;

    @Before
    public void startSdk() throws Exception {
        // Clears the ad manager's singleton so that shareInstance builds a new one, and nulls the
        // other statics, so nothing an earlier test set carries over.
        Field instance = CommonBaseAdv.class.getDeclaredField("_this");
        instance.setAccessible(true);
        instance.set(null, null);
        CommonBaseAdv.advIdJson = null;
        CommonBaseSdk.sBaseSDK = null;
        CommonBaseSdk.sThirdSDK = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonBaseSdk.init(activity, SERVER_CONFIG);
        adv = CommonBaseAdv.shareInstance();
        // Drops the lines init logged, so each test compares only its own.
        ShadowLog.clear();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Uses rewardsId 7 and userData u, the values that result expects.
     */
    private void show(String type) {
        adv.insertAdvChannel(JsonObject.readFrom("{\"type\":\"" + type + "\",\"rewardsId\":7,\"userData\":\"u\"}"));
    }

    private static String result(int code, String type, String message) {
        // The exact line the bridge logs: the Lua function name, a space, then the result JSON.
        // minimal-json writes members in insertion order, so this also fixes their order. Codes
        // seen here are 0 for fail, 1 for success and 2 for cancel.
        return "onAdvShowResult {\"code\":" + code + ",\"userData\":\"u\",\"rewardsId\":7,\"type\":\"" + type
                + "\",\"message\":\"" + message + "\"}";
    }

    private void setSimState(int state) {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(state);
        // cardType is read only in init, so init runs again; this also re-creates sBaseSDK from
        // the local config.
        CommonBaseSdk.init(activity, SERVER_CONFIG);
    }

    @Test
    public void initReadsBothConfigsAndSimAndCreatesMainSdk() {
        assertTrue(CommonTool.configInfo.contains("\"isCloseNet3\""));
        assertEquals("StubThirdSdk", CommonBaseSdk.GetJsonVal(
                CommonBaseSdk.GetJsonValObject(CommonBaseSdk.sConfigJsonObject, "channel", null), "channelclassname", ""));
        assertTrue(CommonBaseSdk.sBaseSDK instanceof StubPaySdk);
        // Relies on Robolectric's default SIM state being ready.
        assertNotEquals(CommonTool.CardType_NO, CommonTool.cardType);

        setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(CommonTool.CardType_NO, CommonTool.cardType);
    }

    @Test
    public void getJsonValReturnsDefaultsAndJsonTextOfNonStrings() {
        JsonObject json = JsonObject.readFrom("{\"n\":1}");
        assertEquals("d", CommonBaseSdk.GetJsonVal(null, "n", "d"));
        assertEquals("d", CommonBaseSdk.GetJsonVal(json, "x", "d"));
        assertEquals("1", CommonBaseSdk.GetJsonVal(json, "n", "d"));
        assertEquals(3, CommonBaseSdk.GetJsonValInt(json, "x", 3));
        assertNull(CommonBaseSdk.GetJsonValObject(null, "n", null));
    }

    @Test
    public void advMgrInitSendsAdvInitToVideoChannels() {
        adv.advMgrInit();
        // Missing is passed over silently, and StubAdv gets a single advInit.
        assertEquals(Arrays.asList("advInit"), logs("StubAdv"));
    }

    @Test
    public void localListsOverrideServerListAndBannerFallsBackToIt() {
        // The local advShowList replaces the server's Missing_StubAdv and leaves only Missing, so
        // video and banner fail with code 0. Interstitial succeeds through interAdvShowList's
        // StubAdv, which has unit id i1.
        CommonTool.configInfo = "{\"advShowList\":\"Missing\",\"interAdvShowList\":\"StubAdv\"}";
        adv.getAdvIdJson();
        adv.advMgrInit();
        show("video");
        show("banner");
        show("interstitial");
        assertEquals(Arrays.asList(result(0, "video", "show adv fail!"), result(0, "banner", "show adv fail!"),
                result(1, "interstitial", "show adv success!")), logs("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void getAdvIdJsonPublishesServerAdvIdList() {
        adv.getAdvIdJson();
        assertEquals(CommonBaseSdk.sConfigJsonObject.get("advIdList"), CommonBaseAdv.advIdJson);
    }

    @Test
    public void showSkipsMissingOrThrowingChannelAndReportsSuccessOrCancelToLua() {
        // Missing has no class and BrokenAdv throws, yet the request still reaches StubAdv, whose
        // unit id v1 gives the single success line.
        CommonTool.configInfo = "{\"advShowList\":\"Missing_BrokenAdv_StubAdv\"}";
        adv.getAdvIdJson();
        adv.advMgrInit();
        show("video");
        assertEquals(result(1, "video", "show adv success!"), logs("Cocos2dxLuaJavaBridge").get(0));

        CommonBaseAdv.showAdvCancle(JsonObject.readFrom("{\"type\":\"video\"}"));
        assertEquals(result(2, "video", "user cancle show adv!"), logs("Cocos2dxLuaJavaBridge").get(1));
    }

    @Test
    public void failedChannelsEndInCodeZeroAndNextRequestStartsOver() {
        adv.advMgrInit();
        // StubAdv has no native show method, so this request fails; advIdJson is still null
        // because getAdvIdJson has not run.
        show("native");
        // With an empty id map, StubAdv finds no unit id and fails. Restoring the server map lets
        // the same list succeed, so a failure leaves nothing behind for the next request.
        CommonBaseAdv.advIdJson = new JsonObject();
        show("video");
        adv.getAdvIdJson();
        show("video");
        assertEquals(Arrays.asList(result(0, "native", "show adv fail!"), result(0, "video", "show adv fail!"),
                result(1, "video", "show adv success!")), logs("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void closeAndLifecycleReachVideoChannels() {
        adv.advMgrInit();
        // Drops the advInit line, so only the close and lifecycle calls are compared, in call
        // order.
        ShadowLog.clear();
        adv.closeAdv(JsonObject.readFrom("{\"type\":\"banner\"}"));
        CommonBaseAdv.onPause();
        CommonBaseAdv.onResume();
        CommonBaseAdv.onDestroy();
        CommonBaseAdv.onBackPressed();
        CommonBaseAdv.onStart();
        CommonBaseAdv.onRestart();
        CommonBaseAdv.onStop();
        assertEquals(Arrays.asList("closeAdv {\"type\":\"banner\"}", "advOnPause", "advOnResume", "advOnDestroy",
                "advOnBackPressed", "advOnStart", "advOnRestart", "advOnStop"), logs("StubAdv"));
    }

    @Test
    public void pusMsgToAdvChannelSkipsChannelsWithoutTheMethod() {
        // The array form takes short names and skips Missing; the single form takes a full class
        // name.
        CommonBaseAdv.pusMsgToAdvChannel(new String[]{"Missing", "StubAdv"}, "advOnStart", new Class[]{}, new Object[]{});
        CommonBaseAdv.pusMsgToAdvChannel("com.mirolia.adv.StubAdv", "advOnStop", new Class[]{}, new Object[]{});
        assertEquals(Arrays.asList("advOnStart", "advOnStop"), logs("StubAdv"));
    }

    @Test
    public void getChannelClassLoadsThirdSdkAlsoWithoutMainSdkName() {
        // With no sdkJavaName, the third SDK still comes from the server's
        // channel.channelclassname.
        CommonTool.configInfo = "{\"isCloseNet3\":\"1\"}";
        CommonBaseSdk.sdkJavaName = "";
        CommonBaseThirdSdk.getChannelClass();
        assertTrue(CommonBaseSdk.sThirdSDK instanceof StubThirdSdk);
        assertEquals("1", CommonBaseThirdSdk.isCloseNet3);
    }

    @Test
    public void initThirdAndGameExitReachThirdSdk() {
        // Sets sThirdSDK, which initThird and thirdGameExit then reach.
        CommonBaseThirdSdk.getChannelClass();
        CommonBaseThirdSdk.initThird();
        CommonBaseThirdSdk.thirdGameExit(new JsonObject());
        assertEquals(Arrays.asList("thirdInit", "gameExit"), logs("StubThirdSdk"));
    }

    @Test
    public void isNet3FailPayReadsSwitchDefaultingToZero() {
        // configInfo is read at call time, so no new init is needed; a missing isThirdPaySwitch
        // gives "0".
        CommonTool.configInfo = "{\"isThirdPaySwitch\":\"1\"}";
        assertEquals("1", CommonBaseThirdSdk.isNet3FailPay());
        CommonTool.configInfo = "{}";
        assertEquals("0", CommonBaseThirdSdk.isNet3FailPay());
    }

    @Test
    public void openThirdPayShowsToastAndOpensThirdPay() {
        CommonBaseThirdSdk.getChannelClass();
        CommonBaseThirdSdk.openThirdPay(ORDER);
        // Title and message joined by a newline, the form CommonTool.showToast builds.
        assertEquals("支付失败\n请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("openPay {\"orderId\":\"A1\"} -> unpaid"), logs("StubThirdSdk"));
    }

    @Test
    public void selectPayTypeUsesMainSdkWithSimAndNet() {
        CommonBaseThirdSdk.getChannelClass();
        // With the SIM ready and a main SDK present, the order goes to StubPaySdk.V2_openPay and
        // the third SDK gets nothing.
        CommonBaseThirdSdk.selectPayType(ORDER);
        assertEquals(Arrays.asList("V2_openPay {\"orderId\":\"A1\"} -> unpaid"), logs("StubPaySdk"));
        assertTrue(logs("StubThirdSdk").isEmpty());
    }

    @Test
    public void selectPayTypeFallsBackToThirdSdkWithoutSimNetOrMainSdk() {
        CommonBaseThirdSdk.getChannelClass();
        // Three orders, each with one condition changed: isCloseNet3 "1", then no SIM, then no
        // main SDK. All three must go to the third SDK.
        CommonBaseThirdSdk.isCloseNet3 = "1";
        CommonBaseThirdSdk.selectPayType(ORDER);
        CommonBaseThirdSdk.isCloseNet3 = "0";
        setSimState(TelephonyManager.SIM_STATE_ABSENT);
        CommonBaseThirdSdk.selectPayType(ORDER);
        setSimState(TelephonyManager.SIM_STATE_READY);
        // Set after setSimState, because its init would re-create sBaseSDK.
        CommonBaseSdk.sBaseSDK = null;
        CommonBaseThirdSdk.selectPayType(ORDER);
        assertTrue(logs("StubPaySdk").isEmpty());
        assertEquals(3, logs("StubThirdSdk").size());
    }
}
