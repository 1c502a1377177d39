/*
 * Shows and edits the details of one live session, whose id and edit mode are set through setData
 * before the views initialize. initViews asks the presenter to load the detail, and
 * requestDetailSuccess stores it, fills the views and posts it on the EventBus. In edit mode a
 * dialog offers gallery or camera through CameraHandler; onActivityResult hands the chosen file to
 * the presenter for upload, and uploadImageSuccess shows the new cover and records its URL.
 * saveLiveDetail sends the edited values, and editeLiveSuccess then updates the stored address
 * name, posts an event and finishes the host activity.
 */
package com.test.elive.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.valrito.elive.R;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.bean.LiveDetailEventBean;
import com.test.elive.common.type.IEventCode;
import com.test.elive.control.SetInfoControl;
import com.test.elive.control.camera.CameraHandler;
import com.test.elive.http.response.LiveDetailBean;
import com.test.elive.http.response.UploadImageBean;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.presenter.LiveDetailFragmentPresenter;
import com.test.elive.ui.view.LiveDetailFragmentView;
import com.test.elive.ui.widget.dialog.CoverSetDialog;
import com.test.elive.ui.widget.dialog.MessageDialog;
import com.test.elive.utils.DateUtil;
import com.test.elive.utils.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class LiveDetailFragment extends BaseFragment implements LiveDetailFragmentView{

    @Bind(R.id.et_name) EditText et_name;
    @Bind(R.id.et_des) EditText et_des;
    @Bind(R.id.iv_cover) ImageView iv_cover;
    @Bind(R.id.iv_edite_cover) ImageView iv_edite_cover;
    @Bind(R.id.tv_create_date) TextView tv_create_date;
    @Bind(R.id.tv_push_time) TextView tv_push_time;

    /**
     * Whether the name, description and cover can be edited; it is set by setData and by
     * setEditeState.
     */
    private boolean isEdite = false;

    private LiveDetailFragmentPresenter presenter;
    /**
     * Last detail returned by the presenter, or null before the first successful load.
     */
    private LiveDetailBean.DataBean livedetailBean;
    private ProgressDialog progressDialog;
    private CoverSetDialog coverSetDialog;
    private MessageDialog messageDialog;
    //当前直播Id
    private int mLiveId;

    @Override
    public void onCreateIn() {
        super.onCreateIn();
        // The presenter is created here because initViews and every later callback use it, so this
        // must run first.
        presenter = new LiveDetailFragmentPresenter();
        presenter.attachView(this);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_live_detail;
    }

    /**
     * Must be called before initViews, which reads both values; calling it later does not reload
     * the detail or change the widgets.
     */
    public void setData(int liveId,boolean isEdite){
        this.mLiveId = liveId;
        this.isEdite = isEdite;
    }

    @Override
    protected void initViews() {
        CameraHandler.get().init(mContext,true);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCanceledOnTouchOutside(false);
        // livedetailBean stays null until requestDetailSuccess runs; saveLiveDetail sends nothing
        // and uploadImageSuccess only shows the cover before then.
        presenter.getLiveDatail(mLiveId);
        // When not editing, the widgets keep whatever enabled and visibility state the layout
        // gives them.
        if(isEdite) {
            setEditeState(isEdite);
        }
    }

    @OnClick({R.id.iv_edite_cover})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_edite_cover:
                // A new dialog is built on each click; only the latest is kept, and it is the one
                // cleared in onDestroy.
                coverSetDialog = new CoverSetDialog(getChildFragmentManager());
                coverSetDialog.setListener(new CoverSetDialog.ICoverListener() {
                    @Override
                    public void goGallery() {
                        // Neither choice returns a picture here; the result arrives through
                        // onActivityResult.
                        CameraHandler.get().gallery();
                    }
                    @Override
                    public void goTakePhoto() {
                        CameraHandler.get().doTakePhoto();
                    }
                });
                coverSetDialog.show();

                break;
        }
    }

    public boolean isEdite() {
        return isEdite;
    }

    /**
     * Sends the trimmed name and description with the cover URL currently held in livedetailBean,
     * which a finished upload may have replaced. Nothing is sent until the detail has loaded.
     */
    public void saveLiveDetail(){
        if(livedetailBean == null){
            return;
        }
        presenter.saveLiveDetail(livedetailBean.getLiveId(),et_des.getText().toString().trim(),
                livedetailBean.getCoverUrl(),et_name.getText().toString().trim());
    }

    /**
     * Enables or disables both text fields and shows the cover edit button or removes it from
     * layout with GONE; the displayed cover itself is untouched.
     */
    public void setEditeState(boolean isOpen){
        isEdite = isOpen;
        et_name.setEnabled(isEdite);
        et_des.setEnabled(isEdite);
        if(isOpen) {
            iv_edite_cover.setVisibility(View.VISIBLE);
        }else{
            iv_edite_cover.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessageInCenter(String text) {
        ToastUtils.showCenterToast(mContext,text);
    }

    @Override
    public void uploadImageSuccess(UploadImageBean response) {
        Glide.with(mContext).load(response.getData().getUrl()).into(iv_cover);
        if(livedetailBean != null) {
            livedetailBean.setCoverUrl(response.getData().getUrl());
        }
    }

    @Override
    public void loadIn() {
        progressDialog.show();
    }

    @Override
    public void loadEnd() {
        progressDialog.dismiss();
    }

    @Override
    public void showMessageDialog(String text) {
        // The dialog is built only on the first call, with that call's text; later calls reuse it
        // and call creatView again without passing their own text.
        if(messageDialog == null){
            messageDialog = new MessageDialog(mContext,text);
        }
        messageDialog.creatView();
    }

    @Override
    public void editeLiveSuccess(int liveId,String name) {
        // The stored name is updated before the event is posted, and the activity finishes last,
        // after both are done.
        SetInfoControl.get().editeLiveAddressName(mContext,liveId, name);
        EventBus.getDefault().post(new BaseEventBean(IEventCode.EVENT_LIVE_CREATE_EDITE));
        mContext.finish();
    }

    @Override
    public void requestDetailSuccess(LiveDetailBean.DataBean dataBean) {
        // Stored before refreshData, which reads this field rather than the argument.
        livedetailBean = dataBean;
        refreshData();
        EventBus.getDefault().post(new LiveDetailEventBean(dataBean));
    }

    private void refreshData() {
        // A null detail leaves the views as they are, though requestDetailSuccess still posts the
        // event with it.
        if(livedetailBean != null){
            et_name.setText(livedetailBean.getName());
            et_des.setText(livedetailBean.getDesc());
            Glide.with(mContext).load(livedetailBean.getCoverUrl()).into(iv_cover);
            // The creation time is formatted with a date and minute pattern; the push history time
            // goes through DateUtil.timeBySecond.
            tv_create_date.setText(DateUtil.getStringByTime("yyyy-MM-dd HH:mm",livedetailBean.getCreatedAt()));
            tv_push_time.setText(DateUtil.timeBySecond(livedetailBean.getPushStreamHistoryTime()));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on; the callback runs only when CameraHandler produces a
        // file from it.
        CameraHandler.get().getPhotoFile(data,requestCode, resultCode, new CameraHandler.CameraResult() {
            @Override
            public void result(File file) {
                // Sets the progress dialog's text before the upload begins.
                progressDialog.setMessage("正在上传封面...");
                presenter.uploadImage(file);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either dialog may never have been created, for example when the cover was never edited.
        if(coverSetDialog != null) {
            coverSetDialog.clear();
        }
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
