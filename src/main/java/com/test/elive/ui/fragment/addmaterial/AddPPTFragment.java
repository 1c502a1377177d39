/*
 * Form for adding a local PPT material from a name and a picture. Tapping the picture posts a
 * request to open the gallery, and the chosen image comes back through setGalleryResult, which
 * stores its path and shows a preview. The save button is clickable only while the trimmed name is
 * non-empty and a path is set. Saving inserts a BoxMaterialBean through MaterialDao; on success it
 * clears the form and posts an event.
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
import com.test.elive.control.LoginControl;
import com.test.elive.data.bean.BoxMaterialBean;
import com.test.elive.data.dao.MaterialDao;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.widget.RoundAngleImageView;
import com.test.elive.ui.widget.gallrey.Image;
import com.test.elive.utils.ImageUtils;
import com.test.elive.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class AddPPTFragment extends BaseFragment {
    @Bind(R.id.riv_add_pic)
    RoundAngleImageView riv_add_pic;
    @Bind(R.id.et_add_name)
    EditText et_add_name;
    @Bind(R.id.tv_save)
    TextView tv_save;
    /**
     * Path of the chosen image. It is null until a gallery result arrives and again after clean,
     * and while it is empty saving stays disabled.
     */
    private String currentFilePath;
    private MaterialDao materialDao;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_add_ppt_layout;
    }

    @Override
    protected void initViews() {
        materialDao = new MaterialDao();
        et_add_name.addTextChangedListener(new EditeTextWatcher());
        // Runs once at start so the button begins disabled, since the name is empty and no path is
        // set yet.
        setSaveState();
    }

    @OnClick({R.id.tv_save, R.id.riv_add_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                BoxMaterialBean materialBean = new BoxMaterialBean();
                materialBean.setName(et_add_name.getText().toString());
                materialBean.setLoacl(true);
                materialBean.setContent(currentFilePath);
                materialBean.setType(IDirectorType.PPT);
                materialBean.setCreatedAt(System.currentTimeMillis());
                materialBean.setUserId(LoginControl.get().getUserId());
                // A false result from insert is reported to the user as a duplicate. The form is
                // kept as it is so the user can change it.
                if (materialDao.insert(materialBean)) {
                    showMessage("添加成功！");
                    clean();
                    EventBus.getDefault().post(new BaseEventBean(IEventCode.EVENT_ADD_LOCAL_PPT));
                } else {
                    showMessage("不能添加重复信息！");
                }
                break;
            case R.id.riv_add_pic:
                // Only asks for the gallery to open. The picked image arrives later through
                // setGalleryResult.
                EventBus.getDefault().post(new OpenGalleryEventBean(IDirectorType.PPT));
                break;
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
        public void afterTextChanged(Editable editable) {
            // Re-checked on every edit so the button's state follows the name field.
            setSaveState();
        }
    }

    private void setSaveState() {
        // Both conditions are needed. For example, a name made only of spaces trims to length 0
        // and keeps the button disabled even when a picture is chosen.
        if (et_add_name.getText().toString().trim().length() > 0 && !StringUtils.isEmpty(currentFilePath)) {
            tv_save.setClickable(true);
            tv_save.setBackgroundResource(R.drawable.bg_0099ff_radius_3);
        } else {
            tv_save.setClickable(false);
            tv_save.setBackgroundResource(R.drawable.bg_e4e4e4_radius_3);
        }
    }

    public void clean() {
        // Clearing the text fires the watcher, which disables the button because the name is now
        // empty. The path is reset after that.
        et_add_name.setText("");
        riv_add_pic.setImageDrawable(null);
        currentFilePath = null;
    }

    public void setGalleryResult(Image image) {
        // The path is kept even when no bitmap can be decoded from it, so saving can still be
        // enabled without a preview.
        currentFilePath = image.path;
        Bitmap bitmap = ImageUtils.getLocalBitmap(currentFilePath);
        if (bitmap != null) {
            riv_add_pic.setImageBitmap(bitmap);
        }
        setSaveState();
    }
}
