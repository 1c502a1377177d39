/*
 * Test helper that opens the landscape live console with fixed publish settings, taps into the
 * director overlay, and finds the overlay's lists and add pages by tab index. The main looper is
 * idled after each tap so posted UI work runs before the next step, while lists that load from the
 * server are polled instead. Media stands in for the device's media store, so picture and video
 * pickers both list one known file. One instance owns one console activity, which close tears
 * down.
 */
package com.test.elive.ui.fragment.director;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.test.elive.AppTest;
import com.test.elive.adapter.MyPagerAdapter;
import com.test.elive.bean.PublishSetting;
import com.test.elive.ui.activity.LiveMainActivity;
import com.valrito.elive.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The live console (landscape) with its director overlay opened from the console's button. */
public final class DirectorScreen {
    /**
     * Tab indexes shared by the director's list pager and its add pager; index 0 is the slides
     * tab.
     */
    static final int PIP = 1, WATERMARK = 2, QRCODE = 3, TEXT = 4;

    private final ActivityController<LiveMainActivity> controller;
    final LiveMainActivity activity;

    DirectorScreen() {
        // The console reads these from the publishSetting extra; they point its stream at a local
        // RTMP address under live id 1.
        PublishSetting setting = new PublishSetting();
        setting.setMode(1);
        setting.setmBitRate(1600);
        setting.setUrl("rtmp://127.0.0.1:1935/live/director");
        setting.setLiveId("1");
        setting.setName("director");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMainActivity.class).putExtra("publishSetting", setting);
        controller = Robolectric.buildActivity(LiveMainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        // Tapping the list button opens the director overlay; the idle lets its pagers attach
        // before any tab is looked up.
        activity.findViewById(R.id.ll_dire_list).performClick();
        idle();
    }

    /** Leaves the console: the activity stops and is destroyed. */
    void close() {
        controller.pause().stop().destroy();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the director's tab and waits for that page's list (the server's answer merged with the local store). */
    RecyclerView openTab(int tab) {
        // The tab widget's first child holds one view per tab, so getChildAt(tab) is the tab at
        // that index.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_director)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        RecyclerView list = list(tab);
        // Waits only for a non-empty adapter, which may be just the leading close row: with
        // nothing stored, the text tab holds one row.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    RecyclerView list(int tab) {
        // The lookup is scoped to the tab's page because every page uses the same list id.
        return page(R.id.cvp_director, tab).findViewById(R.id.lv_director_list);
    }

    /** Taps the director's add button and returns the add page of its tab (the pages share ids). */
    View add(int tab) {
        activity.findViewById(R.id.ll_add_material).performClick();
        idle();
        return page(R.id.cvp_add_fragment, tab);
    }

    /** Opens the add page of a tab and picks the gallery's only picture for it. */
    View addWithPicture(int tab) {
        View page = add(tab);
        page.findViewById(R.id.riv_add_pic).performClick();
        idle();
        // The picture grid is looked up on the whole activity; Media's single row is the only item
        // it can hold.
        RecyclerView pictures = activity.findViewById(R.id.re_grid_pic);
        AppTest.waitFor(() -> pictures.getAdapter().getItemCount() == 1);
        pictures.getChildAt(0).performClick();
        idle();
        return page;
    }

    private View page(int pagerId, int index) {
        ViewPager pager = activity.findViewById(pagerId);
        // Each page is the root view of the fragment the pager's adapter holds at that index.
        return ((MyPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The device's media store: one file, listed as a picture or as a video. */
    public static class Media extends ContentProvider {
        /**
         * Static so that query, running on the provider instance Robolectric builds, sees the path
         * that install set.
         */
        private static String path;

        static void install(String file) {
            path = file;
            // Registers the provider under the media store's authority so the app's media queries
            // land here; path must be set first.
            Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Each query gets one row whatever its uri or selection, so image and video lookups
            // both see the same file.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                // The data column gets the full path, the display name gets the file's last
                // segment, and any other column such as an id or size gets 1L. Example: for a path
                // ending in clip.mp4 and columns _data, _display_name and _id, the row is the
                // path, clip.mp4 and 1.
                row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? path
                        : MediaStore.MediaColumns.DISPLAY_NAME.equals(projection[i]) ? new File(path).getName() : 1L;
            }
            cursor.addRow(row);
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

    /**
     * getChildAt counts laid-out children, so row equals the adapter position only while the list
     * sits scrolled to its top.
     */
    static String rowText(RecyclerView list, int row, int textId) {
        return ((TextView) list.getChildAt(row).findViewById(textId)).getText().toString();
    }
}
