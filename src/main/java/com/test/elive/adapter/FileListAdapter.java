/*
 * Binds a list of recorded files to rows from item_file_list, showing each file's name and a
 * size-and-date line. The rename and delete buttons in each row report the row's position through
 * the listener set by setOnSwipeListener. If no listener is set, taps are ignored. The list must
 * be non-null, since getCount reads its size directly.
 */
package com.test.elive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrito.elive.R;
import com.test.elive.utils.DateUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Recorded files, one swipe row each with name, size and date; swiping shows rename and delete,
 * which are reported by position to the onSwipeListener.
 */
public class FileListAdapter extends BaseAdapter {
    private Context mContext;
    private List<File> mFiles;
    private onSwipeListener mOnSwipeListener;

    public FileListAdapter(Context context, List<File> files) {
        mContext = context;
        mFiles = files;
    }

    /**
     * May be called at any time; clicks read the field when they happen, so rows already bound
     * pick up a new listener.
     */
    public void setOnSwipeListener(onSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public int getCount() {
        // A null file list throws here, unlike an empty one, which yields zero rows.
        return mFiles.size();
    }

    @Override
    public File getItem(int position) {
        return mFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused without a holder, so the views are looked up again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_file_list, parent, false);
        }
        // Size is shown in megabytes with two decimals, for example 3,145,728 bytes gives 3.00M.
        // The Locale.CHINA format keeps a dot as the decimal sign, and the date uses the
        // "yyyy-MM-dd HH:mm" pattern.
        File file = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(file.getName());
        ((TextView) convertView.findViewById(R.id.tv_file_info)).setText(String.format(Locale.CHINA, "%.2fM  %s",
                file.length() / 1024f / 1024f, DateUtil.getStringByTime("yyyy-MM-dd HH:mm", file.lastModified())));
        // Listeners are set on every bind so a reused row reports its current position.
        convertView.findViewById(R.id.tv_file_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onRename(position);
                }
            }
        });
        convertView.findViewById(R.id.tv_file_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onDelete(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Positions refer to the adapter's list at bind time, so a handler that removes a file should
     * also update that list and notify the adapter.
     */
    public interface onSwipeListener {
        void onDelete(int pos);

        void onRename(int pos);
    }
}
