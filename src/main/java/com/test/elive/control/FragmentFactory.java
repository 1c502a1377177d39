/*
 * Creates each of the four home tab fragments on its first request and hands back the same
 * instance afterwards. Instances are keyed by their HomeFragmentCode tab index in a static
 * SparseArray that all callers share. clean empties the array, so later requests build fresh
 * fragments.
 */
package com.test.elive.control;

import android.util.SparseArray;

import com.test.elive.common.type.HomeFragmentCode;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.fragment.home.AboutFragment;
import com.test.elive.ui.fragment.home.ChannelFragment;
import com.test.elive.ui.fragment.home.RecordFragment;
import com.test.elive.ui.fragment.home.SetFragment;

public class FragmentFactory {
    /**
     * 存储Fragment的集合
     */
    private static SparseArray<BaseFragment> mFragments = new SparseArray<>();

    /**
     * 创建Fragment的工厂方法
     */
    public static BaseFragment createFragment(int position) {
        // A position outside 0 to 3 matches no case, so null is cached and returned; each later
        // call for that position tries again and gets null again.
        BaseFragment mBaseFragment = mFragments.get(position);
        if (mBaseFragment == null) {
            switch (position) {
                case HomeFragmentCode.TAB_SET:
                    mBaseFragment = new SetFragment();
                    break;
                case HomeFragmentCode.TAB_CHANNEL:
                    mBaseFragment = new ChannelFragment();
                    break;
                case HomeFragmentCode.TAB_RECORD:
                    mBaseFragment = new RecordFragment();
                    break;
                case HomeFragmentCode.TAB_ABOUT:
                    mBaseFragment = new AboutFragment();
                    break;
            }
            mFragments.put(position, mBaseFragment);
        }
        return mBaseFragment;
    }

    public static void clean() {
        if (mFragments != null) {
            mFragments.clear();
        }
    }
}
