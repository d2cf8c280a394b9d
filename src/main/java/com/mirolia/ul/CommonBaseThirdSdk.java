/*
 * Reads payment settings from the configuration and sends payment requests either to the main SDK
 * or to a third-party channel class loaded by reflection. getChannelClass builds the class name
 * from channel.channelclassname in the remote configuration, stores an instance in sThirdSDK, and
 * reads isCloseNet3 from the local configInfo. initThird creates a second instance, kept in
 * thirdObject, and calls its thirdInit. selectPayType uses V2_openPay on sBaseSDK when the card
 * type isn't CardType_NO and isCloseNet3 is "0"; otherwise it uses openPay on the third-party
 * class. getChannelClass must run first, because the other methods read sdkThirdName, sThirdSDK
 * and isCloseNet3.
 */
package com.mirolia.ul;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class CommonBaseThirdSdk extends CommonBaseSdk{

    private static final String TAG = "commonBaseSdk";

    //第三方支付开关
    public static String isThirdPaySwitch = "0";

    //主通道断网情况下是否开启第三方自由支付
    public static String isCloseNet3 = "0";

    private static Object thirdObject = null;

    public static void getChannelClass(){
        // 获取第三方渠道类
        JsonObject jsonObject = GetJsonValObject( sConfigJsonObject, "channel", null);
        // The class is loaded only when sdkThirdName is non-empty. On any failure, sThirdSDK keeps
        // its previous value.
        sdkThirdName = "com.mirolia.ul." + GetJsonVal(jsonObject,"channelclassname",null);
        Class thirdSdkClass = null;
        try {
            if(sdkThirdName != null && !sdkThirdName.isEmpty()){
                thirdSdkClass = Class.forName(sdkThirdName);
            }
        } catch (Exception e) {
            CommonLog.e( TAG, "sdkJavaName is error " + e.getMessage());
        }

        if(thirdSdkClass != null){
            try {
                sThirdSDK = (CommonBaseSdk) thirdSdkClass.newInstance();
                CommonLog.d( TAG, "sBaseSDK is not null!");
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // 断网情况下第三方支付方式的开关
        JsonObject configJson = JsonObject.readFrom(CommonTool.configInfo);
        isCloseNet3 = CommonBaseSdk.GetJsonVal(configJson,"isCloseNet3","0");
    }

    public static void initThird() {
        try {
            // thirdObject is a separate instance from sThirdSDK; if creating it fails, it keeps
            // its previous value, which is null on the first call.
            thirdObject = Class.forName(sdkThirdName).getConstructor().newInstance();
        } catch (Exception e) {
        }

        if(sThirdSDK != null){
            executeMethod(sThirdSDK.getClass(), thirdObject,"thirdInit", null, null);
        }
    }

    /**
     * Reads the switch from the local configuration again on every call, updates the static field
     * and returns it, with "0" when the key is absent.
     */
    public static String isNet3FailPay(){
        JsonObject jsonObject = JsonObject.readFrom(CommonTool.configInfo);
        // 第三方支付开关
        isThirdPaySwitch = CommonBaseSdk.GetJsonVal(jsonObject,"isThirdPaySwitch","0");
        return isThirdPaySwitch;
    }

    /**
     * 提示支付失败并打开第三方支付
     */
    public static void openThirdPay(JsonValue jsonValue){
        // With no third-party SDK loaded, neither the toast nor the pay call happens.
        if(sThirdSDK != null){
            //弹窗提示用户
            CommonTool.showToast("支付失败","请选择其他支付方式");
            executeMethod(sThirdSDK.getClass(), null, "openPay", new Class[] { JsonValue.class }, new Object[] { jsonValue });
        }
    }

    /**
     * For example, a card type other than CardType_NO with isCloseNet3 "0" and sBaseSDK set goes
     * to V2_openPay and returns. If sBaseSDK is null, isThirdPaySwitch is set to "0" and the
     * request falls through to the third-party class. With isCloseNet3 "1", it goes straight to
     * the third-party class.
     */
    public static void selectPayType(JsonValue jsonValue) {
        if(CommonTool.CardType_NO!= CommonTool.cardType&&
                "0".equals(isCloseNet3)){
            //使用主通道进行支付v2
            if(sBaseSDK != null){
                executeMethod(sBaseSDK.getClass(), null, "V2_openPay", new Class[] { JsonValue.class }, new Object[] { jsonValue });
                return;
            }else{
                isThirdPaySwitch = "0";
            }

        }

        if(sThirdSDK != null){
            executeMethod(sThirdSDK.getClass(), thirdObject, "openPay", new Class[] { JsonValue.class }, new Object[] { jsonValue });
        }
    }

    /**
     * The JSON argument is ignored; gameExit is called with no arguments.
     */
    public static void thirdGameExit(JsonValue jsonValue){
        if(sThirdSDK != null){
            executeMethod(sThirdSDK.getClass(), thirdObject,"gameExit", null, null);
        }
    }

}
