package com.test.elive.ui.fragment.director;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.test.elive.AppTest;
import com.test.elive.adapter.MyPagerAdapter;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.common.listener.IDiretorListener;
import com.test.elive.ui.fragment.DirectorFragment;
import com.test.elive.ui.fragment.GalleryChooseFragment;
import com.test.elive.ui.fragment.addmaterial.AddMaterialFragment;
import com.valrito.elive.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The live console's director overlay under a plain FragmentActivity: the director and, when its
 * add button asks, the add-material pages in one container, and the gallery over them when a page
 * asks for a picture, as LiveMainActivity arranges them.
 */
public final class DirectorScreen implements IDiretorListener {
    static final int PPT = 0, PIP = 1, WATERMARK = 2, QRCODE = 3, TEXT = 4;

    private final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    final FragmentActivity activity = controller.get();
    final DirectorFragment director = new DirectorFragment();
    AddMaterialFragment addMaterial;
    GalleryChooseFragment gallery;
    private final FrameLayout allScreen;

    DirectorScreen() {
        FrameLayout root = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.fl_director);
        root.addView(container);
        allScreen = new FrameLayout(activity);
        allScreen.setId(R.id.fl_all_screen);
        root.addView(allScreen);
        activity.setContentView(root);
        EventBus.getDefault().register(this);
        director.setListener(this);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_director, director).commit();
        idle();
    }

    /** Leaves the screen: the activity stops and is destroyed, its fragments stop listening for events. */
    void close() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the director's tab and waits for that page's list (the server's answer merged with the local store). */
    RecyclerView openTab(int tab) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) director.getView().findViewById(R.id.tab_director)).getChildAt(0);
        strip.getChildAt(tab).performClick();
        RecyclerView list = list(tab);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    RecyclerView list(int tab) {
        return (RecyclerView) page(director.getView(), R.id.cvp_director, tab).findViewById(R.id.lv_director_list);
    }

    /** The add-material page of the given tab (the pages share ids, so each is looked up in its own view). */
    View addPage(int tab) {
        return page(addMaterial.getView(), R.id.cvp_add_fragment, tab);
    }

    private static View page(View root, int pagerId, int index) {
        Fragment page = ((MyPagerAdapter) ((ViewPager) root.findViewById(pagerId)).getAdapter()).getItem(index);
        return page.getView();
    }

    /** The names shown in a text or picture-in-picture list, row by row (row 0 is the close item). */
    static String rowText(RecyclerView list, int row, int textId) {
        return ((TextView) list.getChildAt(row).findViewById(textId)).getText().toString();
    }

    void showDirector() {
        activity.getSupportFragmentManager().beginTransaction().hide(addMaterial).show(director).commit();
        idle();
    }

    @Override
    public void initAddMaterialFragment(int index) {
        android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (addMaterial == null) {
            addMaterial = new AddMaterialFragment();
            transaction.add(R.id.fl_director, addMaterial);
        }
        addMaterial.setmCurrentPosition(index);
        transaction.hide(director).show(addMaterial).commit();
    }

    /** Opens the gallery when a page asks for a picture (event 16777236). */
    @Subscribe
    public void onEvent(BaseEventBean event) {
        if (event.getEventCode() == 16777236) {
            android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (gallery == null) {
                gallery = new GalleryChooseFragment();
                gallery.setCallBack(() -> allScreen.setVisibility(View.GONE));
                transaction.add(R.id.fl_all_screen, gallery);
            }
            transaction.show(gallery).commit();
            allScreen.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void removeMessages(int what) {
    }

    @Override
    public void initEditeMaterialLocationFragment() {
    }
}
