/*
 * Checks the home screen's record tab on a real file: a 4096-byte .mp4 is written into the
 * directory the tab lists, and is then renamed and deleted through each row's swipe menu. A name
 * made from nanoTime keeps this file apart from any others in the directory. The @After step
 * removes both possible files and removes the directories only if they are empty. row lays out the
 * ListView's items through the shadow and finds a row by the file name it shows.
 */
package com.test.elive.ui.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.test.elive.AppTest;
import com.test.elive.common.type.HomeFragmentCode;
import com.test.elive.ui.activity.HomeActivity;
import com.valrito.elive.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {
    /** Where the app's recorder writes and the record tab reads (a fixed path in the app). */
    private static final File DIR = new File("/sdcard/eju");
    /**
     * nanoTime makes the name unique to this test instance, so removeFiles deletes only files this
     * test made.
     */
    private final String name = "hometest-" + System.nanoTime();
    private final File file = new File(DIR, name + ".mp4");
    private final File renamed = new File(DIR, name + "-b.mp4");

    @After
    public void removeFiles() {
        file.delete();
        renamed.delete();
        DIR.delete(); // the directories go only when empty
        // The parent directory is likewise removed only when empty.
        DIR.getParentFile().delete();
    }

    @Test
    public void aRecordingIsListedRenamedAndDeleted() throws IOException {
        // The file must exist before the tab opens, so that the tab lists it.
        DIR.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        AppTest.server().reset();
        AppTest.signIn("recorder", "13600000102", "secret2");
        HomeActivity home = HomeScreens.open();
        View tab = HomeScreens.tab(home, R.id.rb_home_lx, HomeFragmentCode.TAB_RECORD);
        ListView list = tab.findViewById(R.id.lv_record);
        // With this recording present, the warning area is INVISIBLE.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.ll_warning).getVisibility());

        // Rename through the swipe menu: the same name is refused, a new one is taken.
        row(list, file.getName()).findViewById(R.id.tv_file_rename).performClick();
        // The dialog's views are reached through the root of its name field.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.et_filename).getRootView();
        ((EditText) dialog.findViewById(R.id.et_filename)).setText(name);
        dialog.findViewById(R.id.btn_filename__save).performClick();
        // Saving the same name is refused with a toast, and the file keeps its name.
        assertEquals("新文件名和旧文件名相同", ShadowToast.getTextOfLatestToast());
        row(list, file.getName()).findViewById(R.id.tv_file_rename).performClick();
        ((EditText) dialog.findViewById(R.id.et_filename)).setText(name + "-b");
        dialog.findViewById(R.id.btn_filename__save).performClick();
        // The rename moves the file on disk, and the old path is gone.
        assertFalse(file.exists());
        assertTrue(renamed.exists());

        row(list, renamed.getName()).findViewById(R.id.tv_file_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the deletion's toast and the list update run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(renamed.exists());
        assertEquals(renamed.getName() + " 删除成功", ShadowToast.getTextOfLatestToast());
        // After the deletion no row shows the name, so row returns null.
        assertEquals(null, row(list, renamed.getName()));
    }

    /** The list row showing this file name, laid out as on screen; null if none. */
    private static View row(ListView list, String fileName) {
        // populateItems adds the adapter's rows as children, so getChildAt can find them.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (fileName.equals(((TextView) row.findViewById(R.id.tv_file_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
