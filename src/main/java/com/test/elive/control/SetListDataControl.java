/*
 * Builds the option lists for setting pickers (quality, bitrate, screen orientation,
 * picture-in-picture source) as SetListBean value and label pairs. init must run before
 * getQualityDatas or getScreenDatas, which return null until then. The bitrate list is rebuilt
 * from currentType on each getCodeRateDatas call. The source list is built lazily on first
 * request.
 */
package com.test.elive.control;

import com.test.elive.bean.SetListBean;
import com.test.elive.common.BaseSingleton;

import java.util.ArrayList;

public class SetListDataControl extends BaseSingleton {
    public static final int TYPE_QUALITY_NORMAL = 0;
    public static final int TYPE_QUALITY_HIGHT = 1;
    /**
     * Starts at high quality, so the bitrate list built by init holds the high set until
     * getCodeRateDatas picks another type.
     */
    private int currentType = TYPE_QUALITY_HIGHT;

    private ArrayList<SetListBean> qualityDatas;
    private ArrayList<SetListBean> codeRateDatas;
    private ArrayList<SetListBean> screenDatas;
    private ArrayList<SetListBean> pipTypeDatas;

    public static SetListDataControl get() {
        return getSingleton(SetListDataControl.class);
    }

    public void init() {
        // Lists are created once and afterwards cleared and refilled, so references handed out
        // earlier see the new entries.
        if (qualityDatas == null) {
            qualityDatas = new ArrayList<>();
        }
        if (codeRateDatas == null) {
            codeRateDatas = new ArrayList<>();
        }
        if (screenDatas == null) {
            screenDatas = new ArrayList<>();
        }
        initQuality();
        initCodeRate();
        initScreen();
    }

    private void initScreen() {
        screenDatas.clear();
        screenDatas.add(new SetListBean(0, "横屏"));
        screenDatas.add(new SetListBean(1, "竖屏"));
    }

    private void initCodeRate() {
        codeRateDatas.clear();
        // 1200k is shared by both sets: type 0 gives 800k and 1200k; type 1 gives 1200k, 1600k and
        // 2000k; any other value gives only 1200k.
        if (currentType == TYPE_QUALITY_NORMAL) codeRateDatas.add(new SetListBean(800, "800k"));
        codeRateDatas.add(new SetListBean(1200, "1200k"));
        if (currentType == TYPE_QUALITY_HIGHT) {
            codeRateDatas.add(new SetListBean(1600, "1600k"));
            codeRateDatas.add(new SetListBean(2000, "2000k"));
        }

    }

    private void initQuality() {
        qualityDatas.clear();
        qualityDatas.add(new SetListBean(0, "普清"));
        qualityDatas.add(new SetListBean(1, "高清"));
    }

    public ArrayList<SetListBean> getQualityDatas() {
        return qualityDatas;
    }

    public ArrayList<SetListBean> getCodeRateDatas(int type) {
        // The type is kept, so a later init rebuilds bitrates for this type instead of the
        // default.
        currentType = type;
        initCodeRate();
        return codeRateDatas;
    }

    public ArrayList<SetListBean> getScreenDatas() {
        return screenDatas;
    }

    public ArrayList<SetListBean> getPipTypeDatas() {
        // Not created or cleared by init, so this list is built once and then reused.
        if (pipTypeDatas == null) initPipType();
        return pipTypeDatas;
    }

    private void initPipType() {
        pipTypeDatas = new ArrayList<>();
        pipTypeDatas.add(new SetListBean(0, "易-live直播码"));
        pipTypeDatas.add(new SetListBean(1, "直播拉流地址"));
        pipTypeDatas.add(new SetListBean(2, "本地视频"));
        pipTypeDatas.add(new SetListBean(3, "点播地址"));
    }

}
