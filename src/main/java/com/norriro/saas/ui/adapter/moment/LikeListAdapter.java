package com.norriro.saas.ui.adapter.moment;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.norriro.saas.entities.db.MomentLike;
import com.norriro.saas.moments.LinkMovementHandler;
import com.norriro.saas.ui.links.UserNameSpan;
import com.norriro.saas.ui.widget.moment.MomentLikeListView;

import java.util.List;

/**
 * Writes the names of a moment's likers into a MomentLikeListView, comma separated; a tap on a
 * name reports its index to the view's span click listener.
 */
public class LikeListAdapter {
    private List<MomentLike> items;
    private MomentLikeListView view;

    public void setItems(List<MomentLike> items) {
        this.items = items;
    }

    public void bindView(MomentLikeListView view) {
        this.view = view;
        refresh();
    }

    public void refresh() {
        if (view == null) {
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    text.append(", ");
                }
                int start = text.length();
                MomentLike like = items.get(i);
                text.append(like.user == null ? "" : like.user.name);
                text.setSpan(new UserNameSpan(view.getSpanClickListener(), i, "#576B95", false), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(text);
        view.setMovementMethod(LinkMovementHandler.getInstance());
    }
}
