/*
 * Drives the floating publish menu. When currentType is the default, the main button toggles three
 * option views in and out with an overshoot slide and a 45-degree rotation. For any other type,
 * the button acts as a stop button that needs a second tap to confirm. init must run first,
 * because it stores the views and context, builds the handler and runs a zero-length hide so the
 * options start hidden. The click handlers, the animations and setChooseMenu share the isOpen,
 * isDoubleClike and currentType state, and the listener receives doubleHint and endOperation.
 */
package com.test.elive.control.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.valrito.elive.R;
import com.test.elive.common.BaseSingleton;
import com.test.elive.common.type.IPushType;

/**
 * <pre>
 *     @desc   : 发布页面菜单控制器
 * </pre>
 */
public class MenuControl extends BaseSingleton {

    /**
     * The instance comes from BaseSingleton.getSingleton keyed by this class, not from calling the
     * constructor directly.
     */
    public static MenuControl get() {
        return getSingleton(MenuControl.class);
    }

    /**
     * menuView is the toggle button that rotates; the other three are the option views that slide
     * together and are set to GONE while hidden.
     */
    private View menuView, recordView, pushView, recordPushView;
    private View progress;

    // 是否打开菜单
    private boolean isOpen;
    // 菜单是否双击
    private boolean isDoubleClike;
    // 记录当前的操作，24117248 表示菜单本身
    private int currentType = IPushType.TYPE_DEFAULT_NORMAL;
    // 用于延时重置双击状态
    private Handler handler;
    /**
     * May be null; each callback is guarded, so taps without a listener still arm and reset the
     * double-tap window.
     */
    private CloseListener listener;
    /**
     * Used only by getPix to read dimension resources, so any animation before init would fail.
     */
    private Context context;

    public MenuControl() {
    }

