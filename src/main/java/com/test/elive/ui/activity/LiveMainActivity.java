/*
 * Runs the live-push screen. It reads a PublishSetting from the launching intent and hands it to a
 * LivePushPresenter, which sets up the push engine. It also stacks fragments into overlay
 * containers for the console menu, beauty filters, zoom, comments, the director layout and
 * full-screen pickers. The console fragment's listener decides which overlays are visible, and
 * events arriving in onRefreshEvent open the gallery, video, crop and director views. The
 * fl_director container holds the director and add-material fragments, and fl_all_screen holds the
 * location editor, gallery, video and crop fragments; each opener swaps them with hide/show in one
 * transaction instead of replacing them.
 */
package com.test.elive.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valrito.easylive.mylibrary.ELog.ELogClient;
import com.valrito.easylive.mylibrary.common.LiveMsgType;
import com.valrito.elive.R;
import com.cydavex.eilpublisher.interfaces.LiveCallbackInterface;
import com.cydavex.eilpublisher.interfaces.LiveInterface;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.bean.GalleryCropEventBean;
import com.test.elive.bean.PublishSetting;
import com.test.elive.common.listener.IConsoleListener;
import com.test.elive.common.listener.IDiretorListener;
import com.test.elive.common.listener.IMaterialCallBack;
import com.test.elive.common.listener.IOnClickListener;
import com.test.elive.common.type.IConsoleType;
import com.test.elive.common.type.IEventCode;
import com.test.elive.common.type.IPushType;
import com.test.elive.control.LiveHeadControl;
import com.test.elive.control.MaterialLocationControl;
import com.test.elive.ui.base.BaseFragmentActivity;
import com.test.elive.ui.fragment.CommentFragment;
import com.test.elive.ui.fragment.CropPicFragment;
import com.test.elive.ui.fragment.DirectorFragment;
import com.test.elive.ui.fragment.EditeMaterialLocationFragment;
import com.test.elive.ui.fragment.GalleryChooseFragment;
import com.test.elive.ui.fragment.LiveConsoleFragment;
import com.test.elive.ui.fragment.PretreatmentFragment;
import com.test.elive.ui.fragment.VideoChooseFragment;
import com.test.elive.ui.fragment.ZoomFragment;
import com.test.elive.ui.fragment.addmaterial.AddMaterialFragment;
import com.test.elive.ui.presenter.LivePushPresenter;
import com.test.elive.ui.view.LiveMainView;
import com.test.elive.ui.widget.dialog.CustomDialog;
import com.test.elive.ui.widget.dialog.HelpDialog;
import com.test.elive.utils.ToastUtils;
import com.test.elive.utils.view.KeyboardAdjustUtil;

/**
 * The activity is its own surface texture callback, returned by getsurfaceTextureCallback, so GL
 * surface events pass through here before reaching the pretreatment fragment.
 */
public class LiveMainActivity extends BaseFragmentActivity implements LiveMainView, IDiretorListener, LiveCallbackInterface.liveSurfaceTextureCallback {

    @Bind(R.id.surfaceView)
    GLSurfaceView mSurfaceView;

    //直播控制浮层
    private LiveConsoleFragment liveConsoleFragment;
    private CommentFragment commentFragment;
    //评论浮层
    @Bind(R.id.fl_comment)
    FrameLayout fl_comment;
    //全屏控件浮层
    @Bind(R.id.fl_all_screen)
    FrameLayout fl_all_screen;
    //长焦浮层
    private ZoomFragment zoomFragment;
    @Bind(R.id.fl_zoom)
    FrameLayout fl_zoom;
    @Bind(R.id.tv_live_title)
    TextView tv_live_title;
    @Bind(R.id.ll_head)
    RelativeLayout ll_head;
    //美颜滤镜浮层
    @Bind(R.id.fl_fair)
    FrameLayout fl_fair;
    private PretreatmentFragment pretreatmentFragment;

