package com.test.elive.ui.fragment.director;

import static com.test.elive.ui.fragment.director.DirectorScreen.WATERMARK;
import static com.test.elive.ui.fragment.director.DirectorScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cydavex.eilpublisher.interfaces.LiveInterface;
import com.cydavex.eilpublisher.media.LivePushConfig;
import com.cydavex.eilpublisher.media.MediaVideoCaptureSurface;
import com.cydavex.eilpublisher.utils.WatermarkUtil;
import com.test.elive.AppTest;
import com.valrito.elive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterMarkTest {

    /** The device's media store, holding one picture. */
    public static class Pictures extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path, "logo.png", 1700000000L});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void addsAPictureFromTheGalleryAndShowsItAsTheWatermark() throws Exception {
        AppTest.server().reset();
        AppTest.signIn("director", "13700000031", "secret1");
        Pictures.path = picture(400, 200);
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
        LivePushConfig config = new LivePushConfig();
        config.setAppContext(RuntimeEnvironment.getApplication());
        DirectorScreen screen = new DirectorScreen();
        LiveInterface.getInstance().init(new GLSurfaceView(screen.activity), config);
        RecyclerView list = screen.openTab(WATERMARK);

        screen.director.getView().findViewById(R.id.ll_add_material).performClick();
        idle();
        View page = screen.addPage(WATERMARK);
        page.findViewById(R.id.riv_add_pic).performClick();
        idle();
        RecyclerView pictures = screen.gallery.getView().findViewById(R.id.re_grid_pic);
        AppTest.waitFor(() -> pictures.getAdapter().getItemCount() == 1);
        pictures.getChildAt(0).performClick();
        idle();
        ((EditText) page.findViewById(R.id.et_add_name)).setText("logo");
        page.findViewById(R.id.tv_save).performClick();
        screen.showDirector();
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(1).performClick();
        idle();
        // The 400x200 picture was scaled to 100 high when added; slot 2 is 72 high at (20,57) on the 1280x720 canvas.
        WatermarkUtil shown = watermark(2);
        assertTrue(shown.getShowState());
        assertEquals(100, shown.getBitmap().getHeight());
        assertEquals(20, shown.getX());
        assertEquals(57, shown.getY());
        assertEquals(144, shown.getWidth());
        assertEquals(72, shown.getHeight());

        list.getChildAt(0).performClick();
        idle();
        assertTrue(!watermark(2).getShowState());
        screen.close();
    }

    private static String picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The renderer keeps each watermark slot in its config (no public view of it). */
    private static WatermarkUtil watermark(int slot) throws Exception {
        Object renderer = MediaVideoCaptureSurface.getInstance().getPriviewRender();
        Field config = renderer.getClass().getDeclaredField("mConfig");
        Field watermark = LivePushConfig.class.getDeclaredField("mWatermark" + slot);
        config.setAccessible(true);
        watermark.setAccessible(true);
        return (WatermarkUtil) watermark.get(config.get(renderer));
    }
}
