/*
 * Shows the avatar of each user in a list of moment likes inside a plain list widget. getView
 * inflates the avatar row only for a new view, caches a ViewHold in the view's tag and reads it
 * back for reused views, then sets the image from the like's user avatar. setLikes replaces the
 * whole list and asks the widget to redraw.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.MomentLike;
import com.norriro.saas.utils.ImageUriUtils;

import java.util.List;

public class MomentLikeListNewAdapter extends BaseAdapter {

    private List<MomentLike> likes;
    private Context context;
    /**
     * Holder of the row most recently passed to getView; it is reassigned on every call, so it
     * only means something inside that call.
     */
    private ViewHold holder;

    public MomentLikeListNewAdapter(Context context, List<MomentLike> likes) {
        this.context = context;
        this.likes = likes;
    }

    public void setLikes(List<MomentLike> likes) {
        this.likes = likes;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getLike(position);
    }

    @Override
    public int getCount() {
        // likes comes from the constructor or setLikes and must not be null.
        return likes.size();
    }

    public MomentLike getLike(int position) {
        return likes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_moment_like_user_avater, null);
            holder = new ViewHold(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }

        holder.mHeadView.setImageURI(ImageUriUtils.getUserAvatarUri(likes.get(position).user.avatar));
        return convertView;
    }


    static class ViewHold {

        @Bind(R.id.mHead)
        SimpleDraweeView mHeadView;


        ViewHold(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
