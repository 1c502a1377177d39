/*
 * Opens the home screen's channel tab for a user with one live, taps that live's share button and
 * picks the Wechat entry in the share dialog. It then checks the toast, that the dialog closed,
 * and that the title, text and link passed to ShareSDK's Wechat platform are the live's name, its
 * description and the server's share address for its id.
 */
package com.test.elive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.test.elive.AppTest;
import com.test.elive.common.type.HomeFragmentCode;
import com.test.elive.control.FragmentFactory;
import com.valrito.elive.R;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveDetailShareTest {

    @Test
    public void sharesTheServersShareTextFromTheChannelList() {
        AppTest.signIn("ld_share", "13710000011", "secret1");
        int liveId = LiveDetailActivityTest.createLive("分享直播", "快来看");
        // Cleared so the fragment fetched below through createFragment is the one built for this
        // home screen.
        FragmentFactory.clean();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_home_td).performClick();
        RecyclerView list = FragmentFactory.createFragment(HomeFragmentCode.TAB_CHANNEL).getView().findViewById(R.id.rv_urlList);
        // The list should hold one item because this user has only the live just created; the wait
        // covers the asynchronous load.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 1);

        list.getChildAt(0).findViewById(R.id.tv_share).performClick();
        AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_wechat) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.ll_wechat).performClick();
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // lastShare holds the parameters of the latest share on that platform.
        HashMap<String, Object> shared = ShareSDK.getPlatform(Wechat.NAME).lastShare();
        assertEquals("分享直播", shared.get("title"));
        assertEquals("快来看", shared.get("text"));
        assertEquals(AppTest.server().baseUrl() + "share/" + liveId, shared.get("url"));
    }
}
