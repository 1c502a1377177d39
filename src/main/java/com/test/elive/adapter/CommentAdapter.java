/*
 * Binds a caller-owned list of MessageStyle to list rows, inflating each row from the given layout
 * once and then reusing it. The two TextViews are found once per inflated row and cached in a
 * ViewHolder stored as the view's tag, so later binds skip the lookups. Rows follow list order,
 * and the item id is simply the position.
 */
package com.test.elive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrito.elive.R;
import com.test.elive.mqtt.MessageStyle;

import java.util.List;

/**
 * Live comments as "nickname: text" rows; the list is the caller's own, which it appends to and
 * then notifies.
 */
public class CommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<MessageStyle> mDatas;
    private int mLayoutId;

    public CommentAdapter(Context context, List<MessageStyle> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows rather than failing
        // before data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public MessageStyle getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and gets a holder; a recycled row already carries one in
        // its tag from when it was made.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder();
            holder.tvNick = (TextView) convertView.findViewById(R.id.tv_comment_nick);
            holder.tvText = (TextView) convertView.findViewById(R.id.tv_comment_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageStyle message = getItem(position);
        // A message that did not parse (null) shows as an empty row.
        holder.tvNick.setText(message == null ? "" : message.getNickname() + "：");
        holder.tvText.setText(message == null ? "" : message.getText());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvNick;
        TextView tvText;
    }
}
