package com.norriro.saas.ui.adapter.moment;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norriro.saas.R;
import com.norriro.saas.entities.db.MomentComment;
import com.norriro.saas.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Comments of one moment, one row each: "name: text", or "name reply name: text" for a reply. The
 * adapter keeps the list it is given, so removing from that list and notifying updates the rows.
 * A row tap goes to the adapter's item listener, a long press to the list's long-click listener.
 */
public class CommentListAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<MomentComment> items = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;

    public CommentListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<MomentComment> items) {
        this.items = items;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public MomentComment getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TextView commentTv = (TextView) convertView;
        if (commentTv == null) {
            commentTv = new TextView(context);
            commentTv.setId(R.id.commentTv);
            int padding = CommonUtils.dipToPxCeil(2.0F);
            commentTv.setPadding(0, padding, 0, padding);
        }
        MomentComment comment = items.get(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendName(text, comment.user == null ? "" : comment.user.name);
        if (comment.replyToUser != null) {
            text.append(context.getString(R.string.text_132));
            appendName(text, comment.replyToUser.name);
        }
        text.append(": ");
        text.append(comment.text);
        commentTv.setText(text);

        commentTv.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick((AdapterView<?>) parent, v, position, position);
            }
        });
        commentTv.setOnLongClickListener(v -> {
            AdapterView.OnItemLongClickListener longClickListener = ((AdapterView<?>) parent).getOnItemLongClickListener();
            return longClickListener != null && longClickListener.onItemLongClick((AdapterView<?>) parent, v, position, position);
        });
        return commentTv;
    }

    private static void appendName(SpannableStringBuilder text, String name) {
        int start = text.length();
        text.append(name);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#576B95")), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
