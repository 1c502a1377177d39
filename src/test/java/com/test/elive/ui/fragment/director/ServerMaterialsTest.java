/*
 * Checks how the text tab lists server materials: the close row first, then pages of ten texts.
 * Public texts come newest first, the user's own cloud text after them and VIP texts last, each
 * row tagged with its source. A second test cuts the network and checks that the overlay still
 * opens and closes, with an empty list.
 */
package com.test.elive.ui.fragment.director;

import static com.test.elive.ui.fragment.director.DirectorScreen.TEXT;
import static com.test.elive.ui.fragment.director.DirectorScreen.idle;
import static com.test.elive.ui.fragment.director.DirectorScreen.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.test.elive.AppTest;
import com.valrito.elive.R;
import com.valrito.elive.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerMaterialsTest {

    @Test
    public void listsPublicThenCloudThenVipMaterialsAndPagesThem() {
        LocalServer server = AppTest.server();
        server.reset();
        AppTest.signIn("director", "13700000041", "secret1");
        // Eleven text materials in all: one VIP, one owned by the director and nine public; the QR
        // code below is of another type and stays off this tab.
        server.addMaterial(null, "text", "VIP words", "vip", true);
        server.addMaterial("director", "text", "my words", "mine", false);
        for (int i = 1; i <= 9; i++) {
            server.addMaterial(null, "text", "public " + i, "p" + i, false);
        }
        server.addMaterial(null, "qrcode", "a code", "http://127.0.0.1/code.png", false);
        DirectorScreen screen = new DirectorScreen();
        RecyclerView list = screen.openTab(TEXT);
        // The close item, then a page of 10: nine public (newest first) and the user's cloud one.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("public 9", rowText(list, 1, R.id.tv_text));
        assertEquals("公共", rowText(list, 1, R.id.tv_source_type));
        assertEquals("my words", rowText(list, 10, R.id.tv_text));
        assertEquals("云端", rowText(list, 10, R.id.tv_source_type));

        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        // Loading more fetches the second page, which holds only the VIP text.
        refresh.autoLoadmore();
        AppTest.waitFor(() -> !refresh.isLoading());
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("VIP", rowText(list, 11, R.id.tv_source_type));
        // A third page has nothing, so the list answers with a toast instead of adding rows.
        refresh.autoLoadmore();
        AppTest.waitFor(() -> !refresh.isLoading());
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // A VIP-only material offers the purchase to a user without VIP instead of showing it.
        list.getChildAt(11).performClick();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        screen.close();
    }

    @Test
    public void withoutAConnectionAsksToCheckTheNetworkAndCanStillBeLeft() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the console shows a toast and the text list stays empty, without
        // even its close row.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DirectorScreen screen = new DirectorScreen();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.list(TEXT).getAdapter().getItemCount());
        screen.close();
    }
}
