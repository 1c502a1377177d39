/*
 * Shows a live room's comment list and sends new comments over an MQTT channel keyed by the room
 * id. setLiveId must run before initViews, because initViews uses the id to init the MQTT client.
 * Only after init succeeds does it connect, and only after the connection does it subscribe. Each
 * received JSON message is parsed, appended and scrolled into view. sendMqtt runs on the
 * keyboard's send action and checks network, room id and text before publishing. hasUnread and
 * isVisibleFragment are shared with the host, so one unread event is posted while the fragment is
 * hidden, until the host resets the flag.
 */
package com.test.elive.ui.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.valrito.easylive.mylibrary.ELog.ELogClient;
import com.valrito.elive.R;
import com.prilania.cy.mqtt.OnConnectListener;
import com.prilania.cy.mqtt.OnInitListener;
import com.prilania.cy.mqtt.OnMessageReceiveListener;
import com.prilania.cy.mqtt.OnMessageSendListener;
import com.google.gson.Gson;
import com.test.elive.adapter.CommentAdapter;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.common.type.IEventCode;
import com.test.elive.control.LoginControl;
import com.test.elive.http.response.CommentDataBean;
import com.test.elive.mqtt.MessageStyle;
import com.test.elive.mqtt.MqttManager;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.utils.NetWorkUtils;
import com.test.elive.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CommentFragment extends BaseFragment {
    /**
     * These bound fields must stay non-private, since the generated binder assigns them directly
     * on the target.
     */
    @Bind(R.id.lv_comment)
    ListView mLvComment;
    @Bind(R.id.et_comment)
    EditText mEtComment;
    @Bind(R.id.tv_roomId)
    TextView mTvRoomId;

    private CommentAdapter mCommentAdapter;
    /**
     * Backing list handed to the adapter. Each received message is appended to it, and nothing
     * here ever clears it.
     */
    private ArrayList<MessageStyle> mCommentData;
    private CommentDataBean mCommentDataBean;

    private Gson mGson;
    private String mParamsLiveId;
    private String mCommentMsg;
    private MqttManager mqtt;
    private String mEncodeNick;
    /**
     * True only after MQTT init succeeded. onDestroy closes the client only in that case.
     */
    private boolean isInitMqtt;
    /**
     * Set on the first message that arrives while the fragment is hidden. Until the host clears it
     * with setHasUnread(false), no further EVENT_COMMENT_MSG is posted.
     */
    private boolean hasUnread = false;
    private boolean isVisibleFragment = false;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_comment_layout;
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Must be called before initViews. A later call changes the id that sendMqtt checks and
     * parses, but it neither re-inits the MQTT client nor updates the room label.
     */
    public void setLiveId(String liveId) {
        mParamsLiveId = liveId;
    }

    @Override
    protected void initViews() {
        mCommentData = new ArrayList<>();
        mCommentAdapter = new CommentAdapter(mContext, mCommentData, R.layout.layout_item);
        mLvComment.setAdapter(mCommentAdapter);
        mGson = new Gson();

        mqtt = new MqttManager();
        // Without a room id no MQTT init happens, so no comments are received.
        if (mqtt != null && mParamsLiveId != null) {
            mqtt.init(mParamsLiveId, new OnInitListener() {
                @Override
                public void onInitSuccess() {
                    isInitMqtt = true;
                    mqtt.connect(new OnConnectListener() {
                        @Override
                        public void onConnected() {
                            mqtt.receive(new OnMessageReceiveListener() {
                                @Override
                                public void onReceive(String message) {
                                    MessageStyle messageStyle = mGson.fromJson(message, MessageStyle.class);
                                    mCommentData.add(messageStyle);
                                    mCommentAdapter.notifyDataSetChanged();
                                    // Scrolls to the newest entry. For example, with 5 messages
                                    // the selection goes to position 4.
                                    mLvComment.setSelection(mCommentData.size() - 1);

                                    if (!isVisibleFragment && !hasUnread) {
                                        hasUnread = true;
                                        EventBus.getDefault().post(new BaseEventBean(IEventCode.EVENT_COMMENT_MSG));
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {

                                }
                            });
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }
                    });
                }

                @Override
                public void onInitError(Throwable throwable) {
                    isInitMqtt = false;
                }
            });
        }
        // The label text depends only on whether a room id was set before initViews ran.
        if (StringUtils.isEmpty(mParamsLiveId)) {
            mTvRoomId.setText("请设置房间号");
        } else {
            mTvRoomId.setText("房间号:" + mParamsLiveId);
        }
    }

    /**
     * Checks run in a fixed order: network, room id, then trimmed non-empty text. The first check
     * that fails shows a prompt and returns before anything is sent.
     */
    private void sendMqtt() {
        if (!NetWorkUtils.isConn(mContext)) {
            showMessage("请检查网络");
            return;
        }
        mCommentMsg = mEtComment.getText().toString().trim();
        if (StringUtils.isEmpty(mParamsLiveId)) {
            showMessage("请先配置房间号");
            return;
        }
        if (StringUtils.isEmpty(mCommentMsg)) {
            showMessage("消息不能为空");
            return;
        }

        try {
            // The nick is URL-encoded as UTF-8. Logged-in users send their user name; anyone else
            // sends a fixed default name.
            mEncodeNick = URLEncoder.encode(LoginControl.get().isLogin() ? LoginControl.get().getUserName() : "主播", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mCommentDataBean = new CommentDataBean();
        mCommentDataBean.setMessage(mCommentMsg);
        mCommentDataBean.setCreateTime(System.currentTimeMillis());
        // Integer.parseInt needs the room id to be a plain integer string such as "1024"; any
        // other text throws NumberFormatException here.
        mCommentDataBean.setLiveId(Integer.parseInt(mParamsLiveId));

        // Only the success callback clears the input and logs the event. On error the typed text
        // stays in the box.
        mqtt.send(mEncodeNick, mCommentMsg, new OnMessageSendListener() {
            @Override
            public void onSendSuccess() {
                mEtComment.setText("");
                showMessage("发送评论成功");
                ELogClient.sendCustomEvent("发送评论",mEncodeNick+"\t"+mCommentMsg);
            }

            @Override
            public void onError(String msg) {

            }
        });

    }

    @Override
    protected void initListeners() {
        // Only IME_ACTION_SEND is handled: it sends, hides the soft keyboard and returns true to
        // consume the action. Every other action returns false and falls back to default handling.
        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSend = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendMqtt();
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), 0);
                        isSend = true;
                        break;
                    default:
                        break;
                }
                return isSend;
            }
        });
    }

    public void setHasUnread(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }

    public boolean isHasUnread() {
        return hasUnread;
    }

    /**
     * The host sets this when the comment tab is shown or hidden. While it is false, an incoming
     * message can raise the unread event.
     */
    public void setVisibleFragment(boolean visibleFragment) {
        isVisibleFragment = visibleFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is closed only if init succeeded. The flag is then reset, so a repeated call
        // does nothing.
        if (isInitMqtt) {
            mqtt.close();
            isInitMqtt = false;
        }
    }

}
