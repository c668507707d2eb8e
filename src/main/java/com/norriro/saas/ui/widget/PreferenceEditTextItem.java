/*
 * A settings row with a label on the left and a single-line, borderless text field filling the
 * rest of the width. The constructor reshapes the inherited label and content containers and puts
 * the field into contentView itself, because createContentView supplies no view. getRightText
 * reads back whatever the user typed.
 */
package com.norriro.saas.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norriro.saas.utils.CommonUtils;

/**
 * 带文本输入框组件
 */
public class PreferenceEditTextItem extends PreferenceAbstractItem {
   private EditText editText;
   public PreferenceEditTextItem(Context context, String lefText) {
      super(context);
      labelView.setText(lefText);
      // The label drops its weight and wraps its text, so the content area (weight 2) takes all
      // remaining width.
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) labelView.getLayoutParams();
      params.weight = 0;
      params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
      params.rightMargin = CommonUtils.dpToPx(10);
      labelView.setLayoutParams(params);

      //contentView可以用来显示输入框
      LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) contentView.getLayoutParams();
      params2.weight = 2;
      contentView.setLayoutParams(params2);
      editText = new EditText(getContext());
      editText.setGravity(Gravity.CENTER_VERTICAL);
      // A null background removes the field's default background, so only the text shows.
      editText.setBackground(null);
      editText.setSingleLine();
      contentView.setVisibility(View.VISIBLE);
      // MATCH_PARENT in both directions makes the field fill contentView, and ALIGN_PARENT_RIGHT
      // pins it to the right edge.
      RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.MATCH_PARENT);
      params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      contentView.addView(editText, params1);
   }

   @Override
   public View createContentView() {
      return null;
   }

   /**
    * Returns an empty string rather than null when there is no field.
    */
   public String getRightText(){
      if(editText!=null){
         return editText.getText().toString();
      }
      return "";
   }
}
