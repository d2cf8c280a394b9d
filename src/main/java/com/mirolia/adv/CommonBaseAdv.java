/*
 * Sends ad requests and activity lifecycle events to ad channel classes in the com.mirolia.adv
 * package, found and built by reflection from class names in the configuration. advMgrInit builds
 * one channel list per ad type from the remote and local configuration, then broadcasts advInit to
 * the default list. insertAdvChannel keeps one instance per ad type in a map that it hands on to
 * each new instance, records the reward id and user data, and calls showAdv, which tries channels
 * in list order using advIndex. Channels report back through showAdvSuccess, showAdvFail or
 * showAdvCancle, which look up the per-type instance in the singleton's map. So insertAdvChannel
 * must run on shareInstance(), or on an instance that shares its map, for a result to be sent.
 */
package com.mirolia.adv;

import android.util.Log;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.mirolia.ul.CommonBaseSdk;
import com.mirolia.ul.CommonTool;
import com.mirolia.utils.CheckClassInvalid;
import com.mirolia.utils.RefInvoke;

import java.util.HashMap;
import java.util.Map;

public class CommonBaseAdv extends CommonBaseSdk{
    private static final String TAG = "CommonBaseAdv";

    /**
     * Created on first use by shareInstance and used by every static callback and lifecycle
     * method.
     */
    private static CommonBaseAdv _this = null;

    // 当前渠道的广告展示列表
    private String advShowList = "";
    /**
     * Filled from advIdList in the remote configuration by getAdvIdJson and never written anywhere
     * else here.
     */
    public static JsonObject advIdJson;

    // 是否为第一次加载渠道，用于广告的初始化
    private boolean isFirst = true;

    // 广告展示列表
    private String[] advList;

    // 广告列表：将不同广告列表保存在一个json对象中
    private JsonObject advListMap;

    // 当前已经展示的广告,用于广告的切换
    private int advIndex = 0;

    // 广告类型Map表
    private Map<String, String> advTypeMap = new HashMap<>();

    // 广告对象列表
    private Map<String, CommonBaseAdv> advObjList = new HashMap<>();
    /**
     * Both values are copied from the request in insertAdvChannel and echoed unchanged in every
     * result message for that ad type.
     */
    private String advUserData = "";
    private int advRewardId = 0;

    private String advType = "";



    /**
     * Used for the singleton: advList stays null until advMgrInit runs, and advObjList starts
     * empty. advTypeMap turns a request's type into the name of the method called on a channel
     * class, and an unlisted type maps to null.
     */
    public CommonBaseAdv(){
        advTypeMap.put("video","showVideoAdv");
        advTypeMap.put("banner","showBannerAdv");
        advTypeMap.put("interstitial","showInterstitialAdv");
        advTypeMap.put("native","showNativeAdv");
        advTypeMap.put("gift","showGiftAdv");
        advTypeMap.put("icon","showIconAdv");
    }

    /**
     * Used for per-type instances: each gets its own channel order but the caller's map itself, so
     * every instance built this way reads and writes the same map.
     */
    public CommonBaseAdv(String[] advList,Map<String, CommonBaseAdv> advObjList) {
        // 获取当前渠道的广告展示列表
        this.advList = advList;
        this.advObjList = advObjList;
        advTypeMap.put("video","showVideoAdv");
        advTypeMap.put("banner","showBannerAdv");
        advTypeMap.put("interstitial","showInterstitialAdv");
        advTypeMap.put("native","showNativeAdv");
        advTypeMap.put("gift","showGiftAdv");
        advTypeMap.put("icon","showIconAdv");
    }


