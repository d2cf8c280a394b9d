/*
 * Holds the SDK's shared static state and helpers. init runs once from the game's Activity: it
 * keeps the Activity, reads assets/config.json into CommonTool.configInfo, sets the SIM card type,
 * parses the server config and builds the main SDK object by reflection from the local
 * sdkJavaName. The JSON getters turn a null object or missing key into the default. JsonRpcCall
 * and executeMethod log their failures instead of throwing.
 */
package com.mirolia.ul;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.mirolia.utils.RefInvoke;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Scanner;

/**
 * Base of the SDK: the game's Activity starts it with init, and ad and payment classes share its
 * configs, its SDK objects and its calls into the game's Lua.
 */
public class CommonBaseSdk {
    private static final String TAG = "CommonBaseSdk";

    // 游戏Lua中接收广告展示结果的全局函数名
    public static final String Lua_Cmd_AdvShowResult = "onAdvShowResult";

    // 服务器配置
    public static JsonObject sConfigJsonObject;

    // 主通道SDK类名（本地配置sdkJavaName）与第三方SDK类名
    public static String sdkJavaName;
    public static String sdkThirdName;

    public static CommonBaseSdk sBaseSDK;
    public static CommonBaseSdk sThirdSDK;

    /**
     * Set by init and read by CommonTool.showToast, so init must come before any toast.
     */
    static Activity sActivity;

    /**
     * 游戏Activity启动时调用一次
     */
    public static void init(Activity activity, String serverConfig) {
        sActivity = activity;
        try (InputStream in = activity.getAssets().open("config.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The \A delimiter makes the whole file a single token; an empty file has no token and
            // gives "".
            CommonTool.configInfo = scanner.hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            // If the file is missing or unreadable, configInfo keeps whatever value it held before
            // this call.
            CommonLog.e(TAG, "read config.json catch err! " + e.getMessage());
        }
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts as a card; any other state, or no TelephonyManager, gives
        // CardType_NO. It is read only here, so a later SIM change needs another init.
        CommonTool.cardType = telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY
                ? CommonTool.CardType_SIM : CommonTool.CardType_NO;
        sConfigJsonObject = JsonObject.readFrom(serverConfig);
        sdkJavaName = GetJsonVal(JsonObject.readFrom(CommonTool.configInfo), "sdkJavaName", "");
        try {
            // Needs a full class name with a public no-argument constructor and a CommonBaseSdk
            // subtype; on any failure sBaseSDK keeps its earlier value rather than becoming null.
            sBaseSDK = (CommonBaseSdk) Class.forName(sdkJavaName).getConstructor().newInstance();
        } catch (Exception e) {
            CommonLog.e(TAG, "sdkJavaName is error " + e);
        }
    }

    public static String GetJsonVal(JsonObject jsonObject, String key, String defaultVal) {
        JsonValue value = jsonObject == null ? null : jsonObject.get(key);
        if (value == null) {
            return defaultVal;
        }
        // A non-string value comes back as its JSON text, so {"n":1} with key n gives "1".
        return value.isString() ? value.asString() : value.toString();
    }

    public static int GetJsonValInt(JsonObject jsonObject, String key, int defaultVal) {
        JsonValue value = jsonObject == null ? null : jsonObject.get(key);
        // asInt throws for a value that is not a JSON number; only an absent key falls back to the
        // default.
        return value == null ? defaultVal : value.asInt();
    }

    public static JsonObject GetJsonValObject(JsonObject jsonObject, String key, JsonObject defaultVal) {
        JsonValue value = jsonObject == null ? null : jsonObject.get(key);
        return value == null ? defaultVal : value.asObject();
    }

    /**
     * 调用游戏Lua全局函数cmd，参数为params的json文本
     */
    public static void JsonRpcCall(String cmd, JsonObject params) {
        try {
            // Static call, with a null receiver. Any failure, including a missing bridge class or
            // null params, is logged and dropped, so the game then gets no callback.
            RefInvoke.invokeMethod("org.cocos2dx.lib.Cocos2dxLuaJavaBridge", "callLuaGlobalFunctionWithString", null,
                    new Class[]{String.class, String.class}, new Object[]{cmd, params.toString()});
        } catch (Exception e) {
            CommonLog.e(TAG, "JsonRpcCall catch err! cmd is: " + cmd + " " + e);
        }
    }

    /**
     * 反射调用，receiver为null时调用静态方法
     */
    public static Object executeMethod(Class<?> clazz, Object receiver, String methodName, Class[] parameterTypes, Object[] args) {
        try {
            Method method = clazz.getMethod(methodName, parameterTypes);
            // getMethod finds only public methods. A void method also returns null, so null alone
            // does not tell a failure from a success.
            return method.invoke(receiver, args);
        } catch (Exception e) {
            CommonLog.e(TAG, "executeMethod catch err! methodName is: " + methodName + " " + e);
            return null;
        }
    }
}
