/*
 * Home screen with four tabs driven by a radio group. initFragments gets the four fragments from
 * FragmentFactory and adds each one, hidden, to one container. Checking a radio button calls
 * changeFragment with that tab's index. currentIndex remembers which fragment is showing, so the
 * previous one can be hidden. The back key opens a confirm dialog. Confirming clears the factory
 * and finishes the activity, and onDestroy closes the dialog if one was created.
 */
package com.test.elive.ui.activity;

import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.valrito.elive.R;
import com.test.elive.common.type.HomeFragmentCode;
import com.test.elive.control.FragmentFactory;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.base.BaseFragmentActivity;
import com.test.elive.ui.presenter.HomePresenter;
import com.test.elive.ui.view.HomeView;
import com.test.elive.ui.widget.dialog.BackDialog;

import java.util.ArrayList;

public class HomeActivity extends BaseFragmentActivity implements HomeView, RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rbs_home)
    RadioGroup rbs_home;
    private HomePresenter presenter;
    private ArrayList<BaseFragment> fragments;
    /**
     * -1 means no tab has been shown yet; otherwise it is the index into fragments of the visible
     * tab.
     */
    private int currentIndex = -1;
    private BackDialog backDialog;

    @Override
    public void onCreateBefore() {
        super.onCreateBefore();
        presenter = new HomePresenter();
        presenter.attachView(this);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_home;
    }

    @Override
    public void initView() {
        super.initView();
        initFragments();
    }

    /**
     * The order of the adds fixes the indices 0 to 3 that onCheckedChanged uses. Each fragment is
     * committed hidden in its own transaction, so none is visible until a tab is checked.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(FragmentFactory.createFragment(HomeFragmentCode.TAB_SET));
        fragments.add(FragmentFactory.createFragment(HomeFragmentCode.TAB_CHANNEL));
        fragments.add(FragmentFactory.createFragment(HomeFragmentCode.TAB_RECORD));
        fragments.add(FragmentFactory.createFragment(HomeFragmentCode.TAB_ABOUT));
        for (BaseFragment fragment : fragments) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fl_home_container, fragment).hide(fragment);
            transaction.commit();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        rbs_home.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Checking the first child selects a tab once the change listener is set, so the first
        // fragment is shown.
        RadioButton rb_first = (RadioButton) rbs_home.getChildAt(0);
        rb_first.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // Maps each radio button id to its index in fragments; any other id is ignored.
        switch (checkedId) {
            case R.id.rb_home_sz:
                changeFragment(0);
                break;
            case R.id.rb_home_td:
                changeFragment(1);
                break;
            case R.id.rb_home_lx:
                changeFragment(2);
                break;
            case R.id.rb_home_gy:
                changeFragment(3);
                break;
        }
    }


    /**
     * The parameter shadows the field: currentIndex is the tab to show, and this.currentIndex is
     * the one that was showing.
     */
    private void changeFragment(int currentIndex) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The first switch has nothing to hide. Going later from tab 0 to tab 2 hides
        // fragments[0], shows fragments[2] and stores 2.
        if (this.currentIndex == -1) {
            transaction.attach(fragments.get(currentIndex)).show(fragments.get(currentIndex));
        } else {
            transaction.attach(fragments.get(currentIndex)).hide(fragments.get(this.currentIndex)).show(fragments.get(currentIndex));
        }
        this.currentIndex = currentIndex;
        transaction.commit();
    }

    private void showCancelDialog() {
        backDialog = new BackDialog(this, "确定退出应用?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button clears FragmentFactory and finishes; any other button
                // leaves the screen open.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    FragmentFactory.clean();
                    HomeActivity.this.finish();
                }
            }
        });
        backDialog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity closes only through the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only if back was pressed at least once, so it is closed only when it
        // was created.
        if (backDialog != null) backDialog.closeDialog();
    }
}
