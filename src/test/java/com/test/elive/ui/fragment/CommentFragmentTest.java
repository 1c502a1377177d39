/*
 * Drives the live comment panel end to end against a local server and MQTT broker. Each test signs
 * in, creates a live, hosts the fragment in a bare activity and waits until the panel has
 * subscribed to the live's topic. It then sends one comment in one of three ways: typed in the
 * panel, posted over HTTP, or published straight to the broker. Delivery crosses threads, so the
 * list is polled with AppTest.waitFor rather than read at once, and each test tears its activity
 * down at the end.
 */
package com.test.elive.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.test.elive.AppTest;
import com.test.elive.mqtt.MessageStyle;
import com.test.elive.ui.activity.LiveDetailActivityTest;
import com.valrito.elive.R;
import com.valrito.elive.server.LocalBroker;
import com.valrito.elive.server.LocalServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {

    /** The comment panel of a live as LiveMainActivity adds it, once its MQTT session listens on the room. */
    private static CommentFragment open(ActivityController<FragmentActivity> controller, String liveId) {
        FragmentActivity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        // The container gets the id the fragment transaction targets, so the panel is laid out as
        // it would be in the live console.
        container.setId(R.id.fl_comment);
        activity.setContentView(container);
        CommentFragment fragment = new CommentFragment();
        // The live id is set before the transaction commits, since it decides the room shown and
        // the topic the fragment joins.
        fragment.setLiveId(liveId);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_comment, fragment).commit();
        // Waiting for the broker's subscription keeps a comment sent right afterwards from being
        // published before anyone listens on the topic.
        AppTest.waitFor(() -> LocalBroker.subscribed(LocalServer.topicFor(liveId)));
        return fragment;
    }

    private static void send(CommentFragment fragment, String text) {
        EditText input = fragment.getView().findViewById(R.id.et_comment);
        input.setText(text);
        // Firing the send action on the input stands in for the keyboard's send key; idling the
        // main looper then runs whatever the handler posted.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sentCommentArrivesOnTheListThroughTheBroker() {
        AppTest.signIn("cf_anchor", "13720000001", "secret1");
        // The live's numeric id, as a string, names both the room shown in the panel and the topic
        // the comments travel on.
        String liveId = String.valueOf(LiveDetailActivityTest.createLive("评论直播", "欢迎留言"));
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CommentFragment fragment = open(controller, liveId);
        assertEquals("房间号:" + liveId, ((TextView) fragment.getView().findViewById(R.id.tv_roomId)).getText().toString());
        ListView list = fragment.getView().findViewById(R.id.lv_comment);

        // The padding checks that the panel trims the text: both the list item and the server's
        // store hold it without the spaces.
        send(fragment, "  大家好  ");
        AppTest.waitFor(() -> list.getCount() == 1);
        MessageStyle comment = (MessageStyle) list.getAdapter().getItem(0);
        assertEquals("大家好", comment.getText());
        // The nickname comes from the signed-in user, not from anything typed into the panel.
        assertEquals("cf_anchor", comment.getNickname());
        AppTest.waitFor(() -> "发送评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) fragment.getView().findViewById(R.id.et_comment)).getText().toString());
        // Exactly one stored comment for the live shows the typed comment reached the server once.
        assertEquals(1, AppTest.server().comments(liveId).size());
        controller.pause().stop().destroy();
    }

    @Test
    public void viewersCommentPostedToTheServerShowsInThePanel() throws Exception {
        AppTest.signIn("cf_host", "13720000003", "secret3");
        String liveId = String.valueOf(LiveDetailActivityTest.createLive("观众评论", "请观众留言"));
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ListView list = open(controller, liveId).getView().findViewById(R.id.lv_comment);

        // A viewer's comment sent to the server's comment endpoint, with its nickname inside
        // userData, must be relayed to the panel through the broker.
        HttpURLConnection post = (HttpURLConnection) new URL(AppTest.server().baseUrl() + "v1/comments/").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(("{\"type\":\"comment\",\"commentType\":0,\"text\":\"主播好\","
                + "\"userData\":{\"nickname\":\"观众甲\"},\"liveId\":\"" + liveId + "\"}").getBytes(StandardCharsets.UTF_8));
        // A 200 only shows the server accepted the post; the list is still polled below because
        // the relay is asynchronous.
        assertEquals(200, post.getResponseCode());
        AppTest.waitFor(() -> list.getCount() == 1);
        MessageStyle comment = (MessageStyle) list.getAdapter().getItem(0);
        assertEquals("主播好", comment.getText());
        assertEquals("观众甲", comment.getNickname());
        controller.pause().stop().destroy();
    }

    @Test
    public void commentPublishedAtQos1ShowsInThePanel() throws Exception {
        AppTest.signIn("cf_qos", "13720000004", "secret4");
        String liveId = String.valueOf(LiveDetailActivityTest.createLive("可靠评论", "QoS 1"));
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ListView list = open(controller, liveId).getView().findViewById(R.id.lv_comment);

        // LocalBroker.start() returns the port the broker listens on; the in-memory persistence
        // keeps this viewer client from writing state files.
        MqttClient viewer = new MqttClient("tcp://" + LocalBroker.HOST + ":" + LocalBroker.start(), "cf-qos-viewer", new MemoryPersistence());
        viewer.connect();
        // Published at QoS 1 and not retained, so the panel sees it only because open already
        // waited for its subscription.
        viewer.publish(LocalServer.topicFor(liveId), ("{\"type\":\"comment\",\"commentType\":0,\"text\":\"收到了\","
                + "\"userData\":{\"nickname\":\"观众乙\"},\"liveId\":\"" + liveId + "\"}").getBytes(StandardCharsets.UTF_8), 1, false);
        viewer.disconnect();
        AppTest.waitFor(() -> list.getCount() == 1);
        assertEquals("收到了", ((MessageStyle) list.getAdapter().getItem(0)).getText());
        controller.pause().stop().destroy();
    }

    @Test
    public void emptyCommentIsRefused() {
        AppTest.signIn("cf_empty", "13720000002", "secret2");
        String liveId = String.valueOf(LiveDetailActivityTest.createLive("空评论", "不发空的"));
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CommentFragment fragment = open(controller, liveId);
        // Spaces alone count as empty after trimming, so the panel refuses them with a toast and
        // nothing reaches the server.
        send(fragment, "   ");
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(AppTest.server().comments(liveId).isEmpty());
        controller.pause().stop().destroy();
    }
}
