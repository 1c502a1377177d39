/*
 * Checks a director's text material through its whole life. It is added from the add page, refused
 * when added twice, and kept in the local store across a store restart and a new console. It is
 * then deleted by a long press and confirm. The server is reset first, so the list starts with
 * just its close row.
 */
package com.test.elive.ui.fragment.director;

import static com.test.elive.ui.fragment.director.DirectorScreen.TEXT;
import static com.test.elive.ui.fragment.director.DirectorScreen.idle;
import static com.test.elive.ui.fragment.director.DirectorScreen.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.test.elive.AppTest;
import com.test.elive.control.DataBaseControl;
import com.test.elive.control.LoginControl;
import com.test.elive.data.dao.MaterialDao;
import com.valrito.elive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextMaterialTest {

    @Test
    public void addsATextKeepsItOverAStoreRestartAndDeletesIt() {
        AppTest.server().reset();
        AppTest.signIn("director", "13700000021", "secret1");
        DirectorScreen screen = new DirectorScreen();
        RecyclerView list = screen.openTab(TEXT);
        // Only the close row.
        assertEquals(1, list.getAdapter().getItemCount());

        View page = screen.add(TEXT);
        EditText text = page.findViewById(R.id.et_add_name);
        View save = page.findViewById(R.id.tv_save);
        text.setText("   ");
        // Spaces alone do not count as text, so save stays off.
        assertFalse(save.isClickable());
        text.setText("  Welcome  ");
        assertTrue(save.isClickable());
        save.performClick();
        idle();
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        // A successful save clears the field, ready for the next entry.
        assertEquals("", text.getText().toString());
        // Typed without spaces this time; being refused as a duplicate shows the earlier text was
        // stored trimmed.
        text.setText("Welcome");
        save.performClick();
        idle();
        assertEquals("不能添加重复信息！", ShadowToast.getTextOfLatestToast());

        // The console shows the director again, its list now with the new text.
        assertTrue(list.isShown());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Welcome", rowText(list, 1, R.id.tv_text));

        // A new store on the same directory still has it, and a new director lists it.
        DataBaseControl.get().init(RuntimeEnvironment.getApplication());
        screen.close();
        DirectorScreen second = new DirectorScreen();
        RecyclerView again = second.openTab(TEXT);
        assertEquals("Welcome", rowText(again, 1, R.id.tv_text));

        again.getChildAt(1).performLongClick();
        // The positive button confirms the delete; the idle lets the list refresh before it is
        // counted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, again.getAdapter().getItemCount());
        DataBaseControl.get().init(RuntimeEnvironment.getApplication());
        // After another store restart, the user's text query comes back empty, so the delete
        // reached the store and not just the list.
        assertTrue(new MaterialDao().queryByUserId(LoginControl.get().getUserId(), "text").isEmpty());
        second.close();
    }
}
