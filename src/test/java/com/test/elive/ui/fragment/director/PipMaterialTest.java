/*
 * Checks picture-in-picture materials end to end. A user without VIP who taps add gets a dialog
 * and no add pager. A VIP user can add one from a pull address and one from a local video, and
 * these then head the tab's list newest first. The second half signs in again after the server
 * grants VIP, installs a fake media store holding one empty video file, and opens a fresh console.
 */
package com.test.elive.ui.fragment.director;

import static com.test.elive.ui.fragment.director.DirectorScreen.PIP;
import static com.test.elive.ui.fragment.director.DirectorScreen.idle;
import static com.test.elive.ui.fragment.director.DirectorScreen.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.test.elive.AppTest;
import com.valrito.elive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PipMaterialTest {

    @Test
    public void onlyAVipAddsPicturesInPictureFromAPullAddressOrALocalVideo() throws Exception {
        AppTest.server().reset();
        AppTest.signIn("director", "13700000061", "secret1");
        DirectorScreen screen = new DirectorScreen();
        screen.openTab(PIP);
        screen.activity.findViewById(R.id.ll_add_material).performClick();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The add pager is never created, so the dialog alone answered the tap.
        assertNull(screen.activity.findViewById(R.id.cvp_add_fragment));
        screen.close();

        AppTest.server().setVip("director", true);
        // Logging in again lets the app pick up the VIP flag the server has just set.
        AppTest.login("13700000061", "secret1");
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // The file is created empty; the picker lists it through Media, and the page only has to
        // show its path.
        new FileOutputStream(video).close();
        DirectorScreen.Media.install(video.getAbsolutePath());
        screen = new DirectorScreen();
        RecyclerView list = screen.openTab(PIP);
        View page = screen.add(PIP);
        chooseType(page, 1);
        ((EditText) page.findViewById(R.id.et_add_title)).setText("camera 2");
        EditText address = page.findViewById(R.id.et_add_pullurl);
        address.setText("http://127.0.0.1/live/cam2");
        page.findViewById(R.id.tv_save).performClick();
        idle();
        // An http address is refused with a toast and nothing is saved; the rtmp address below is
        // accepted.
        assertEquals("拉流地址必须是 rtmp:// 开头", ShadowToast.getTextOfLatestToast());
        address.setText("rtmp://127.0.0.1:1935/live/cam2");
        page.findViewById(R.id.tv_save).performClick();
        idle();
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());

        // The earlier page reference is used below, so this relies on the pager handing back the
        // same picture-in-picture page view.
        screen.add(PIP);
        chooseType(page, 2);
        page.findViewById(R.id.tv_add_local_video).performClick();
        idle();
        RecyclerView videos = screen.activity.findViewById(R.id.re_grid_video);
        AppTest.waitFor(() -> videos.getAdapter().getItemCount() == 1);
        videos.getChildAt(0).performClick();
        idle();
        assertEquals("视频地址：" + video.getAbsolutePath(), ((TextView) page.findViewById(R.id.tv_video_info)).getText().toString());
        ((EditText) page.findViewById(R.id.et_add_title)).setText("clip");
        page.findViewById(R.id.tv_save).performClick();
        idle();

        // The close row, then the two saved items newest first: clip at row 1 and camera 2 at row
        // 2.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("clip", rowText(list, 1, R.id.tv_pip));
        assertEquals("camera 2", rowText(list, 2, R.id.tv_pip));
        screen.close();
    }

    /** Opens the type picker and picks a type: 0 live code, 1 pull address, 2 local video, 3 video address. */
    private static void chooseType(View page, int type) {
        page.findViewById(R.id.rl_pip_type).performClick();
        idle();
        RecyclerView types = page.findViewById(R.id.fl_pip_type).findViewById(R.id.rv_set_list);
        types.getChildAt(type).performClick();
        idle();
        // The picker hides itself once a type is picked; a tap that missed a row would leave it
        // showing and fail here.
        assertEquals(View.GONE, page.findViewById(R.id.fl_pip_type).getVisibility());
    }
}