    /**
     * The remote advConfig.advShowList is the base, a local advShowList replaces it, and
     * interAdvShowList and bannerAdvShowList fall back to that result. For example, remote "A_B"
     * with local advShowList "C" and no other keys gives "C" for video, banner and interstitial.
     * If the local config fails to parse, all three get the remote value.
     */
    private void getAdvList(){
        JsonObject advJsonObject;

        String interAdvStr = "";
        String bannerAdvStr = "";

        advListMap = new JsonObject();
        // The string "null" marks a missing entry, so a key absent from both sources leaves the
        // literal "null" as the list.
        String advInfo = GetJsonVal(GetJsonValObject( sConfigJsonObject, "advConfig", null), "advShowList","null");

        try {
            // 获取本地配置信息advShowList
            advJsonObject = JsonObject.readFrom(CommonTool.configInfo);
            String advStr = GetJsonVal(advJsonObject,"advShowList","null");
            if(!"null".equals(advStr)){
                advInfo = advStr;
            }
            // 获取插屏广告展示列表
            interAdvStr = GetJsonVal(advJsonObject,"interAdvShowList",advInfo);
            bannerAdvStr = GetJsonVal(advJsonObject,"bannerAdvShowList",advInfo);
        }catch (Exception e){
            Log.e(TAG,"get cop info catch err!");
            interAdvStr = advInfo;
            bannerAdvStr = advInfo;
            // 默认广告配置
            advListMap.set("video",advInfo);
            advListMap.set("banner",advInfo);
            advListMap.set("interstitial", advInfo);
        }
        // 默认广告配置
        advListMap.set("video",advInfo);
        advListMap.set("banner",bannerAdvStr);
        advListMap.set("interstitial", interAdvStr);
        Log.d(TAG,"advList is: " + advListMap.toString());
    }


    public void getAdvIdJson(){
        advIdJson  = GetJsonValObject( sConfigJsonObject, "advIdList", null);
    }

    /**
     * 分发广告中间件生命周期onCreate
     */
    public void advMgrInit(){
        // 获取插屏广告展示列表
        getAdvList();
        // 保存默认的展示列表
        advShowList = GetJsonVal(advListMap,"video","null");
        // 获取广告展示列表
        advList = advShowList.split("_");
        // advShowList was split on underscores, so "A_B" becomes ["A","B"], which resolve to
        // com.mirolia.adv.A and com.mirolia.adv.B.
        Log.d(TAG,"Adv show List is: " + advShowList);

        // Channels without a no-argument advInit are skipped during the broadcast.
        pusMsgToAdvChannel(advList,"advInit",new Class[]{},new Object[]{});
    }

