/*
 * Drives the director screen's watermark tab against the local server, one server watermark first,
 * then a picture added from the gallery that is shown, moved and hidden. Each check on what the
 * video shows reads the renderer's live config through reflection, because the rendered
 * WatermarkUtil is not reachable otherwise. picture writes a blank PNG into the app's files
 * directory and returns its path. watermark reads one numbered slot. The server reset and sign-in
 * must come before the tab opens, so the list loads a known set of rows.
 */
package com.test.elive.ui.fragment.director;

import static com.test.elive.ui.fragment.director.DirectorScreen.WATERMARK;
import static com.test.elive.ui.fragment.director.DirectorScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cydavex.eilpublisher.media.LivePushConfig;
import com.cydavex.eilpublisher.media.MediaVideoCaptureSurface;
import com.cydavex.eilpublisher.utils.WatermarkUtil;
import com.test.elive.AppTest;
import com.valrito.elive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkTest {

    @Test
    public void addsAPictureFromTheGalleryAndShowsItAsTheWatermark() throws Exception {
        AppTest.server().reset();
        AppTest.signIn("director", "13700000031", "secret1");
        // A server watermark listed first: its thumbnail is loaded for a support fragment before the gallery opens.
        byte[] serverPicture = Files.readAllBytes(new File(picture(40, 20)).toPath());
        AppTest.server().addMaterial(null, "watermark", "server logo", AppTest.server().putImage(serverPicture, "server.png"), false);
        DirectorScreen.Media.install(picture(400, 200));
        DirectorScreen screen = new DirectorScreen();
        RecyclerView list = screen.openTab(WATERMARK);
        // The tab loads its rows asynchronously, so the test polls until the starting count of two
        // is reached before adding.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 2);

        View page = screen.addWithPicture(WATERMARK);
        assertEquals(View.GONE, screen.activity.findViewById(R.id.fl_all_screen).getVisibility());
        ((EditText) page.findViewById(R.id.et_add_name)).setText("logo");
        page.findViewById(R.id.tv_save).performClick();
        // idle runs the main looper so the posted work of the save finishes before the rows are
        // counted.
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        // The new row is the third and is marked with the local source label.
        assertEquals("本地", DirectorScreen.rowText(list, 2, R.id.tv_source_type));

        list.getChildAt(2).performClick();
        idle();
        // The 400x200 picture was scaled to 100 high when added; slot 2 is 72 high at (20,57) on the 1280x720 canvas.
        WatermarkUtil shown = watermark(2);
        assertTrue(shown.getShowState());
        assertEquals(100, shown.getBitmap().getHeight());
        assertEquals(20, shown.getX());
        assertEquals(57, shown.getY());
        assertEquals(144, shown.getWidth());
        // 144 by 72 keeps the 2:1 shape of the 400x200 picture.
        assertEquals(72, shown.getHeight());

        // Saving the positions in the location editor puts the watermark on the video again.
        screen.activity.findViewById(R.id.tv_edit_location).performClick();
        idle();
        // The location editor's layout holds four children at this point.
        assertEquals(4, ((ViewGroup) screen.activity.findViewById(R.id.vdh_layout)).getChildCount());
        screen.activity.findViewById(R.id.iv_save).performClick();
        idle();
        assertEquals(View.GONE, screen.activity.findViewById(R.id.fl_all_screen).getVisibility());
        assertEquals("素材位置已更新", ShadowToast.getTextOfLatestToast());
        // Saving puts a new WatermarkUtil object in slot 2, and the check needs a new object that
        // is also shown.
        assertTrue(watermark(2) != shown && watermark(2).getShowState());

        list.getChildAt(0).performClick();
        idle();
        // Selecting row 0 turns slot 2 off.
        assertFalse(watermark(2).getShowState());
        screen.close();
    }

    /**
     * Every call writes to the same file name. A new TYPE_INT_RGB image is all black.
     */
    static String picture(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logo.png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** The renderer keeps each watermark slot in its config (no public view of it). */
    static WatermarkUtil watermark(int slot) throws Exception {
        Object renderer = MediaVideoCaptureSurface.getInstance().getPriviewRender();
        Field config = renderer.getClass().getDeclaredField("mConfig");
        // The field name is built from the slot number, so slot 2 reads mWatermark2. A slot with
        // no such field throws NoSuchFieldException.
        Field watermark = LivePushConfig.class.getDeclaredField("mWatermark" + slot);
        config.setAccessible(true);
        watermark.setAccessible(true);
        // config.get gives the renderer's LivePushConfig, and the slot field is read from that
        // object.
        return (WatermarkUtil) watermark.get(config.get(renderer));
    }
}
