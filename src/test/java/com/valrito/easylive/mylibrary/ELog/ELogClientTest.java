/*
 * Checks that the log client's records reach the local server's log store. This covers the records
 * sent at app start, a custom event, and network-state records that are held while offline and
 * sent on reconnect. received filters the server's stored log maps by type and content prefix.
 * Counts are taken as a baseline before each step and compared afterwards, so the checks do not
 * depend on records from earlier tests. waitForInit waits until one more app-info record has
 * arrived.
 */
package com.valrito.easylive.mylibrary.ELog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.test.elive.AppTest;
import com.valrito.easylive.mylibrary.common.MsgType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ELogClientTest {
    /** Contents of the records the log server got with this type and a content starting so. */
    private static List<String> received(int type, String prefix) {
        List<String> found = new ArrayList<>();
        for (Map<String, String> log : AppTest.server().logs()) {
            // The type is stored as a string, so the int is turned into text before comparing.
            if (log.get("type").equals(type + "") && log.get("content").startsWith(prefix)) {
                found.add(log.get("content"));
            }
        }
        return found;
    }

    /** ELiveApplication's init: the esn, then the OS and app records (answers come on the main looper). */
    private static void waitForInit() {
        // The count is taken before waiting, so any new app-info record marks the init as done.
        int apps = received(MsgType.APP_INFO, "").size();
        AppTest.waitFor(() -> received(MsgType.APP_INFO, "").size() > apps);
    }

    @Test
    public void appStartGetsEsnAndSendsInfoThenMessagesReachLogServer() {
        Context app = RuntimeEnvironment.getApplication();
        // The OS baseline is taken before the init finishes, so exactly one new record is
        // expected.
        int os = received(MsgType.OS_INFO, "Android ").size();
        waitForInit();
        assertEquals(os + 1, received(MsgType.OS_INFO, "Android ").size());
        assertTrue(received(MsgType.APP_INFO, "").get(0).contains(app.getPackageName()));

        // nanoTime makes the event name unique, so the prefix matches only this test's record.
        String event = "push-" + System.nanoTime();
        ELogClient.sendCustomEvent(event, "ok");
        AppTest.waitFor(() -> !received(MsgType.USER_CUSTOM_EVENT, event).isEmpty());
        // The stored content is the event name, a colon, then the value.
        assertEquals(event + ":ok", received(MsgType.USER_CUSTOM_EVENT, event).get(0));
    }

    @Test
    public void messagesWhileOfflineAreKeptAndSentOnReconnect() {
        Context app = RuntimeEnvironment.getApplication();
        waitForInit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // mTypeName is set because the reconnect record names the network by its type name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        int before = AppTest.server().logs().size();
        int netBefore = received(MsgType.NET_STATE, "").size();

        // The manifest's NetWorkStateReceiver hears the change; the message waits for the network.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The test polls the clock for 300 ms, giving any record sent in error time to arrive.
        long end = System.currentTimeMillis() + 300;
        AppTest.waitFor(() -> System.currentTimeMillis() > end);
        // No record of any type arrives while there is no network.
        assertEquals(before, AppTest.server().logs().size());

        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // On reconnect two records arrive: the held disconnect one and the connect one. Only their
        // presence is checked, not their order.
        AppTest.waitFor(() -> received(MsgType.NET_STATE, "").size() == netBefore + 2);
        List<String> net = received(MsgType.NET_STATE, "").subList(netBefore, netBefore + 2);
        assertTrue(net.toString(), net.contains("网络连接断开"));
        assertTrue(net.toString(), net.contains("连接到网络:WIFI"));
    }
}
