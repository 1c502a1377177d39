/*
 * Shows one help text in a scrolling TextView. initIntent reads the help type from the "helpType"
 * extra, and initView maps that type to a string resource. The activity closes when the user
 * touches outside it.
 */
package com.test.elive.ui.activity;

import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import butterknife.Bind;

import com.valrito.elive.R;
import com.test.elive.common.type.IHelpType;
import com.test.elive.ui.base.BaseFragmentActivity;

public class HelpActivity extends BaseFragmentActivity {
    @Bind(R.id.tv_help_content)
    TextView tv_help_content;
    private int currentType;
    private String content = "";

    @Override
    public int setContentViewId() {
        return R.layout.activity_help;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is missing, the type defaults to IHelpType.TYPE_SET_URL. With no
            // intent at all, currentType keeps its field default.
            currentType = intent.getIntExtra("helpType", IHelpType.TYPE_SET_URL);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // 根据帮助类型选择显示的说明文字
        switch (currentType) {
            case IHelpType.TYPE_SET_URL:
                content = getResources().getString(R.string.help_set_url);
                break;
            case IHelpType.TYPE_LIVE_ADDRESS:
                content = getResources().getString(R.string.help_live_address);
                break;
            case IHelpType.TYPE_CREATE_LIVE:
                content = getResources().getString(R.string.help_create_live);
                break;
            case IHelpType.TYPE_DETAIL_ADDRESS:
                content = getResources().getString(R.string.help_detail_address);
                break;
            case IHelpType.TYPE_RECORD:
                content = getResources().getString(R.string.help_record);
                break;
            case IHelpType.TYPE_CHANNEL:
                content = getResources().getString(R.string.help_channel);
                break;
        }
        // The movement method makes a long help text scroll inside the TextView.
        tv_help_content.setMovementMethod(new ScrollingMovementMethod());
        tv_help_content.setText(content);
        // Finishing on an outside touch lets the user dismiss the help by tapping next to it.
        setFinishOnTouchOutside(true);
    }
}