    //布局浮层
    private DirectorFragment directorFragment;
    @Bind(R.id.fl_director)
    FrameLayout fl_director;
    /**
     * addMaterialFragment and directorFragment share fl_director; each opener hides the other, so
     * only one of the two shows at a time.
     */
    private AddMaterialFragment addMaterialFragment;
    /**
     * This and the video, gallery and crop fragments below all share fl_all_screen. Each is
     * created and added the first time it is opened; after that it is only shown or hidden.
     */
    private EditeMaterialLocationFragment editeMaterialLocationFragment;
    //视频列表
    private VideoChooseFragment videoChooseFragment;
    //图片列表
    private GalleryChooseFragment galleryFragment;
    //图片裁剪界面展示
    private CropPicFragment cropPicFragment;

    /**
     * Created in onCreateBefore and used by initView, the console's setHandler, removeMessages and
     * onDestroy, so it has to exist before any of those run.
     */
    private LivePushPresenter pushPresenter;
    /**
     * Read in initIntent; throughout this class getScreen() == 0 means landscape.
     */
    private PublishSetting mPublishSetting;

    @Override
    public void onCreateBefore() {
        super.onCreateBefore();
        pushPresenter = new LivePushPresenter();
        // attachView registers this activity as the presenter's LiveMainView.
        pushPresenter.attachView(this);
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        if (intent != null) {
            // May leave mPublishSetting null; the code below checks for that before reading it.
            mPublishSetting = intent.getParcelableExtra("publishSetting");
        }
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_live_main;
    }

    @Override
    public void initView() {
        super.initView();
        // The console fragment is set up first because the pretreatment callbacks registered next
        // call liveConsoleFragment.setVoidState.
        initConsoleFragment();
        //推流管控功能 始终开启-美颜滤镜，可以单独进入
        initPretreatmentFragment();
        // Without a publish setting, orientation, push init and the comment overlay are all
        // skipped. commentFragment then stays null, which setCommentVisable allows for.
        if (null != mPublishSetting) {
            initScreen();
            ELogClient.sendCustomEvent("参数信息", mPublishSetting.toString());
            // isLivePush separates the app's own live rooms from third-party pushes. Own rooms log
            // their live id and stream name; third-party pushes only log the push URL and get a
            // fixed title.
            if (mPublishSetting.isLivePush()) {
                tv_live_title.setText(mPublishSetting.getName());
                ELogClient.sendLiveInfo(LiveMsgType.LIVE_Id, mPublishSetting.getLiveId());
                ELogClient.sendLiveInfo(LiveMsgType.LIVE_NAME, mPublishSetting.getStreamName());
                ELogClient.sendLiveInfo(LiveMsgType.ROOM_ID, mPublishSetting.getLiveId());
                ELogClient.sendPushUrl(mPublishSetting.getUrl());
            } else {
                tv_live_title.setText("第三方推流");
                ELogClient.sendPushUrl(mPublishSetting.getUrl());
            }
            pushPresenter.init(this,mPublishSetting);
            initCommentFragment();
        }

        // Zoom is added whether or not a setting exists and starts shown inside fl_zoom; the
        // console's openZoom and closeAll then toggle the container, not the fragment.
        initZoomFragment();
    }

    private void initScreen() {
        // A screen value of 0 requests landscape and any other value portrait; for example,
        // getScreen() == 1 gives SCREEN_ORIENTATION_PORTRAIT. LiveInterface is told the same
        // orientation so the engine matches the activity.
        if (mPublishSetting.getScreen() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            LiveInterface.getInstance().setLandscape();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LiveInterface.getInstance().setPortrait();
        }
    }

    /**
     * 设置长焦放大浮层
     */
    private void initZoomFragment() {
        if (zoomFragment == null) {
            zoomFragment = new ZoomFragment();
        }
        // The add sits outside the null check, so each call adds the fragment again; this has to
        // run only once per fragment instance. The console, comment and pretreatment openers
        // follow the same pattern.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_zoom, zoomFragment).show(zoomFragment);
        transaction.commit();
    }

