/*
 * Builds a watermark material from a picked image plus a name and saves it as a local record.
 * Tapping the image posts a gallery request on the event bus. The chosen image returns through
 * setGalleryResult, which keeps a file path, either the original or the path of a scaled copy.
 * Save is enabled only when a non-blank name and a path both exist, and this is re-checked after
 * each edit and each gallery result. A successful insert clears the name, image and path and posts
 * an event for local watermark lists.
 */
package com.test.elive.ui.fragment.addmaterial;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valrito.elive.R;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.bean.OpenGalleryEventBean;
import com.test.elive.common.type.IDirectorType;
import com.test.elive.common.type.IEventCode;
import com.test.elive.control.CropControl;
import com.test.elive.control.LoginControl;
import com.test.elive.data.bean.BoxMaterialBean;
import com.test.elive.data.dao.MaterialDao;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.widget.RoundAngleImageView;
import com.test.elive.ui.widget.dialog.CropPromptDialog;
import com.test.elive.ui.widget.gallrey.Image;
import com.test.elive.utils.ImageUtils;
import com.test.elive.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加水印
 */
public class AddWaterMarkFragment extends BaseFragment {
    @Bind(R.id.riv_add_pic)
    RoundAngleImageView riv_add_pic;
    @Bind(R.id.et_add_name)
    EditText et_add_name;
    @Bind(R.id.tv_save)
    TextView tv_save;

    private MaterialDao materialDao;
    private Image currentImage;
    private CropPromptDialog cropPromptDialog;
    /**
     * Path of the image file the saved record refers to; null until a gallery result sets it and
     * again after clean().
     */
    private String currentFilePath;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_add_watermark_layout;
    }

    @Override
    protected void initViews() {
        materialDao = new MaterialDao();
        et_add_name.addTextChangedListener(new EditeTextWatcher());
    }

    @OnClick({R.id.riv_add_pic, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.riv_add_pic:
                // The fragment only posts a request tagged with the watermark type; the picked
                // image arrives later through setGalleryResult.
                EventBus.getDefault().post(new OpenGalleryEventBean(IDirectorType.WATERMARK));
                break;
            case R.id.tv_save:
                BoxMaterialBean boxMaterialBean = new BoxMaterialBean();
                // The name is stored untrimmed, although the enable check trims it, so surrounding
                // spaces are saved.
                boxMaterialBean.setName(et_add_name.getText().toString());
                boxMaterialBean.setLoacl(true);
                // Content is the file path, not the image data.
                boxMaterialBean.setContent(currentFilePath);
                boxMaterialBean.setType(IDirectorType.WATERMARK);
                boxMaterialBean.setCreatedAt(System.currentTimeMillis());
                boxMaterialBean.setUserId(LoginControl.get().getUserId());
                // A false insert is shown as a duplicate message, and name, image and path are
                // kept.
                if(materialDao.insert(boxMaterialBean)){
                    showMessage("添加成功！");
                    clean();
                    EventBus.getDefault().post(new BaseEventBean(IEventCode.EVENT_ADD_LOCAL_WATERMARK));
                }else{
                    showMessage("不能添加重复信息！");
                }
                break;
        }
    }

    private void setSaveState() {
        // Both conditions are needed: a name of "  " or a null path keeps the button grey and
        // unclickable.
        if (et_add_name.getText().toString().trim().length() > 0 && !StringUtils.isEmpty(currentFilePath)) {
            tv_save.setClickable(true);
            tv_save.setBackgroundResource(R.drawable.bg_0099ff_radius_3);
        } else {
            tv_save.setClickable(false);
            tv_save.setBackgroundResource(R.drawable.bg_e4e4e4_radius_3);
        }
    }


    public class EditeTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setSaveState();
        }
    }


    /**
     * Resets all three inputs. setText fires the watcher first; the name is then empty, so save is
     * disabled before the path is cleared.
     */
    public void clean() {
        et_add_name.setText("");
        riv_add_pic.setImageDrawable(null);
        currentFilePath = null;
    }

    public void setGalleryResult(Image result) {
        // An image that passes the watermark check is shown and referenced from its original path.
        if(CropControl.get().checkWaterMark(result.path)){
            Bitmap bitmap = ImageUtils.getLocalBitmap(result.path);
            riv_add_pic.setImageBitmap(bitmap);
            currentFilePath = result.path;
        }else{
            // Any other image is scaled through zoomBitmapH with 100, and a copy is saved; the
            // path of that copy is used instead.
            Bitmap bitmap = ImageUtils.zoomBitmapH(result.path,100);
            // A null bitmap leaves both the preview and the path unchanged. An exception from
            // saving is caught, so the preview shows the new bitmap while the path keeps its
            // previous value.
            if(bitmap!=null) {
                riv_add_pic.setImageBitmap(bitmap);
                try {
                    currentFilePath = ImageUtils.saveFilePic(bitmap);
                }catch (Exception e){
                    e.toString();
                }
            }
        }
        // Re-checked here because a path may now exist even though the text did not change.
        setSaveState();

    }
}
