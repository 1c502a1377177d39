/*
 * Shows the non-empty files of a fixed directory in a swipe-menu list sorted by time, lets the
 * user delete a file after confirmation or rename it through a small dialog, and opens a help
 * screen. getfiles stores the raw directory listing in mFiles, and refreshData appends the
 * non-empty entries to mFileArrayList. The adapter holds that same list instance, so every rebuild
 * runs getfiles, clear, refreshData and then notifyDataSetChanged in that order. Swipe callbacks
 * record the chosen row in mCurrrentPos, which the rename dialog's save button later reads.
 */
package com.test.elive.ui.fragment.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.valrito.elive.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.test.elive.adapter.FileListAdapter;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.common.type.IEventCode;
import com.test.elive.common.type.IHelpType;
import com.test.elive.control.LoginControl;
import com.test.elive.ui.activity.HelpActivity;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.presenter.RecordPresenter;
import com.test.elive.ui.view.RecordView;
import com.test.elive.utils.FileUtils;
import com.test.elive.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class RecordFragment extends BaseFragment implements RecordView{


    /**
     * Filled by the generated binder; they are null before binding and after unbind.
     */
    @Bind(R.id.lv_record) ListView mLv;
    @Bind(R.id.ll_warning) LinearLayout mLlWarning;
    @Bind(R.id.iv_help)
    ImageView iv_help;

    /** 列表数据源 */
    private ArrayList<File> mFileArrayList;
    /** 文件数组 */
    private File[] mFiles;
    /** 文件列表适配器 */
    private FileListAdapter mFileListAdapter;
    @Bind(R.id.tv_title_vip) TextView tv_title_vip;
    /** 编辑文件名布局 */
    private View mContentView;
    private Dialog mDialog;
    private Button mBtnSave;
    private EditText mEtFileName;
    private Button mBtnCancle;
    private SwipeMenuLayout mSwipeMenuLayout;
    private AlertDialog mAlertDialog;
    private String mDelName;
    private String newFileName;
    private String oldFileName;
    private String mTempName;
    /**
     * Row chosen by the last delete or rename swipe; the save button reads it, so onRename must
     * set it before the dialog opens.
     */
    private int mCurrrentPos;

    private RecordPresenter presenter;

    @Override
    public void onCreateIn() {
        super.onCreateIn();
        // The presenter gets this fragment as its view as soon as the fragment is created.
        presenter = new RecordPresenter();
        presenter.attachView(this);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_home_record_layout;
    }

    @Override
    protected void initViews() {
        //初始化编辑界面控件
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fix_file, null);
        // One rename dialog is built here and reused for every rename; its buttons and text field
        // are reached only through these fields.
        mDialog = new Dialog(getActivity());
        mDialog.setContentView(mContentView);
        mDialog.setCanceledOnTouchOutside(true);
        mBtnSave = (Button) mContentView.findViewById(R.id.btn_filename__save);
        mBtnCancle = (Button) mContentView.findViewById(R.id.btn_file_cancle);
        mEtFileName = (EditText) mContentView.findViewById(R.id.et_filename);

        //列表
        intListView();
        //显示或隐藏提示view
        showOrHiddenViews();

        // The VIP label reflects the login state only at view creation and is not updated
        // afterwards.
        if (LoginControl.get().isVip()){
            tv_title_vip.setVisibility(View.VISIBLE);
        }else{
            tv_title_vip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {

        // Relies on initViews having already created mFileListAdapter.
        mFileListAdapter.setOnSwipeListener(new FileListAdapter.onSwipeListener() {
            @Override
            public void onDelete(final int pos) {
                //删除
                mCurrrentPos = pos;
                mDelName = mFileArrayList.get(mCurrrentPos).getName();
                showAlertDialog("确定要删除文件 "+ mDelName +" ?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Both buttons share this listener, and which tells them apart.
                        switch (which){
                            case AlertDialog.BUTTON_POSITIVE:
                                // Uses the pos captured for this dialog rather than mCurrrentPos.
                                final File delfile = mFileArrayList.get(pos);
                                boolean isSuccess = delfile.delete();
                                // When the delete fails, the list, message and open menu stay as
                                // they were.
                                if (isSuccess){
                                    // Removing from the shared list and then notifying updates the
                                    // rows; showOrHiddenViews runs afterwards so that deleting the
                                    // last file reveals the warning.
                                    mFileArrayList.remove(pos);
                                    mFileListAdapter.notifyDataSetChanged();
                                    showMessage(mDelName+" 删除成功");
                                    showOrHiddenViews();
                                    //隐藏
                                    closeMenue();
                                }
                                break;
                            case  AlertDialog.BUTTON_NEGATIVE:
                                closeMenue();
                                break;
                        }
                    }
                });
            }

            @Override
            public void onRename(int pos) {
                //重命名
                mCurrrentPos = pos;
                if (mDialog!=null){
                    mDialog.show();
                }
            }
        });

        //listview触摸事件
        mLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸了其他位置，收回出现的删除按钮
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    closeMenue();
                }
                return false;
            }
        });


        mBtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mEtFileName.setText("");
                mDialog.dismiss();
                //隐藏
                closeMenue();
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mTempName =  mEtFileName.getText().toString().trim();

                // For example, input " clip " is trimmed to "clip" and becomes "clip.mp4".
                newFileName = mTempName + ".mp4";
                oldFileName = mFileArrayList.get(mCurrrentPos).getName();
                if (checkNewFilename(mTempName,newFileName,oldFileName)){
                    boolean isChanged = reNameFile("/sdcard/eju", oldFileName, newFileName);
                    if (isChanged){
                        // refreshData only appends, so the list is cleared after the directory is
                        // re-read and before it is refilled.
                        getfiles("/sdcard/eju");
                        mFileArrayList.clear();
                        refreshData();
                        mFileListAdapter.notifyDataSetChanged();
                    }
                }
                // The dialog closes and its input is cleared whether or not the rename went
                // through.
                mDialog.dismiss();

                mEtFileName.setText("");
                //隐藏
                closeMenue();
            }
        });

        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The extra tells the help screen which topic to show.
                Intent intent = new Intent(mContext, HelpActivity.class);
                intent.putExtra("helpType", IHelpType.TYPE_RECORD);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 刷新数据
     */
    private void refreshData() {

        // listFiles yields null for a missing or unreadable directory; the list is then left
        // unchanged.
        if (mFiles != null) {
            for (File file : mFiles) {
                // Zero-length files are never listed.
                if (file.length()!=0){
                    mFileArrayList.add(file);
                }
            }

            //按时间排序列表
            FileUtils.sortListByTime(mFileArrayList, false);

        }

    }

    /***
     * 检查文件名合法性
     */
    private boolean checkNewFilename(String temName, String newName, String oldName) {
        // Rejects an empty name, a name equal to the old one, and a name already in the list. For
        // example, old "a.mp4" with input "a" gives "a.mp4" and is rejected as unchanged.
        // Zero-length files are not in the list, so they are not checked here.
        boolean result = false;
        if (StringUtils.isEmpty(temName)){
            showMessage(" 文件名不能为空");
        }else if (newName.equals(oldName)){
            showMessage("新文件名和旧文件名相同");
        }else {
            for (File file : mFileArrayList) {
                if (newName.equals(file.getName())){
                    showMessage(newName+" 已经存在");
                    return result;
                }
            }

            result = true;
        }

        return result;
    }

    /**
     * 隐藏
     *
     */
    private void closeMenue() {
        // Takes the library's cached swipe layout, if there is one, and slides it shut.
        mSwipeMenuLayout = SwipeMenuLayout.getViewCache();
        if (mSwipeMenuLayout != null) {
            mSwipeMenuLayout.smoothClose();
        }
    }

    /**
     * 显示或隐藏提示view
     */
    private void showOrHiddenViews() {
        // INVISIBLE hides the warning but keeps its space in the layout.
        if (mFileArrayList.size()==0) {
            mLlWarning.setVisibility(View.VISIBLE);
        } else {
            mLlWarning.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取指定目录下所有文件
     */
    private void getfiles(String filepath) {

        File path = new File(filepath);
        if (path != null) {
            //获取路径下文件列表
            mFiles = path.listFiles();
        } else {
            mFiles = new File[0];
        }

    }

    /**
     * 文件重命名
     */
    public boolean reNameFile(String path, String oldname, String newname) {
        // Both paths are built by joining the directory and the file name with "/".
        File oldfile = new File(path + "/" + oldname);
        File newfile = new File(path + "/" + newname);
        if (!oldfile.exists()) {
            return false;//重命名文件不存在
        }
        // renameTo reports failure by returning false rather than throwing.
        if (!oldfile.renameTo(newfile)) {
            showMessage(newname + " 保存失败");
            return false;
        }
        mFileArrayList.get(mCurrrentPos).setLastModified(System.currentTimeMillis());
        showMessage(newname+ " 保存成功");
        return true;
    }


    /**
     * 初始化listview
     */
    private void intListView() {

        //获取文件列表
        getfiles("/sdcard/eju");
        // The list must exist before refreshData fills it, and the adapter is given this same
        // instance, which later rebuilds clear and refill in place.
        mFileArrayList = new ArrayList<>();

        refreshData();

        mFileListAdapter = new FileListAdapter(mContext, mFileArrayList);
        mLv.setAdapter(mFileListAdapter);
    }


    public void showAlertDialog(String title, DialogInterface.OnClickListener listener) {
        // A new dialog is built on each call; setButton and setButton2 become the positive and
        // negative buttons checked in the delete listener.
        mAlertDialog = new AlertDialog.Builder(getActivity()).create();
        mAlertDialog.setMessage(title);
        mAlertDialog.setButton("确定", listener);
        mAlertDialog.setButton2("取消", listener);
        mAlertDialog.show();
    }

    @Override
    public void onRefreshEvent(BaseEventBean event) {
        super.onRefreshEvent(event);
        // Rebuilds the list with the same sequence the save button uses when a refresh event
        // arrives.
        if (event.eventCode == IEventCode.EVENT_RECORD_REFRESH){
            getfiles("/sdcard/eju");
            mFileArrayList.clear();
            refreshData();
            mFileListAdapter.notifyDataSetChanged();
        }
    }

}
