/*
 * Lists a user's career entries with a start date, a finish date, a line of detail, and an
 * optional checkbox. When a map from careerId to checked state is passed in, each row shows a
 * checkbox that reads and writes that map; with a null map the checkbox is hidden. The map belongs
 * to the caller and is changed in place, so the caller sees every toggle.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.entities.db.Career;
import com.norriro.saas.utils.CommonUtils;

import java.util.Map;

import org.joda.time.DateTime;

public class UserCareerListAdapter extends LoadMoreListAdapter<Career> {
	/**
	 * Null hides every checkbox; otherwise it is the caller's map, written to on each toggle.
	 */
	private Map<String, Boolean> checkedStatus = null;

	public UserCareerListAdapter(Context applicationContext, Map<String, Boolean> checkeds) {
		super(applicationContext);
		checkedStatus = checkeds;
	}
	
	@Override
	protected void bindView(View convertView, Context context, int position) {
		final Career item = items.get(position);
		
		final ItemViewHolder holder = new ItemViewHolder(convertView);
		
		holder.text1.setText(CommonUtils.formatBirthdayFull(item.getBegunAtAsDate()));

		final String formattedFinishDate;
		// A finish date later than now shows the string resource text_181 instead of a date.
		if (item.getFinishedAtAsDate().isAfter(DateTime.now())) {
			formattedFinishDate = this.context.getResources().getString(R.string.text_181);
		} else {
			formattedFinishDate = CommonUtils.formatBirthdayFull(item.getFinishedAtAsDate());
		}
		holder.text2.setText(formattedFinishDate);

		// type 0 is an education entry, anything else a job
		if (item.type == 0) {
			holder.text3.setText(item.major + "  " + item.school);
		} else {
			holder.text3.setText(item.title + "  " + item.company);
		}
		
		if (checkedStatus != null) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// Clearing the listener first stops the previous row's listener on a recycled view
			// from firing during setChecked and writing this row's state under the other career's
			// id.
			holder.checkBox.setOnCheckedChangeListener(null);
			// The map needs an entry for each listed careerId, because the Boolean it returns is
			// unboxed for setChecked.
			holder.checkBox.setChecked(checkedStatus.get(item.careerId));
			holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateCheckedStatus(item, buttonView, isChecked));
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		
	}
	
	void updateCheckedStatus(final Career item, CompoundButton buttonView, boolean isChecked) {
		// Writes the new state into the shared map under the row's careerId.
		Boolean oldValue = checkedStatus.put(item.careerId, isChecked);
	}

	@Override
	protected View createView(Context context, int position, ViewGroup parent) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.row_user_career, parent, false);
		return convertView;
	}
	
	static class ItemViewHolder {
		@Bind(R.id.text1)TextView text1;
		@Bind(R.id.text2)TextView text2;
		@Bind(R.id.text3)TextView text3;
		@Bind(R.id.checkbox)CheckBox checkBox;
		
		public ItemViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
