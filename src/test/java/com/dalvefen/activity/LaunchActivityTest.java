/*
 * Checks the start screen under Robolectric: what it shows and asks for at launch, and the
 * commands it sends the camera link on start and on teardown. It also checks how the screen
 * answers wifi broadcasts and which screen each button opens. cameraLog, also used by the other
 * activity tests, reads the link's commands back as the messages ShadowLog holds for HNTCP's tag,
 * so their order can be asserted as a plain list.
 */
package com.dalvefen.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.dalvefen.R;
import com.dalvefen.data.AppData;
import com.ihunuo.hnmjpeg.socket.HNTCP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /** What the camera link was told, in order. */
    static List<String> cameraLog() {
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(HNTCP.TAG)) {
            log.add(item.msg);
        }
        return log;
    }

    @Test
    public void launchShowsVersionAsksPermissionsMakesFolderAndTalksToCamera() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();

        assertEquals("version:1.1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(new File(AppData.Path_Photo_Video_Save).isDirectory());
        // At launch the link is started and sent three commands; the middle one depends on the
        // phone model: 27 here, 28 in the next test.
        assertEquals(Arrays.asList("start", "send 8", "send 27", "send 10"), cameraLog());

        controller.pause().stop().destroy();
        // Entries 0 to 3 are the launch ones, so teardown's three entries are read from index 4 to
        // 6.
        assertEquals(Arrays.asList("send 11", "send 9", "close"), cameraLog().subList(4, 7));
    }

    @Test
    public void listedPhoneModelsSendTheOtherPhoneType() {
        // Only the model differs from the first test, and with it the third entry becomes send 28.
        ShadowBuild.setModel("SM-G973F");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(Arrays.asList("start", "send 8", "send 28", "send 10"), cameraLog());
    }

    /**
     * Builds a wifi state broadcast whose NetworkInfo carries the given state and the
     * DetailedState of the same name, e.g. CONNECTED with DetailedState.CONNECTED.
     */
    private static Intent wifiState(NetworkInfo.State state) {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
        return intent;
    }

    @Test
    public void wifiConnectAsksForReconnectAtMostOnceInTwoSeconds() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        HNTCP hntcp = HNTCP.getInstance();
        // Cleared first so that only the broadcasts below can set it.
        hntcp.tcpReConnectFlag = 0;

        activity.sendBroadcast(wifiState(NetworkInfo.State.DISCONNECTED));
        // Running the main looper delivers the broadcast to the activity's receiver before the
        // flag is read; a disconnect leaves the flag at 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, hntcp.tcpReConnectFlag);

        activity.sendBroadcast(wifiState(NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, hntcp.tcpReConnectFlag);

        hntcp.tcpReConnectFlag = 0;
        // A second connect at the same clock time is ignored and the flag stays 0.
        activity.sendBroadcast(wifiState(NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, hntcp.tcpReConnectFlag);

        // Moving the looper clock on by 2 s lets the next connect set the flag to 12 again, so a
        // reconnect is asked at most once per 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.sendBroadcast(wifiState(NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, hntcp.tcpReConnectFlag);
    }

    @Test
    public void goOpensKeyGuideFirstThenFlightScreenAndHelpOpensHelp() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The static flag picks the target of go: true opens the key guide, false the flight
        // screen; it is restored to true at the end for later tests.
        AppData.isFirstEnterMainActivity = true;
        activity.findViewById(R.id.btn_go).performClick();
        assertEquals(KeyExplainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppData.isFirstEnterMainActivity = false;
        activity.findViewById(R.id.btn_go).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_help).performClick();
        assertEquals(HelpScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppData.isFirstEnterMainActivity = true;
    }
}