    /**
     * 初始化
     *
     * @param context
     * @param menuView
     */
    public void init(Context context, View menuView, View progress, View recordView, View pushView, View recordPushView) {
        // All fields must be stored before initHideAnima(0) below, which reads the four views and
        // the context.
        this.context = context;

        this.menuView = menuView;
        this.progress = progress;
        this.recordView = recordView;
        this.pushView = pushView;
        this.recordPushView = recordPushView;

        // 初始化handler
        initHandler();
        // 初始化动画为隐藏效果
        initHideAnima(0);
        // 点击事件
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default type means the button is a menu toggle; any other type means an
                // operation is running and the tap is a stop request.
                if(currentType == IPushType.TYPE_DEFAULT_NORMAL) {
                    if (isOpen) {
                        // 隐藏菜单
                        initHideAnima(300);
                    } else {
                        // 显示菜单
                        initShowAnima();
                    }
                    // This flips after the animation has started, so a 300 ms hide's end listener
                    // reads the new false value when it finishes.
                    isOpen = !isOpen;

                } else {

                    // A second tap inside the window confirms the stop. The flag is not cleared
                    // here; only the delayed message clears it.
                    if (isDoubleClike) { //双击事件
                        if(listener != null) {
                            listener.endOperation(currentType);
                        }

                    } else {
                        if(listener != null) {
                            listener.doubleHint(currentType);
                        }
                        isDoubleClike = true;
                        // Example: a tap at 0 s calls doubleHint and arms the window, a tap at 2 s
                        // calls endOperation, and a tap after 3 s starts over with a new hint.
                        handler.sendEmptyMessageDelayed(0, 3000);
                    }
                }
            }
        });
        // Same confirm logic with no menu toggle. It shares isDoubleClike with the menu button, so
        // a tap on each within 3 s also counts as a confirmation.
        progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDoubleClike) {
                    if(listener != null) {
                        listener.endOperation(currentType);
                    }
                } else {
                    if(listener != null) {
                        listener.doubleHint(currentType);
                    }
                    isDoubleClike = true;
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            }
        });
    }

    private void initHandler() {
        // A Handler built without a Looper binds to the calling thread's looper, so init must run
        // on a thread that has one. Message 0 ends the confirm window.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    isDoubleClike = false;
                }
            }
        };
    }

    /**
     * 初始化显示时候的动画
     */
    private void initShowAnima() {
        // The hide leaves these GONE, so they must be made visible before they slide in.
        recordView.setVisibility(View.VISIBLE);
        pushView.setVisibility(View.VISIBLE);
        recordPushView.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        // Record starts offset by +x56/+x58, push straight down by x58, and recordPush by
        // -x56/+x58; all end at 0, their laid-out positions.
        ObjectAnimator recordMovex = ObjectAnimator.ofFloat(recordView, "translationX", getPix(R.dimen.x56), 0);
        ObjectAnimator recordMovey = ObjectAnimator.ofFloat(recordView, "translationY", getPix(R.dimen.x58), 0);
        ObjectAnimator pushMovex = ObjectAnimator.ofFloat(pushView, "translationX", 0, 0);
        ObjectAnimator pushMovey = ObjectAnimator.ofFloat(pushView, "translationY", getPix(R.dimen.x58), 0);
        ObjectAnimator recordPushMovex = ObjectAnimator.ofFloat(recordPushView, "translationX", -getPix(R.dimen.x56), 0);
        ObjectAnimator recordPushMovey = ObjectAnimator.ofFloat(recordPushView, "translationY", getPix(R.dimen.x58), 0);
        ObjectAnimator menuRota = ObjectAnimator.ofFloat(menuView, "rotation", 0, 45);

        animatorSet.play(recordMovex).with(recordMovey).with(pushMovex).with(pushMovey).with(recordPushMovex).with(recordPushMovey).with(menuRota);
        // The overshoot makes each view pass its end value slightly and settle back, for the
        // slides and the rotation alike.
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 初始化隐藏的时候动画
     */
    private void initHideAnima(int time) {
        // A time of 0 snaps the menu shut instantly; init and setChooseMenu use it, while a tap
        // uses 300 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        // Mirror of the show animation: from rest out to the same offsets, with rotation going 45
        // to 0.
        ObjectAnimator recordMovex = ObjectAnimator.ofFloat(recordView, "translationX", 0, getPix(R.dimen.x56));
        ObjectAnimator recordMovey = ObjectAnimator.ofFloat(recordView, "translationY", 0, getPix(R.dimen.x58));
        ObjectAnimator pushMovex = ObjectAnimator.ofFloat(pushView, "translationX", 0, 0);
        ObjectAnimator pushMovey = ObjectAnimator.ofFloat(pushView, "translationY", 0, getPix(R.dimen.x58));
        ObjectAnimator recordPushMovex = ObjectAnimator.ofFloat(recordPushView, "translationX", 0, -getPix(R.dimen.x56));
        ObjectAnimator recordPushMovey = ObjectAnimator.ofFloat(recordPushView, "translationY", 0, getPix(R.dimen.x58));
        ObjectAnimator menuRota = ObjectAnimator.ofFloat(menuView, "rotation", 45, 0);

        animatorSet.play(recordMovex).with(recordMovey).with(pushMovex).with(pushMovey).with(recordPushMovex).with(recordPushMovey).with(menuRota);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(time);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 隐藏所有的菜单 once the slide-out ends; after a timed one only if no tap has
                // opened the menu again meanwhile.
                if (time == 0 || !isOpen) {
                    recordView.setVisibility(View.GONE);
                    pushView.setVisibility(View.GONE);
                    recordPushView.setVisibility(View.GONE);
                }
            }
        });
        animatorSet.start();
    }

    private int getPix(int rid) {
        // getDimension yields float pixels; the cast truncates, so 56.7 becomes 56.
        return (int) context.getResources().getDimension(rid);
    }

    // 选择开启菜单
    public void setChooseMenu(int type) {
        // Set before hiding, so the next menu tap takes the confirm branch unless type is the
        // default.
        currentType = type;
        // 隐藏菜单和取消rotation
        if(isOpen) {
            isOpen = false;
            // With time 0, the end listener sets the options GONE whatever isOpen holds.
            initHideAnima(0);
        }
    }

    public void clean()  {
        if(handler != null) {
            // A null token removes every pending callback and message for this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    /**
     * doubleHint fires on the first tap of a confirm pair and endOperation on the second; both
     * receive currentType.
     */
    public interface CloseListener {

        void doubleHint(int type);

        void endOperation(int currentType);
    }
}
