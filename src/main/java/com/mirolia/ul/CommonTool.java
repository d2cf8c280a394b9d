/*
 * Shared values from the configs and the SIM check, plus a toast helper.
 */
package com.mirolia.ul;

import android.widget.Toast;

public class CommonTool {
    // 本地配置assets/config.json的内容
    public static String configInfo;

    // SIM卡类型
    public static final int CardType_NO = 0;
    public static final int CardType_SIM = 1;
    public static int cardType = CardType_NO;

    /**
     * 在主线程弹出提示
     */
    public static void showToast(final String title, final String message) {
        // Posts to the UI thread, so it can be called from any thread once init has set the
        // Activity.
        CommonBaseSdk.sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CommonBaseSdk.sActivity, title + "\n" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
