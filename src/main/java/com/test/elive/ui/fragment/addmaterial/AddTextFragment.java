/*
 * Lets the user type a text material and save it as a local record for the logged-in user. Each
 * edit re-checks whether the save button is enabled. A save builds a bean from the trimmed text
 * and inserts it through the DAO. On success it clears the field and posts an event so lists of
 * local text material can reload.
 */
package com.test.elive.ui.fragment.addmaterial;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valrito.elive.R;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.common.type.IDirectorType;
import com.test.elive.common.type.IEventCode;
import com.test.elive.control.LoginControl;
import com.test.elive.data.bean.BoxMaterialBean;
import com.test.elive.data.dao.MaterialDao;
import com.test.elive.ui.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加文字
 *
 */
public class AddTextFragment extends BaseFragment {
    @Bind(R.id.et_add_name)
    EditText et_add_name;
    @Bind(R.id.tv_save)
    TextView tv_save;


    /**
     * Created in initViews; the boolean from its insert decides between the success message and
     * the duplicate message.
     */
    private MaterialDao materialDao;


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_add_text_layout;
    }

    @Override
    protected void initViews() {
        materialDao = new MaterialDao();
        et_add_name.addTextChangedListener(new EditeTextWatcher());
    }

    /**
     * Whitespace-only input counts as empty: "   " trims to length 0, so the button becomes
     * unclickable and gets the grey background.
     */
    private void setSaveState() {
        if (et_add_name.getText().toString().trim().length() > 0) {
            tv_save.setClickable(true);
            tv_save.setBackgroundResource(R.drawable.bg_0099ff_radius_3);
        } else {
            tv_save.setClickable(false);
            tv_save.setBackgroundResource(R.drawable.bg_e4e4e4_radius_3);
        }
    }

    @OnClick({  R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                BoxMaterialBean boxMaterialBean = new BoxMaterialBean();
                // Name and content both hold the same trimmed string.
                boxMaterialBean.setName(et_add_name.getText().toString().trim());
                boxMaterialBean.setLoacl(true);
                boxMaterialBean.setContent(et_add_name.getText().toString().trim());
                boxMaterialBean.setType(IDirectorType.TEXT);
                boxMaterialBean.setCreatedAt(System.currentTimeMillis());
                boxMaterialBean.setUserId(LoginControl.get().getUserId());
                // A false result from insert is reported as duplicate information, and the typed
                // text is left in place so the user can change it.
                if(materialDao.insert(boxMaterialBean)){
                    showMessage("添加成功！");
                    // Setting the text to empty fires the watcher, which disables the save button
                    // again.
                    clean();
                    EventBus.getDefault().post(new BaseEventBean(IEventCode.EVENT_ADD_LOCAL_TEXT));
                }else{
                    showMessage("不能添加重复信息！");
                }
                break;


        }
    }



    /**
     * Only afterTextChanged does work: it reruns setSaveState after every change, including the
     * one made by clean().
     */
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


    public void clean() {
        et_add_name.setText("");
    }

}
