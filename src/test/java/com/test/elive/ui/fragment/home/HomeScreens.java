package com.test.elive.ui.fragment.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.test.elive.control.FragmentFactory;
import com.test.elive.ui.activity.HomeActivity;

import org.robolectric.Robolectric;

/** Opens the home screen as sign-in does, and finds a tab's views. */
final class HomeScreens {
    private HomeScreens() {
    }

    /** A new home screen with fresh tabs (the app's own process would start with none cached). */
    static HomeActivity open() {
        FragmentFactory.clean();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the work that setup posted to the main looper, so the first tab is ready before it
        // is used.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Checks the tab's radio button and returns the tab's view. */
    static View tab(HomeActivity home, int radioId, int index) {
        home.findViewById(radioId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment for this index is the one the click showed, as fragments stay cached until
        // clean().
        return FragmentFactory.createFragment(index).getView();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