    /**
     * 插入广告渠道，当其他（主要是活动模块）中需要展示广告时，由其他模块完成广告渠道加载，实现广告解耦
     */
    public void insertAdvChannel(JsonValue jsonValue){
        // A non-object value makes asObject throw here, before any instance or field is touched.
        JsonObject jsonObject = jsonValue.asObject();
        String advType = GetJsonVal(jsonObject,"type","video");
        // Types that have no entry of their own, such as "native" or "gift", use the default list.
        String[] advContainer = GetJsonVal(advListMap, advType, advShowList).split("_");
        //判断广告对象是否存在
        CommonBaseAdv commonBaseAdv ;
        // A reused instance keeps the channel list it was built with and its current advIndex.
        if(advObjList.get(advType) == null){
            commonBaseAdv = new CommonBaseAdv(advContainer,advObjList);
        }else{
            commonBaseAdv = advObjList.get(advType);
        }

        advObjList.put(advType,commonBaseAdv);
        try {
            // These fields must be set before showAdv, because a channel may call showAdvSuccess
            // or showAdvFail right away, and those read them.
            commonBaseAdv.advType = advType;
            commonBaseAdv.advRewardId = GetJsonValInt( jsonObject,"rewardsId", 0);
            commonBaseAdv.advUserData = GetJsonVal( jsonObject,"userData", "sdk get advUserData is null!");
            commonBaseAdv.showAdv(jsonValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭广告
     */
    public void closeAdv(JsonValue jsonValue){
        // Sent to each channel in this instance's list that has closeAdv(JsonValue).
        pusMsgToAdvChannel(advList,"closeAdv",new Class[]{JsonValue.class},new Object[]{jsonValue});
    }

    /**
     * The lifecycle forwarders use the singleton's list; before advMgrInit that list is null, so
     * the call throws inside the try and is only logged.
     */
    public static void onPause() {
        try {
            pusMsgToAdvChannel(shareInstance().advList, "advOnPause", new Class[]{}, new Object[]{});
        }catch (Exception e){
            Log.e(TAG,"onPause catch err!");
        }
    }

    public static void onResume() {
        try {
            pusMsgToAdvChannel(shareInstance().advList, "advOnResume", new Class[]{}, new Object[]{});
        }catch (Exception e){
            Log.e(TAG,"onResume catch err!");
        }
    }

    public static void onDestroy() {
        try {
            pusMsgToAdvChannel(shareInstance().advList, "advOnDestroy", new Class[]{}, new Object[]{});
        }catch (Exception e){
            Log.e(TAG,"onDestroy catch err!");
        }
    }

    public static void onBackPressed() {
        try {
            pusMsgToAdvChannel(shareInstance().advList, "advOnBackPressed", new Class[]{}, new Object[]{});
        }catch (Exception e){
            Log.e(TAG,"onBackPressed catch err!");
        }
    }

    public static void onStart(){
        try {
            pusMsgToAdvChannel(shareInstance().advList, "advOnStart", new Class[]{}, new Object[]{});
        }catch (Exception e){
            Log.e(TAG,"onStart catch err!");
        }
    }

    public static void onRestart(){
        try {
            pusMsgToAdvChannel(shareInstance().advList, "advOnRestart", new Class[]{}, new Object[]{});
        }catch (Exception e){
            Log.e(TAG,"onRestart catch err!");
        }
    }

    public static void onStop(){
        try {
            pusMsgToAdvChannel(shareInstance().advList, "advOnStop", new Class[]{}, new Object[]{});
        }catch (Exception e){
            Log.e(TAG,"onStop catch err!");
        }
    }
    /**
     * 广告管理类实现单例
     */
    public static CommonBaseAdv shareInstance()
    {
        if (_this == null)
        {
            _this = new CommonBaseAdv();
        }

        return _this;
    }

    /**
     * advIndex is the position of the next channel to try. With ["A","B"], the first call tries A
     * and leaves advIndex at 1. If A fails, showAdvFail sees 1<2 and calls back here to try B,
     * leaving advIndex at 2. If B also fails, showAdvFail sees 2>=2, sends code 0 and resets the
     * index to 0.
     */
    public void showAdv(JsonValue jsonValue){
        // Covers an index already at the end, for instance one left by an earlier request that
        // never got a callback; showAdvFail then reports code 0 and resets it.
        if (advIndex >= advList.length) {
            // 所有广告播放失败后，回调广告播放失败
            showAdvFail(jsonValue);
        } else{
            // 根据广告type 获取广告函数名
            String advFuncName;
            // 获取广告类型
            String advType = GetJsonVal(jsonValue.asObject(),"type","video");
            // An unmapped type gives null here.
            advFuncName = advTypeMap.get(advType);
            // 判断当前渠道是否存在，若存在则播放，若不存在，调取下一个位置
            String advName = "com.mirolia.adv." + advList[advIndex++];
            // A configured name whose class is missing, lacks the method for this type, or whose
            // show call throws, counts as a failed channel and moves on to the next one.
            if(CheckClassInvalid.checkMethod(advName,advFuncName,new Class[]{JsonValue.class})){
                Log.d(TAG,"存在广告渠道可播放 adv className is : " + advName + " advfuncName: " + advFuncName);
                // A true result only means the call was made; success is reported later when the
                // channel calls showAdvSuccess.
                if(!pusMsgToAdvChannel(advName,advFuncName,new Class[]{JsonValue.class},new Object[]{jsonValue}))
                    showAdvFail(jsonValue);
            }else{
                // Because the index was post-incremented, advIndex - 1 is the channel just tried.
                Log.e(TAG,"广告(" + advList[advIndex -1] + ")不存在,请检查是否配置错误");
                showAdvFail(jsonValue);
            }

        }
    }

    /**
     * Sends code 1 with the stored user data and reward id, then resets advIndex so the next
     * request starts from the first channel. If no instance is stored for the type, the exception
     * is only logged and no result is sent.
     */
    public static void showAdvSuccess(JsonValue jsonValue){
        try{
            String advType = GetJsonVal(jsonValue.asObject(),"type","video");
            CommonBaseAdv commonBaseAdv = shareInstance().advObjList.get(advType);
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("code",1);
            jsonObject.add("userData",commonBaseAdv.advUserData);
            jsonObject.add("rewardsId",commonBaseAdv.advRewardId);
            jsonObject.add("type",advType);
            jsonObject.add("message","show adv success!");
            JsonRpcCall(Lua_Cmd_AdvShowResult,jsonObject);
            Log.d(TAG,"广告("+commonBaseAdv.advList[commonBaseAdv.advIndex-1]+")展示成功啦" + jsonObject.toString());
            commonBaseAdv.advIndex = 0;
        }catch (Exception e){
            Log.e(TAG,"BaseAdv show adv success catch err!");
        }
    }

    public static void showAdvFail(JsonValue jsonValue){
        try{
            String advType = GetJsonVal(jsonValue.asObject(),"type","video");
            CommonBaseAdv commonBaseAdv = shareInstance().advObjList.get(advType);
            // The index has reached the list length only after every channel has been tried.
            if(commonBaseAdv.advIndex>=commonBaseAdv.advList.length) {
                Log.e(TAG,"广告(" + commonBaseAdv.advList[commonBaseAdv.advIndex-1] + ")播放失败，无后续广告可播放！");
                commonBaseAdv.advIndex = 0;
                JsonObject jsonObject = new JsonObject();
                jsonObject.add("code",0);
                jsonObject.add("userData",commonBaseAdv.advUserData);
                jsonObject.add("rewardsId",commonBaseAdv.advRewardId);
                jsonObject.add("type",advType);
                jsonObject.add("message","show adv fail!");
                JsonRpcCall(Lua_Cmd_AdvShowResult,jsonObject);
                Log.e(TAG,"广告展示失败啦" + jsonObject.toString());
            }else{
                Log.e(TAG,"广告(" + commonBaseAdv.advList[commonBaseAdv.advIndex-1] + ")播放失败，准备下一条广告："+ commonBaseAdv.advList[commonBaseAdv.advIndex]);
                // Each failure calls showAdv again directly, so the call depth grows by one per
                // failed channel.
                commonBaseAdv.showAdv(jsonValue);
            }
        }catch (Exception e){
            Log.e(TAG,"BaseAdv show adv fail catch err!");
        }

    }

    /**
     * A cancel sends code 2 and resets advIndex without trying the remaining channels.
     */
    public static void showAdvCancle(JsonValue jsonValue){
        try{
            String advType = GetJsonVal(jsonValue.asObject(),"type","video");
            CommonBaseAdv commonBaseAdv = shareInstance().advObjList.get(advType);
            commonBaseAdv.advIndex = 0;
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("code",2);
            jsonObject.add("userData",commonBaseAdv.advUserData);
            jsonObject.add("rewardsId",commonBaseAdv.advRewardId);
            jsonObject.add("type",advType);
            jsonObject.add("message","user cancle show adv!");
            JsonRpcCall(Lua_Cmd_AdvShowResult,jsonObject);
            Log.d(TAG,"用户取消展示广告" + jsonObject.toString());
        }catch (Exception e){
            Log.e(TAG,"BaseAdv cancle adv catch err!");
        }

    }

    /**
     * 给广告渠道下发消息
     */
    public static void pusMsgToAdvChannel(String[] advNames, String methodName, Class[] parameterTypes, Object[] args){
        // Each message builds a new instance of the channel through its public no-argument
        // constructor, so a channel keeps nothing between calls unless its state is static.
        for(int i = 0;i<advNames.length;i++){
            String advName = "com.mirolia.adv." + advNames[i];
            // 判定渠道广告分发方法是否存在
            if(!CheckClassInvalid.checkMethod(advName,methodName,parameterTypes))
                continue;
            Log.d(TAG,"pusMsgToAdvChannel  start! adv Channel Name is: " + advNames[i] +"  methondName: " + methodName );
            try {
                // An exception from one channel is logged, and the loop carries on to the next.
                RefInvoke.invokeMethod(advName,methodName, Class.forName(advName).getConstructor().newInstance(),parameterTypes,args);
            } catch (Exception e) {
               Log.e(TAG,"pusMsgToAdvChannel  catch err!adv Channel Name is: " + advNames[i] +" methondName" + methodName );
            }
        }
    }

    /**
     * Takes a fully qualified class name and does not check that the method exists, because
     * showAdv checks first. Returns false when the channel cannot be built or its method throws.
     */
    public static boolean pusMsgToAdvChannel(String advName, String methodName, Class[] parameterTypes, Object[] args){
            // Returns true once the call returns without throwing.
            Log.d(TAG,"pusMsgToAdvChannel  start!className is: " + advName +" methondName" + methodName );
            try {
                RefInvoke.invokeMethod(advName,methodName, Class.forName(advName).getConstructor().newInstance(),parameterTypes,args);
                return true;
            } catch (Exception e) {
                Log.e(TAG,"pusMsgToAdvChannel  catch err!className is: " + advName +" methondName" + methodName );
                return false;
            }

    }
}
