/*
 * Runs the SDK once under Robolectric: init, then the ad manager's setup, id lookup, a video
 * request, a banner request, a banner close and a pause, then the third-party billing calls. It
 * prints the pay switch and the latest toast text. The stubs and the Lua bridge class log through
 * android.util.Log, so their lines reach standard output.
 */
import android.app.Activity;

import com.eclipsesource.json.JsonObject;
import com.mirolia.adv.CommonBaseAdv;
import com.mirolia.ul.CommonBaseSdk;
import com.mirolia.ul.CommonBaseThirdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Starts the SDK as a game does, with the stand-ins of stubs/, and prints what each side gets. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Server config with one ad channel, StubAdv, which has a unit id only for video, and
     * StubThirdSdk as the third-party billing class.
     */
    private static final String SERVER_CONFIG = "{\"advConfig\":{\"advShowList\":\"StubAdv\"},"
            + "\"advIdList\":{\"StubAdv\":{\"video\":\"video-unit-1\"}},"
            + "\"channel\":{\"channelclassname\":\"StubThirdSdk\"}}";

    @Test
    public void run() {
        // Sends android.util.Log output to standard output, so every side's log lines print with
        // the rest.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonBaseSdk.init(activity, SERVER_CONFIG);

        CommonBaseAdv adv = CommonBaseAdv.shareInstance();
        adv.advMgrInit();
        adv.getAdvIdJson();
        adv.insertAdvChannel(JsonObject.readFrom("{\"type\":\"video\",\"rewardsId\":7,\"userData\":\"level-3\"}"));
        // StubAdv holds no banner unit id, unlike the video request above.
        adv.insertAdvChannel(JsonObject.readFrom("{\"type\":\"banner\",\"rewardsId\":8,\"userData\":\"menu\"}"));
        adv.closeAdv(JsonObject.readFrom("{\"type\":\"banner\"}"));
        CommonBaseAdv.onPause();

        CommonBaseThirdSdk.getChannelClass();
        CommonBaseThirdSdk.initThird();
        System.out.println("isNet3FailPay: " + CommonBaseThirdSdk.isNet3FailPay());
        JsonObject order = JsonObject.readFrom("{\"orderId\":\"A100\",\"price\":600}");
        CommonBaseThirdSdk.selectPayType(order);
        CommonBaseThirdSdk.openThirdPay(order);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        CommonBaseThirdSdk.thirdGameExit(new JsonObject());
    }
}
