/*
 * Lists name cards as rows that show the creation month, the day and the description. createView
 * inflates the row layout, and bindView fills it for the item at the given position in the
 * inherited items list, building a new ItemViewHolder on each bind.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.entities.db.NameCard;
import com.norriro.saas.utils.CommonUtils;

public class NameCardListAdapter extends LoadMoreListAdapter<NameCard> {

    @Override
    protected void bindView(View view, Context ctx, int position) {
        NameCard nameCard = items.get(position);
        // Nothing is cached in the view's tag, so every bind repeats the three id lookups.
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);

        int month = nameCard.getCreatedAtAsDate().getMonthOfYear();
        int day = nameCard.getCreatedAtAsDate().getDayOfMonth();

        // The month number is passed as text to monthToName and followed by a string resource.
        itemViewHolder.dateText2.setText(CommonUtils.monthToName(String.valueOf(month)) + context.getResources().getString(R.string.text_92));
        // Pads single-digit days to two characters: 7 becomes "07", and 12 stays "12".
        itemViewHolder.dateText1.setText(day > 9 ? String.valueOf(day) : "0" + day);
        itemViewHolder.textView.setText(nameCard.description);
    }

    @Override
    protected View createView(Context ctx, int position, ViewGroup parent) {
        View view = null;
        view = LayoutInflater.from(ctx).inflate(R.layout.row_name_card, parent, false);
        return view;
    }

    public NameCardListAdapter(Context context){
        super(context);
    }

    class ItemViewHolder {
        @Bind(R.id.date_text_1)
        TextView dateText1;
        @Bind(R.id.date_text_2)
        TextView dateText2;
        @Bind(R.id.text)
        TextView textView;

        ItemViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }
}