    /**
     * 设置直播控制浮层
     */
    private void initConsoleFragment() {
        if (liveConsoleFragment == null) {
            liveConsoleFragment = new LiveConsoleFragment();
            // The third argument is the panel the console starts with.
            if (null != mPublishSetting) {
                liveConsoleFragment.setData(mPublishSetting.getLiveId(), mPublishSetting.getmBitRate(),
                        IConsoleType.CONSOLE_COMMENT);
            }
            // The listener is attached only when the fragment is first created, so it is
            // registered once.
            setLiveMenuListener();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_menu_content, liveConsoleFragment).show(liveConsoleFragment);
        transaction.commit();
    }

    /**
     * 设置评论
     */
    private void initCommentFragment() {
        if (commentFragment == null) {
            commentFragment = new CommentFragment();
        }
        // mPublishSetting is read without a null check. initView calls this only inside its
        // non-null branch, so any new caller must keep that guarantee.
        commentFragment.setLiveId(mPublishSetting.getLiveId());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_comment, commentFragment).show(commentFragment);
        transaction.commit();
    }

    /**
     * 设置美颜滤镜页面
     */
    private void initPretreatmentFragment() {
        if (pretreatmentFragment == null) {
            pretreatmentFragment = new PretreatmentFragment();
        }
        // The callback is replaced on every call, even when the fragment already exists.
        // volumeOpen passes true and volumeClose passes false to the console's setVoidState, each
        // with a centred toast.
        pretreatmentFragment.setCallBack(new PretreatmentFragment.IPretreatmentCallBack() {
            @Override
            public void volumeOpen() {
                liveConsoleFragment.setVoidState(true);
                showMessageInCenter("开启静音");
            }

            @Override
            public void volumeClose() {
                liveConsoleFragment.setVoidState(false);
                showMessageInCenter("关闭静音");
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_fair, pretreatmentFragment).show(pretreatmentFragment);
        transaction.commit();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
    /**
     * 设置布局页面
     */
    private void initDirectorFragment() {
        // The director fragment is created and added on first use only; later calls just show it.
        // Hiding addMaterialFragment in the same transaction keeps the two fl_director children
        // from showing together. The container is made visible after the commit because closeAll
        // sets it GONE.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (directorFragment == null) {
            directorFragment = new DirectorFragment();
            directorFragment.setListener(this);
            transaction.add(R.id.fl_director, directorFragment);
        }
        if (addMaterialFragment != null) {
            transaction.hide(addMaterialFragment);
        }
        transaction.show(directorFragment);
        transaction.commit();
        fl_director.setVisibility(View.VISIBLE);
    }

    /**
     * 直播功能操作 监听类
     */
    private void setLiveMenuListener() {
        liveConsoleFragment.setListener(new IConsoleListener() {
            @Override
            public void openDireList() {
                if (null != mPublishSetting) {
                    // Tells MaterialLocationControl whether the stream is landscape (screen 0)
                    // before the director opens; without a setting this init is skipped.
                    MaterialLocationControl.getInstance().init(mPublishSetting.getScreen() == 0);
                }
                initDirectorFragment();
            }

            @Override
            public boolean openSwitchPip() {
                // Resizing is allowed only once the director fragment exists and reports
                // picture-in-picture as started; the boolean result tells the console whether the
                // switch happened.
                if (directorFragment != null && directorFragment.isPipStart()) {
                    LiveInterface.getInstance().resize();
                    return true;
                } else {
                    showMessageInCenter("请先开启画中画");
                    return false;
                }
            }

            @Override
            public void openPretreatment() {
                fl_fair.setVisibility(View.VISIBLE);
            }

            @Override
            public void openComment() {
                // Comments exist only for the app's own live pushes. For a third-party push or a
                // missing setting, the overlay is never shown and a toast explains why.
                if (null != mPublishSetting && mPublishSetting.isLivePush()) {
                    setCommentVisable(true);
                } else {
                    showMessageInCenter("第三方推流没有聊天室");
                }
            }

            @Override
            public void openZoom() {
                fl_zoom.setVisibility(View.VISIBLE);
            }

            @Override
            public void closeAll() {
                // Hides the comment, zoom, beauty and director overlays; fl_all_screen and the
                // console menu are left as they are.
                setCommentVisable(false);
                fl_zoom.setVisibility(View.GONE);
                fl_fair.setVisibility(View.GONE);
                closeFragmentDirector();
            }

            @Override
            public void changeHeadState() {
                // The head bar state comes from the console's current panel type.
                LiveHeadControl.get().setHeadState(LiveMainActivity.this, ll_head, liveConsoleFragment.getConsoleType());
            }

            @Override
            public void setHandler(Handler handler) {
                pushPresenter.setHandler(handler);
            }
        });
    }

    /**
     * 关闭布局 页面
     */
    private void closeFragmentDirector() {
        // The fragments are hidden only when both have been created. If either is still null, only
        // the container is set GONE, which still hides whatever it holds.
        if (directorFragment != null && addMaterialFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(directorFragment).hide(addMaterialFragment);
            transaction.commit();
        }
        fl_director.setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_back, R.id.iv_help})
    public void onViewClicked(View view) {
        // Both ids come from the click listeners set in the view binder; any other id falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                liveBack();
                break;
            case R.id.iv_help:
                new HelpDialog(LiveMainActivity.this).creatView();
                break;
        }
    }

    /***
     * 点击返回
     */
    private void liveBack() {
        // Exit is blocked with a toast while pushing (TYPE_PUSH or TYPE_PUSH_RECORD) and, with a
        // different toast, while recording (TYPE_RECORD). In any other mode the engine is stopped
        // before the confirm dialog opens, so the stop happens even if the user then cancels; only
        // OK finishes the activity.
        if (liveConsoleFragment.getCurrentMode() != IPushType.TYPE_PUSH
                && liveConsoleFragment.getCurrentMode() != IPushType.TYPE_PUSH_RECORD) {
            if (liveConsoleFragment.getCurrentMode() == IPushType.TYPE_RECORD) {
                showMessageInCenter("请先结束录制！");
                return;
            }
            if (LiveInterface.getInstance() != null) {
                LiveInterface.getInstance().stop();
            }
            new CustomDialog(this, "确认", "取消", "确定退出直播？").setOnClickListener(new IOnClickListener() {
                @Override
                public void oncClick(boolean isOk) {
                    if (isOk) {
                        finish();
                    }
                }
            });
        } else {
            showMessageInCenter("请先结束推流！");
        }
    }

    /**
     * 设置评论
     */
    private void setCommentVisable(boolean visable) {
        // Showing also clears the unread flag; hiding also dismisses the soft keyboard.
        if (visable) {
            commentFragment.setHasUnread(false);
            fl_comment.setVisibility(View.VISIBLE);
        } else {
            fl_comment.setVisibility(View.GONE);
            KeyboardAdjustUtil.hideInput(LiveMainActivity.this);
        }
        if (commentFragment != null) {
            commentFragment.setVisibleFragment(visable);
        }
    }

    @Override
    public void showMessageInCenter(String msg) {
        ToastUtils.showCenterToast(this, msg);
    }

    @Override
    public void pushLiveInit() {
        // Binds LiveInterface to the GL surface using the config held by the presenter.
        LiveInterface.getInstance().init(mSurfaceView, pushPresenter.getPushConfig());
    }

    @Override
    public LiveCallbackInterface.liveSurfaceTextureCallback getsurfaceTextureCallback() {
        return this;
    }

    @Override
    public void removeMessages(int what) {
        // Delegates message removal to the presenter, which was given the console's Handler
        // through setHandler.
        pushPresenter.removeMessge(what);
    }

    /**
     * 材料位置编辑页面
     */
    @Override
    public void initEditeMaterialLocationFragment() {
        // Opens the location editor in fl_all_screen and hides the gallery, video and crop
        // fragments in the same transaction, so only one full-screen child shows. The finish
        // callback just collapses the container. The save callback also calls
        // directorFragment.refreshMaterial without a null check, so the director must have been
        // opened before the editor saves.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (editeMaterialLocationFragment == null) {
            editeMaterialLocationFragment = new EditeMaterialLocationFragment();
            editeMaterialLocationFragment.setCallBack(new IMaterialCallBack() {
                @Override
                public void finish() {
                    fl_all_screen.setVisibility(View.GONE);
                }

                @Override
                public void save() {
                    fl_all_screen.setVisibility(View.GONE);
                    directorFragment.refreshMaterial();
                }

            });
            transaction.add(R.id.fl_all_screen, editeMaterialLocationFragment);
        }
        if (galleryFragment != null) {
            transaction.hide(galleryFragment);
        }
        if (videoChooseFragment != null) {
            transaction.hide(videoChooseFragment);
        }
        if (cropPicFragment != null) {
            transaction.hide(cropPicFragment);
        }
        transaction.show(editeMaterialLocationFragment);
        transaction.commit();
        fl_all_screen.setVisibility(View.VISIBLE);
    }

    /**
     * 添加材料功能 页面
     *
     * @param index
     */
    @Override
    public void initAddMaterialFragment(int index) {
        // index is passed to the fragment through setmCurrentPosition on every call, including
        // when an existing fragment is reused. Hiding the director swaps the two fl_director
        // children, and the visible callback makes the container visible again when the fragment
        // requests it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addMaterialFragment == null) {
            addMaterialFragment = new AddMaterialFragment();
            addMaterialFragment.setCallBack(new AddMaterialFragment.ICallBack() {
                @Override
                public void visible() {
                    fl_director.setVisibility(View.VISIBLE);
                }
            });
            transaction.add(R.id.fl_director, addMaterialFragment);
        }
        addMaterialFragment.setmCurrentPosition(index);
        if (directorFragment != null) {
            transaction.hide(directorFragment);
        }
        transaction.show(addMaterialFragment);
        transaction.commit();
    }

    /***
     * 图库页面
     */
    public void initGalleryFragment() {
        // Gallery picker; its finish callback goes through closeAllScreenFragment, like the video
        // and crop pickers.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (galleryFragment == null) {
            galleryFragment = new GalleryChooseFragment();
            galleryFragment.setCallBack(new GalleryChooseFragment.ICallBack() {
                @Override
                public void finish() {
                    closeAllScreenFragment();
                }
            });
            transaction.add(R.id.fl_all_screen, galleryFragment);
        }
        if (editeMaterialLocationFragment != null) {
            transaction.hide(editeMaterialLocationFragment);
        }
        if (videoChooseFragment != null) {
            transaction.hide(videoChooseFragment);
        }
        if (cropPicFragment != null) {
            transaction.hide(cropPicFragment);
        }
        transaction.show(galleryFragment);
        transaction.commit();
        fl_all_screen.setVisibility(View.VISIBLE);
    }

    /**
     * 图片裁剪页面
     */
    public void initCropFragment(GalleryCropEventBean galleryCropEventBean) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (cropPicFragment == null) {
            cropPicFragment = new CropPicFragment();
            cropPicFragment.setCallBack(new CropPicFragment.ICallBack() {
                @Override
                public void finish() {
                    closeAllScreenFragment();
                }
            });
            transaction.add(R.id.fl_all_screen, cropPicFragment);
        }
        // The second argument is true only when a setting exists and its screen is 0. For example,
        // a portrait setting (screen 1) and a missing setting both pass false.
        cropPicFragment.setGalleryCropBean(galleryCropEventBean,null != mPublishSetting && mPublishSetting.getScreen()==0);
        if (editeMaterialLocationFragment != null) {
            transaction.hide(editeMaterialLocationFragment);
        }
        if (galleryFragment != null) {
            transaction.hide(galleryFragment);
        }
        if (videoChooseFragment != null) {
            transaction.hide(videoChooseFragment);
        }
        transaction.show(cropPicFragment);
        transaction.commit();
        fl_all_screen.setVisibility(View.VISIBLE);
    }

    /**
     * 视频选择页面
     */
    public void initVideoFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (videoChooseFragment == null) {
            videoChooseFragment = new VideoChooseFragment();
            videoChooseFragment.setCallBack(new VideoChooseFragment.ICallBack() {
                @Override
                public void finish() {
                    closeAllScreenFragment();
                }
            });
            transaction.add(R.id.fl_all_screen, videoChooseFragment);
        }
        if (editeMaterialLocationFragment != null) {
            transaction.hide(editeMaterialLocationFragment);
        }
        if (galleryFragment != null) {
            transaction.hide(galleryFragment);
        }
        if (cropPicFragment != null) {
            transaction.hide(cropPicFragment);
        }
        transaction.show(videoChooseFragment);
        transaction.commit();
        fl_all_screen.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭全屏浮层
     */
    private void closeAllScreenFragment() {
        // Only the editor and gallery are hidden explicitly, and only when both exist. The video
        // and crop fragments keep their shown state inside the container, which is set GONE either
        // way, so the next opener's hide/show calls decide what appears.
        if (galleryFragment != null && editeMaterialLocationFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(editeMaterialLocationFragment).hide(galleryFragment);
            transaction.commit();
        }
        fl_all_screen.setVisibility(View.GONE);
        KeyboardAdjustUtil.hideInput(LiveMainActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes any full-screen picker, then goes through the same exit checks as the
        // back icon. Only back is consumed here; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fl_all_screen.getVisibility() == View.VISIBLE) {
                closeAllScreenFragment();
            } else {
                liveBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push engine preview follows the activity's foreground state; without a publish setting
        // the engine was never set up.
        if (null != mPublishSetting) {
            LiveInterface.getInstance().resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mPublishSetting) {
            LiveInterface.getInstance().pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (liveConsoleFragment != null) {
            // Lets the console react to the activity stopping; the null check skips this if the
            // console was never created.
            liveConsoleFragment.setOnStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the engine and the presenter; unlike onResume and onPause, this runs without
        // checking for a publish setting.
        LiveInterface.getInstance().uninit();
        pushPresenter.clean();
    }

    /**
     * 图片美颜接口抽离
     */

    @Override
    public void onSurfaceCreated() {
        // Each GL surface callback is forwarded to the pretreatment fragment when it exists and
        // otherwise ignored; onSurfaceCreated also passes this activity along.
        if (pretreatmentFragment != null) {
            pretreatmentFragment.onSurfaceCreated(this);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if (pretreatmentFragment != null) {
            pretreatmentFragment.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        if (pretreatmentFragment != null) {
            pretreatmentFragment.onSurfaceDestroyed();
        }
    }

    @Override
    public int onDrawFrame(int textureId, int width, int height, float[] texMatrix) {
        // The returned id is whatever the pretreatment fragment produces from textureId; texMatrix
        // is not passed on. Without the fragment, 0 is returned rather than the incoming
        // textureId.
        int newTexId = 0;
        if (pretreatmentFragment != null) {
            newTexId = pretreatmentFragment.onDrawFrame(textureId, width, height);
        }
        return newTexId;
    }

    /**
     * 处理事件
     * @param event
     */
    @Override
    public void onRefreshEvent(BaseEventBean event) {
        super.onRefreshEvent(event);
        // Gallery and video opens are alternatives in one if/else; the add-local checks and the
        // crop check below are separate ifs tested on every event.
        if (event.getEventCode() == IEventCode.EVENT_OPEN_GALLERY_FRAGMENT) {
            initGalleryFragment();
        } else if (event.getEventCode() == IEventCode.EVENT_OPEN_VIDEO_FRAGMENT) {
            initVideoFragment();
        }
        // Any of the five EVENT_ADD_LOCAL_* codes brings back the director view and hides the soft
        // keyboard.
        if (event.getEventCode() == IEventCode.EVENT_ADD_LOCAL_PPT || event.getEventCode() == IEventCode.EVENT_ADD_LOCAL_PINP
                || event.getEventCode() == IEventCode.EVENT_ADD_LOCAL_QRCODE || event.getEventCode() == IEventCode.EVENT_ADD_LOCAL_TEXT
                || event.getEventCode() == IEventCode.EVENT_ADD_LOCAL_WATERMARK) {
            initDirectorFragment();
            KeyboardAdjustUtil.hideInput(this);
        }
        if(event.getEventCode() == IEventCode.EVENT_GALLERY_CROP){
            // The cast assumes that any event carrying EVENT_GALLERY_CROP is a
            // GalleryCropEventBean; any other type here would throw ClassCastException.
            GalleryCropEventBean galleryCropEventBean= (GalleryCropEventBean) event;
            initCropFragment(galleryCropEventBean);
        }
    }
}
