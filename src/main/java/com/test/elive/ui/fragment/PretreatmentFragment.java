/*
 * Provides the camera preview controls for a live stream: a horizontal filter list, camera switch,
 * mute and flashlight toggles, and a speech switch that turns recognition and subtitles on or off.
 * The chosen filter is kept as flags in an FBO. The host passes surface events to it through
 * onSurfaceCreated, onSurfaceChanged, onDrawFrame and onSurfaceDestroyed, which initialize, size,
 * draw with and release the FBO. Tapping a filter checks it and unchecks all others, or, if it was
 * already checked, unchecks it and disables the FBO. Mute changes are also reported to an optional
 * IPretreatmentCallBack.
 */
package com.test.elive.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import beautynfilters.gles.FBO;

import butterknife.Bind;

import com.valrito.elive.R;
import com.cydavex.eilpublisher.interfaces.LiveInterface;
import com.test.elive.adapter.FilterListAdapter;
import com.test.elive.bean.FilterListBean;
import com.test.elive.common.listener.OnItemClickListener;
import com.test.elive.control.FilterDataControl;
import com.test.elive.recycleview.utils.Utils;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.widget.RecycleViewDivider;

import java.util.ArrayList;

public class PretreatmentFragment extends BaseFragment implements View.OnClickListener{


    @Bind(R.id.rv_filter) RecyclerView rv_filter;
    @Bind(R.id.ll_swith) LinearLayout ll_swith;
    @Bind(R.id.ll_mute) LinearLayout ll_mute;
    @Bind(R.id.iv_mute) ImageView iv_mute;
    @Bind(R.id.ll_lighting) LinearLayout ll_lighting;
    @Bind(R.id.iv_lighting) ImageView iv_lighting;
    @Bind(R.id.sc_speech) SwitchCompat sc_speech;
    @Bind(R.id.tv_speech_state) TextView tv_speech_state;

    private IPretreatmentCallBack callBack;
    private FilterListAdapter listAdapter;
    private ArrayList<FilterListBean> listBeens;
    /**
     * Shared by the filter list, which sets its flags, and the surface methods below, which draw
     * with it.
     */
    private FBO mFBO = new FBO();

