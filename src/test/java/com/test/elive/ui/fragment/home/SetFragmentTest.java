/*
 * Checks the home screen's settings tab from its defaults through to starting a live. Going live
 * is refused until an address is picked on the address screen. Quality and screen are then chosen
 * from overlay lists. The LiveMainActivity intent must carry these choices in its PublishSetting.
 * A second, fresh home screen must show the same choices. row finds the RecyclerView inside a
 * given overlay container and returns one of its children.
 */
package com.test.elive.ui.fragment.home;

import static com.test.elive.ui.fragment.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.test.elive.AppTest;
import com.test.elive.bean.PublishSetting;
import com.test.elive.common.type.HomeFragmentCode;
import com.test.elive.ui.activity.HomeActivity;
import com.test.elive.ui.activity.LiveMainActivity;
import com.test.elive.ui.activity.SetLiveAddressActivity;
import com.valrito.elive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetFragmentTest {
    /**
     * The RTMP address typed on the address screen. It must then appear in the tab and in the
     * PublishSetting.
     */
    private static final String URL = "rtmp://127.0.0.1:1935/live/mine";

    @Test
    public void settingsChosenAreUsedForTheLiveAndKeptOnTheNextScreen() {
        AppTest.server().reset();
        AppTest.signIn("setter", "13600000103", "secret3");
        HomeActivity home = HomeScreens.open();
        View tab = HomeScreens.tab(home, R.id.rb_home_sz, HomeFragmentCode.TAB_SET);
        assertEquals("请选择", text(tab, R.id.tv_address));
        assertEquals("高清", text(tab, R.id.tv_quality));
        assertEquals("1600k", text(tab, R.id.tv_code_rate));
        tab.findViewById(R.id.tv_go_live).performClick();
        // With no address chosen, go-live only shows a toast and starts nothing.
        assertEquals("请选择直播地址！", ShadowToast.getTextOfLatestToast());

        // The address is picked on its own screen and comes back to this one.
        tab.findViewById(R.id.rl_address).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The address screen is built from the intent the tab started. Confirming with tv_right
        // and idling the looper brings the address back to the tab.
        SetLiveAddressActivity address = Robolectric.buildActivity(SetLiveAddressActivity.class, pick).setup().get();
        ((EditText) address.findViewById(R.id.edit_address)).setText(URL);
        address.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("直播通道：" + URL, text(tab, R.id.tv_address));

        tab.findViewById(R.id.rl_quality).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fl_quality).getVisibility());
        // The first quality row lowers the bit rate shown from 1600k to 800k and hides the
        // overlay.
        row(tab, R.id.fl_quality, 0).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.fl_quality).getVisibility());
        assertEquals("普清", text(tab, R.id.tv_quality));
        assertEquals("800k", text(tab, R.id.tv_code_rate));
        tab.findViewById(R.id.rl_screen).performClick();
        // The second screen row selects the orientation the tab shows as portrait.
        row(tab, R.id.fl_screen, 1).performClick();
        assertEquals("竖屏", text(tab, R.id.tv_screen));

        tab.findViewById(R.id.tv_go_live).performClick();
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveMainActivity.class.getName(), live.getComponent().getClassName());
        PublishSetting setting = live.getParcelableExtra("publishSetting");
        // The extras match the choices: mode 0, bit rate 800 for "800k", screen 1 for the second
        // row, and the typed URL.
        assertEquals(0, setting.getMode());
        assertEquals(800, setting.getmBitRate());
        assertEquals(1, setting.getScreen());
        assertEquals(URL, setting.getUrl());

        // open clears the cached fragments, so the kept values here come from stored settings, not
        // from the old fragment.
        View again = HomeScreens.tab(HomeScreens.open(), R.id.rb_home_sz, HomeFragmentCode.TAB_SET);
        assertEquals("直播通道：" + URL, text(again, R.id.tv_address));
        assertEquals("普清", text(again, R.id.tv_quality));
        assertEquals("800k", text(again, R.id.tv_code_rate));
        assertEquals("竖屏", text(again, R.id.tv_screen));
        // The bit rates offered are those of the kept quality, with the kept one checked.
        assertEquals("800k", text(row(again, R.id.fl_code_rate, 0), R.id.tv_set_list_name));
        assertEquals(View.VISIBLE, row(again, R.id.fl_code_rate, 0).findViewById(R.id.iv_set_list_check).getVisibility());
    }

    private static View row(View tab, int listContainer, int index) {
        // Each overlay holds its own rv_set_list, so the container id decides which list is used.
        RecyclerView list = tab.findViewById(listContainer).findViewById(R.id.rv_set_list);
        return list.getChildAt(index);
    }
}
