/*
 * Checks that a wide picture added as a QR code is cropped to a 3:4 part and then, once tapped in
 * the list, shown in watermark slot 3 at that slot's place. The crop is made by a simulated drag
 * on the crop view, and the test recomputes where the picture is drawn from the view's own size.
 */
package com.test.elive.ui.fragment.director;

import static com.test.elive.ui.fragment.director.DirectorScreen.QRCODE;
import static com.test.elive.ui.fragment.director.DirectorScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cydavex.eilpublisher.utils.WatermarkUtil;
import com.test.elive.AppTest;
import com.valrito.elive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Test
    public void aWidePictureIsCroppedToAQrCodeAndShownAboveTheBottomMargin() throws Exception {
        AppTest.server().reset();
        AppTest.signIn("director", "13700000071", "secret1");
        // The fake gallery lists one 400 by 200 picture.
        DirectorScreen.Media.install(WaterMarkTest.picture(400, 200));
        DirectorScreen screen = new DirectorScreen();
        RecyclerView list = screen.openTab(QRCODE);
        View page = screen.addWithPicture(QRCODE);
        // A 2:1 picture is no QR code: the page offers to crop it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_crop).performClick();
        idle();

        // The crop frame starts on the whole picture; its right edge is dragged in to a 3:4 part.
        View crop = screen.activity.findViewById(R.id.civ_pic);
        // Treats the crop view as fitting the picture centred, with scale as the fit factor.
        // Example: an 800 by 600 view gives min(2, 3) = 2, so the picture is drawn 800 by 400.
        float scale = Math.min(crop.getWidth() / 400f, crop.getHeight() / 200f);
        // With that example, left is (800 - 800) / 2 = 0 and middle is 300, so the drag runs from
        // x 800 to x 300 and keeps 150 of 400 picture columns: 150 by 200, a 3:4 part.
        float left = (crop.getWidth() - 400 * scale) / 2, middle = crop.getHeight() / 2f;
        drag(crop, left + 400 * scale, left + 150 * scale, middle);
        screen.activity.findViewById(R.id.tv_right).performClick();
        idle();
        assertEquals(View.GONE, screen.activity.findViewById(R.id.fl_all_screen).getVisibility());

        ((EditText) page.findViewById(R.id.et_add_name)).setText("code");
        page.findViewById(R.id.tv_save).performClick();
        idle();
        // The close row plus the new code.
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        idle();
        // Slot 3 is 160 wide at x 1100; the code keeps its 3:4 shape and moves up to stay 20 above the bottom.
        WatermarkUtil shown = WaterMarkTest.watermark(3);
        assertTrue(shown.getShowState());
        assertEquals(100, shown.getBitmap().getWidth());
        assertEquals(1100, shown.getX());
        assertEquals(160, shown.getWidth());
        // 160 wide at 3:4 is 160 * 4 / 3 = 213.3 high, hence the tolerance of 1.
        assertEquals(213, shown.getHeight(), 1);
        assertEquals(700, shown.getY() + shown.getHeight());
        screen.close();
    }

    /**
     * Sends a down at fromX, one move and an up at toX, 10 ms apart on the same row, as a single
     * horizontal drag.
     */
    private static void drag(View view, float fromX, float toX, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
