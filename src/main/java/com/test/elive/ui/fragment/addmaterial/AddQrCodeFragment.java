/*
 * Lets the user add a QR-code image material; a picture and a non-empty name are both required
 * before save is enabled. Tapping the picture posts a gallery request. setGalleryResult then takes
 * the picked image and either uses it directly, rescales it and saves a copy, or offers a crop
 * through CropPromptDialog. currentFilePath is the only image state the save step reads, and both
 * setGalleryResult and the name watcher end in setSaveState. A successful MaterialDao insert
 * clears the form and posts an add event.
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
import com.test.elive.bean.GalleryCropEventBean;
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

/***
 *
 * 添加素材-二维码
 */

public class AddQrCodeFragment extends BaseFragment {
    /**
     * 添加图片
     */
    @Bind(R.id.riv_add_pic)
    RoundAngleImageView riv_add_pic;
    /**
     * 名称输入
     */
    @Bind(R.id.et_add_name)
    EditText et_add_name;
    /**
     * 保存
     */
    @Bind(R.id.tv_save)
    TextView tv_save;
    /**
     * 裁剪提示框
     */
    private CropPromptDialog cropPromptDialog;
    /**
     * 当前图片地址
     */
    private String currentFilePath;
    /**
     * 操作 Dao
     */
    private MaterialDao materialDao;
    /**
     * 选择的图片
     */
    private Image currentImage;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_add_qrcode_layout;
    }

    @Override
    protected void initViews() {
        materialDao = new MaterialDao();
        et_add_name.addTextChangedListener(new EditeTextWatcher());
        setSaveState();
    }

    @OnClick({R.id.tv_save, R.id.riv_add_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // The saved content is currentFilePath, which may be the picked file itself or the
                // path of a rescaled copy written by setGalleryResult. A false insert result is
                // shown as a duplicate.
                BoxMaterialBean materialBean = new BoxMaterialBean();
                materialBean.setName(et_add_name.getText().toString());
                materialBean.setLoacl(true);
                materialBean.setContent(currentFilePath);
                materialBean.setType(IDirectorType.QRCODE);
                materialBean.setCreatedAt(System.currentTimeMillis());
                materialBean.setUserId(LoginControl.get().getUserId());
                if (materialDao.insert(materialBean)) {
                    showMessage("添加成功！");
                    clean();
                    EventBus.getDefault().post(new BaseEventBean(IEventCode.EVENT_ADD_LOCAL_QRCODE));
                } else {
                    showMessage("不能添加重复信息！");
                }
                break;
            case R.id.riv_add_pic:
                //打开图片选择器
                EventBus.getDefault().post(new OpenGalleryEventBean(IDirectorType.QRCODE));
                break;
        }
    }

    private void setSaveState() {
        // Both conditions are needed: a name made only of spaces, or a missing path, keeps the
        // button grey and unclickable.
        if (et_add_name.getText().toString().trim().length() > 0 && !StringUtils.isEmpty(currentFilePath)) {
            tv_save.setClickable(true);
            tv_save.setBackgroundResource(R.drawable.bg_0099ff_radius_3);
        } else {
            tv_save.setClickable(false);
            tv_save.setBackgroundResource(R.drawable.bg_e4e4e4_radius_3);
        }
    }


    public void clean() {
        et_add_name.setText("");
        // Clearing the name fires the watcher, so the empty name disables save before the path is
        // dropped.
        riv_add_pic.setImageDrawable(null);
        currentFilePath = null;
    }


    public class EditeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            setSaveState();
        }
    }

    /**
     * 图片选择结果回调
     */
    public void setGalleryResult(Image result) {
        // currentImage is stored before any check so that the crop callback can post the latest
        // picked image.
        currentImage = result;
        // This test on the path decides between using the image and offering a crop. The second
        // path test decides between using the file as it is and rescaling it.
        if (CropControl.get().checkQrCodeZip(result.path)) {
            Bitmap croppeBitmap = ImageUtils.getLocalBitmap(result.path);
            if (CropControl.get().checkQrCodePx(result.path)) {
                riv_add_pic.setImageBitmap(croppeBitmap);
                currentFilePath = result.path;
            } else {
                try {
                    Bitmap scaleImage = null;
                    // A bitmap test result of 1 scales to width 100 and a result of 2 to width
                    // 150. Any other result leaves scaleImage null, so the picture and
                    // currentFilePath keep their previous values.
                    if (CropControl.get().checkQrCodeZip(croppeBitmap) == 1) {
                        scaleImage = ImageUtils.scaleImageWidth(croppeBitmap, 100);
                    } else if (CropControl.get().checkQrCodeZip(croppeBitmap) == 2) {
                        scaleImage = ImageUtils.scaleImageWidth(croppeBitmap, 150);
                    }
                    if (scaleImage != null) {
                        // The rescaled bitmap is written to a new file, and that file's path, not
                        // the picked one, becomes the saved content.
                        currentFilePath = ImageUtils.saveFilePic(scaleImage);
                        riv_add_pic.setImageBitmap(scaleImage);
                    }
                } catch (Exception e) {
                    // When scaling or writing throws, only a message is shown and currentFilePath
                    // is not replaced.
                    showMessage("图片处理失败！");
                }

            }
            // Runs after either accepting branch, so a new path enables save once a name is
            // present.
            setSaveState();

        } else {
            showCropPromptDialog(new CropPromptDialog.ICallBack() {
                @Override
                public void crop() {
                    EventBus.getDefault().post(new GalleryCropEventBean(currentImage));
                }
            });
        }
    }


    /**
     * 显示裁剪提示框
     */
    private void showCropPromptDialog(CropPromptDialog.ICallBack callBack) {
        // The dialog and its callback are created only once, and later calls reuse the first
        // callback. It still crops the right image because it reads the currentImage field when
        // tapped instead of holding an image of its own.
        if (cropPromptDialog == null) {
            cropPromptDialog = new CropPromptDialog(mContext);
            cropPromptDialog.setCallBack(callBack);
        }
        cropPromptDialog.setTitle("当前素材像素不符合条件", "是否裁剪图片");
        cropPromptDialog.creatView();
    }


}