    /**
     * Both toggle flags start false and are flipped after each click on their control.
     */
    private boolean islightingOpen;
    private boolean mIsMuteOpen;


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_pretreatment_layout;
    }

    @Override
    protected void initViews() {
        // The adapter gets this same list, so changing check flags below and calling
        // notifyDataSetChanged redraws it.
        listBeens = FilterDataControl.get().getList();
        listAdapter = new FilterListAdapter(mContext,listBeens);
        listAdapter.setHasStableIds(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_filter.setLayoutManager(layoutManager);
        rv_filter.addItemDecoration(new RecycleViewDivider(mContext,LinearLayoutManager.HORIZONTAL,2, android.R.color.transparent));
        rv_filter.setAdapter(listAdapter);

        listAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
            // Example: with item 5 checked, tapping 2 checks 2, calls setFilterMode(2) and
            // unchecks 5. Tapping 2 again unchecks it, clears every effect flag, disables the FBO
            // and sends filter mode 0.
            for (int i =0;i<listBeens.size(); i++){
                if(i == position){
                    if(listBeens.get(i).isCheck()){//设置该状态为关闭，关闭滤镜
                        listBeens.get(i).setCheck(false);
                        resetFilterMode();
                        mFBO.enabled = false;
                        LiveInterface.getInstance().setFilterMode(0);
                    }else{
                        listBeens.get(i).setCheck(true);
                        setFilterMode(position);
                    }
                }else{
                    listBeens.get(i).setCheck(false);
                }
            }
            listAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Enables the FBO and filter mode 1, clears all effects, then sets one flag by index: 0
     * whiten, 1 HDR, 2 latte, 3 manhattan, 4 pinky, 5 romantic, 6 smooth, 7 fresh. Any other index
     * leaves the FBO enabled with no effect set, so list positions must follow this order.
     */
    private void setFilterMode(int index){
        mFBO.enabled = true;
        LiveInterface.getInstance().setFilterMode(1);
        resetFilterMode();
        switch (index){
            case 0:
                mFBO.whitenEnable = true;
                break;
            case 1:
                mFBO.HDREnable = true;
                break;
            case 2:
                mFBO.latteEnable = true;
                break;
            case 3:
                mFBO.manhattanEnable = true;
                break;
            case 4:
                mFBO.pinkyEnable = true;
                break;
            case 5:
                mFBO.romanticEnable = true;
                break;
            case 6:
                mFBO.smoothEnable = true;
                break;
            case 7:
                mFBO.freshEnable = true;
                break;
        }
    }

    @Override
    protected void initListeners() {
        ll_mute.setOnClickListener(this);
        ll_swith.setOnClickListener(this);
        ll_lighting.setOnClickListener(this);
        // The FBO starts enabled before any filter is checked, with no effect flag set.
        LiveInterface.getInstance().setFilterMode(1); // 1 为开启滤镜
        mFBO.enabled = true;
        sc_speech.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    LiveInterface.getInstance().openRecognize(mContext,"YOUR_ACCESS_KEY_ID","YOUR_ACCESS_KEY_SECRET",null);
                    // Subtitle placement is applied right after recognition opens; closing
                    // recognition does not reset it.
                    setSpeechRecognition();
                    tv_speech_state.setText("开");
                }else{
                    LiveInterface.getInstance().closeRecognize();
                    tv_speech_state.setText("关");
                }
            }
        });
    }

    private void setSpeechRecognition() {
        int width = Utils.getScreenWidth(mContext);
        int heigh = Utils.getScreenHeight(mContext);
        // Width above height picks the landscape values; a square screen takes the portrait ones.
        if(width>heigh){
            LiveInterface.getInstance().setSubtitleProperties(100, 500, 500, 100, Color.RED, 40);
        }else{
            LiveInterface.getInstance().setSubtitleProperties(56, 900, 500, 100, Color.RED, 40);
        }
    }

    /**
     * Clears all eight effect flags but leaves mFBO.enabled as it is; the callers set that
     * themselves.
     */
    private void resetFilterMode(){
        mFBO.smoothEnable = false;
        mFBO.whitenEnable = false;
        mFBO.pinkyEnable = false;
        mFBO.romanticEnable = false;
        mFBO.manhattanEnable = false;
        mFBO.HDREnable = false;
        mFBO.latteEnable = false;
        mFBO.freshEnable = false;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_swith:
                LiveInterface.getInstance().switchCamera();
                break;
            case R.id.ll_mute:
                // Each click sends the negation of mIsMuteOpen to setMuteModeState, swaps the
                // icon, calls volumeOpen when that value is true and volumeClose when false, then
                // flips the flag; from the initial false, the first click sends true.
                if(mIsMuteOpen){
                    iv_mute.setImageResource(R.mipmap.muteclose);
                    LiveInterface.getInstance().setMuteModeState(false);
                    if(callBack != null) {
                        callBack.volumeClose();
                    }
                }else{
                    iv_mute.setImageResource(R.mipmap.muteopen);
                    LiveInterface.getInstance().setMuteModeState(true);
                    if(callBack != null) {
                        callBack.volumeOpen();
                    }
                }
                mIsMuteOpen = !mIsMuteOpen;
                break;
            case R.id.ll_lighting:
                // Works like mute: the flashlight is set to the negation of islightingOpen, the
                // icon swapped, then the flag flipped, so the first click turns the light on.
                if(islightingOpen){
                    iv_lighting.setImageResource(R.drawable.lighting_close);
                    LiveInterface.getInstance().setFlashLightState(false);
                }else{
                    iv_lighting.setImageResource(R.drawable.lighting_open);
                    LiveInterface.getInstance().setFlashLightState(true);
                }
                islightingOpen = !islightingOpen;
                break;
        }
    }

    /**
     * May stay unset; the mute clicks check for null before calling it.
     */
    public void setCallBack(IPretreatmentCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 初始化SurfaceCreated
     */
    public void onSurfaceCreated(Context context){
        // Uses the given context rather than mContext to set up the FBO for the new surface.
        mFBO.initialize(context);
    }

    /**
     * 初始化mFBO尺寸
     */
    public void onSurfaceChanged(int width, int height){
        mFBO.updateSurfaceSize(width,height);
    }

    /**
     * 释放美颜
     */
    public void onSurfaceDestroyed(){
        mFBO.release();
    }

    /**
     * 美颜帧
     */
    public int onDrawFrame(int textureId,int width,int height){
       // Returns whatever texture id FBO.drawFrame gives for the input texture and size.
       return mFBO.drawFrame(textureId, width, height);
    }

    /**
     * Mute clicks call volumeOpen after mute mode is turned on and volumeClose after it is turned
     * off.
     */
    public interface IPretreatmentCallBack{
        void volumeOpen();
        void volumeClose();
    }
}
