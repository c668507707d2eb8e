/*
 * Lists users from the inherited item list in the row_group layout, showing each user's avatar and
 * full name; createView inflates a row and bindView fills it for a given position.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.utils.ImageUriUtils;

public class AtSomeoneListAdapter extends LoadMoreListAdapter<User> {
   public AtSomeoneListAdapter(Context paramContext) {
      super(paramContext);
   }

   @Override
   protected void bindView(View paramView, Context paramContext, int paramInt) {
      // The position must be a valid index into items, or get throws.
      User user = super.items.get(paramInt);
      // A new holder is bound on every call rather than kept with the view, so each bind looks up
      // all four views again. text2 and rootLayout are bound but left unchanged here.
      VideoViewHolder videoViewHolder = new VideoViewHolder(paramView);
      videoViewHolder.thumb.setImageURI(ImageUriUtils.getUserAvatarUri(user.getAvatar()));
      videoViewHolder.text1.setText(user.getFullname());
   }

   @Override
   protected View createView(Context paramContext, int paramInt, ViewGroup paramViewGroup) {
      View view = LayoutInflater.from(paramContext).inflate(R.layout.row_group, paramViewGroup, false);
      return view;
   }

   class VideoViewHolder {
      @Bind({R.id.thumb})
      SimpleDraweeView thumb;
      @Bind({R.id.text1})
      TextView text1;
      @Bind({R.id.text2})
      TextView text2;
      @Bind({R.id.root_layout})
      LinearLayout rootLayout;

      public VideoViewHolder(View view) {
         ButterKnife.bind(this, view);
      }
   }
}
