/*
 * Checks that the add form's save button becomes clickable only once the fields the chosen
 * material type needs are filled. A picture-in-picture form needs a title and a live id; switching
 * it to the local video type also needs a picked video, so save turns off again.
 */
package com.test.elive.ui.fragment.director;

import static com.test.elive.ui.fragment.director.DirectorScreen.PIP;
import static com.test.elive.ui.fragment.director.DirectorScreen.QRCODE;
import static com.test.elive.ui.fragment.director.DirectorScreen.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.test.elive.AppTest;
import com.valrito.elive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddMaterialFormTest {
    /**
     * Tab index of the slides page, ahead of the picture-in-picture tab at 1 in DirectorScreen.
     */
    private static final int PPT = 0;

    @Test
    public void saveIsOfferedOnlyOnceTheFormOfTheChosenTypeIsFilled() {
        AppTest.server().reset();
        AppTest.signIn("director", "13700000081", "secret1");
        DirectorScreen screen = new DirectorScreen();
        // A form just opened has neither a name nor a picture or address.
        assertFalse(screen.add(PPT).findViewById(R.id.tv_save).isClickable());
        assertFalse(screen.add(QRCODE).findViewById(R.id.tv_save).isClickable());
        View pip = screen.add(PIP);
        assertFalse(pip.findViewById(R.id.tv_save).isClickable());

        ((EditText) pip.findViewById(R.id.et_add_title)).setText("camera 2");
        ((EditText) pip.findViewById(R.id.et_add_liveid)).setText("1001");
        assertTrue(pip.findViewById(R.id.tv_save).isClickable());
        // A local video type with no video picked yet cannot be saved.
        pip.findViewById(R.id.rl_pip_type).performClick();
        idle();
        ((RecyclerView) pip.findViewById(R.id.fl_pip_type).findViewById(R.id.rv_set_list)).getChildAt(2).performClick();
        idle();
        assertFalse(pip.findViewById(R.id.tv_save).isClickable());
        screen.close();
    }
}
