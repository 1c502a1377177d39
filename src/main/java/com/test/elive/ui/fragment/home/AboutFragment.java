/*
 * Shows the About screen: app name and version, the logged-in user, a VIP badge, three tappable
 * web links, four help-contact rows, a version check and a logout action. onCreateIn creates the
 * VersionPresenter and attaches this fragment as its VersionView. A check-version click calls
 * presenter.getVersion(), and responseVersion stores the returned code and name, then opens a
 * dialog comparing them with the installed version. Help numbers are filled in later through
 * HelpConctrol's callback. Logout clears login state and saved preferences, posts UrlCleanEvent
 * and restarts at LoginActivity. onDestroy dismisses whichever dialogs were created.
 */
package com.test.elive.ui.fragment.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valrito.easylive.mylibrary.utils.MsgUtil;
import com.valrito.elive.R;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.test.elive.bean.UrlCleanEvent;
import com.test.elive.control.FragmentFactory;
import com.test.elive.control.HelpConctrol;
import com.test.elive.control.LoginControl;
import com.test.elive.http.response.VersionBean;
import com.test.elive.ui.activity.LoginActivity;
import com.test.elive.ui.activity.WebViewActivity;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.presenter.VersionPresenter;
import com.test.elive.ui.view.VersionView;
import com.test.elive.utils.NetWorkUtils;
import com.test.elive.utils.PreUtils;
import com.test.elive.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AboutFragment extends BaseFragment implements VersionView {


    @Bind(R.id.tv_version)
    TextView tv_version;
    @Bind(R.id.tv_checkVersion)
    TextView tv_checkVersion;
    @Bind(R.id.tv_username)
    TextView tv_username;
    @Bind(R.id.tv_official)
    TextView tv_official;
    @Bind(R.id.tv_console)
    TextView tv_console;
    @Bind(R.id.tv_forum)
    TextView tv_forum;
    @Bind(R.id.ll_help_qq)
    LinearLayout ll_help_qq;
    @Bind(R.id.ll_help_wechat)
    LinearLayout ll_help_wechat;
    @Bind(R.id.ll_help_phone)
    LinearLayout ll_help_phone;
    @Bind(R.id.ll_help_taobao)
    LinearLayout ll_help_taobao;
    @Bind(R.id.tv_loginOut)
    TextView tv_loginOut;
    @Bind(R.id.tv_help_qq)
    TextView tv_help_qq;
    @Bind(R.id.tv_help_wechat)
    TextView tv_help_wechat;
    @Bind(R.id.tv_help_phone)
    TextView tv_help_phone;
    @Bind(R.id.tv_help_taobao)
    TextView tv_help_taobao;

    @Bind(R.id.tv_title_vip)
    TextView tv_title_vip;
    @Bind(R.id.iv_vip)
    ImageView iv_vip;

    /**
     * Set only by responseVersion and read by VersionDialog; until a reply arrives versionCode is
     * 0 and versionName is null.
     */
    private int versionCode;
    private String versionName;
    /**
     * Kept only so onDestroy can dismiss them; each new dialog replaces the previous reference.
     */
    private AlertDialog mVersionDialog;
    private AlertDialog mLoginOutDialog;

    private VersionPresenter presenter;

    @Override
    public void onCreateIn() {
        super.onCreateIn();
        // Created once per fragment instance, before the check-version click can reach
        // onViewClicked.
        presenter = new VersionPresenter();
        presenter.attachView(this);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_home_about_layout;
    }

    @Override
    protected void initViews() {
        // The version line is the app name, three spaces, then the version name.
        tv_version.setText(MsgUtil.getAppName(getActivity()) + "   " + MsgUtil.getVersionName(getActivity()));
        tv_username.setText(LoginControl.get().getUserName());

        // The title and icon are toggled together; GONE also removes the space they would take.
        if (LoginControl.get().isVip()){
            tv_title_vip.setVisibility(View.VISIBLE);
            iv_vip.setVisibility(View.VISIBLE);
        } else {
            tv_title_vip.setVisibility(View.GONE);
            iv_vip.setVisibility(View.GONE);
        }

        // Help contact numbers arrive through the callback, so the four help text views may stay
        // empty until it fires. A reply after onDestroy finds them unbound and is dropped.
        HelpConctrol.get().init(mContext, new HelpConctrol.IResultListener() {
            @Override
            public void result(String qqNum, String wechatNum, String phoneNum, String taobaoNum) {
                if (tv_help_qq == null) {
                    return;
                }
                tv_help_qq.setText(qqNum);
                tv_help_wechat.setText(wechatNum);
                tv_help_phone.setText(phoneNum);
                tv_help_taobao.setText(taobaoNum);
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Each Link matches the URL text from a string resource, so the link only appears where
        // that exact text occurs in the view's text.
        LinkBuilder.on(tv_console).addLinks(getUrlLinks(R.string.url_console)).build();
        LinkBuilder.on(tv_forum).addLinks(getUrlLinks(R.string.url_forum)).build();
        LinkBuilder.on(tv_official).addLinks(getUrlLinks(R.string.url_official)).build();
        // Each row's click goes to HelpConctrol; the text shown in the row comes separately from
        // the init callback.
        ll_help_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpConctrol.get().callQQ();
            }
        });
        ll_help_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpConctrol.get().callWechat();
            }
        });
        ll_help_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpConctrol.get().callPhone();
            }
        });
        ll_help_taobao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpConctrol.get().callTaobao();
            }
        });
    }

    /**
     * Reached through the binder's debounced listeners; a click on any other id falls through the
     * switch and does nothing.
     */
    @OnClick({R.id.tv_checkVersion, R.id.tv_loginOut})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_checkVersion:
                presenter
                        .getVersion();
                break;
            case R.id.tv_loginOut:
                loginOutDialog();
                break;
        }
    }

    /**
     * Builds a one-element list because addLinks takes a list. For example, if url_forum resolves
     * to some address, tapping that address inside tv_forum opens WebViewActivity with the same
     * string as its "url" extra.
     */
    private List<Link> getUrlLinks(int resId){
        List<Link> links = new ArrayList<>();
        // Final so the click listener below can capture it.
        final String url = mContext.getResources().getString(resId);
        Link link = new Link(url);
        link.setTypeface(Typeface.DEFAULT_BOLD).setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        links.add(link);
        return links;
    }

    /**
     * Only a strictly greater server code counts as an update. A server code of 12 with 11
     * installed gives the new-version message showing versionName. Equal codes, or a lower server
     * code, give the up-to-date message.
     */
    private void VersionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        if (versionCode > MsgUtil.getVersionCode(mContext)) {
            builder.setMessage("发现新版本:  v" + versionName + " ,请及时更新");
        } else {
            builder.setMessage("已经是最新版本,不需要更新");
        }
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mVersionDialog = builder.create();
        // Touching outside does not close it; only the button or back does.
        mVersionDialog.setCanceledOnTouchOutside(false);
        mVersionDialog.show();
    }

    /**
     * Nothing is cleared until the positive button is pressed; the negative button only closes the
     * dialog.
     */
    private void loginOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("退出登录?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                LoginControl.get().LogOut();
                // The token, live id and url are overwritten with empty strings rather than
                // removed.
                PreUtils.putString(getActivity(), "token", "");
                PreUtils.putString(getActivity(), "liveId", "");
                PreUtils.putString(getActivity(), "url", "");

                FragmentFactory.clean();
                ToastUtils.showToast(getActivity(), "退出登录");

                // Sent before the activity switch, so subscribers still registered at that point
                // receive it.
                EventBus.getDefault().post(new UrlCleanEvent());

                Intent intent= new Intent(getActivity(), LoginActivity.class);
                // CLEAR_TASK with NEW_TASK discards every activity in the task, so back cannot
                // return to logged-in screens; finish() also ends the host activity explicitly.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mLoginOutDialog = builder.create();
        mLoginOutDialog.show();
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialogs from outliving the activity window they were shown in.
        super.onDestroy();
        if (mVersionDialog != null) {
            mVersionDialog.dismiss();
        }
        if (mLoginOutDialog != null) {
            mLoginOutDialog.dismiss();
        }
    }

    @Override
    public boolean isConn() {
        return NetWorkUtils.isConn(mContext);
    }

    /**
     * The dialog is shown only while the fragment is still attached to its activity, since
     * building it needs mContext.
     */
    @Override
    public void responseVersion(VersionBean.DataBean.ListBean listBean) {
        // The values are stored even when the fragment is detached, so a later VersionDialog would
        // read them.
        versionCode = listBean.getVersionCode();
        versionName = listBean.getVersionName();
        if (getActivity() != null) {
            VersionDialog();
        }
    }
}
