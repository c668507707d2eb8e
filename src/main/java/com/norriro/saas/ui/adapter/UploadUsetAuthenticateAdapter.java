package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.norriro.saas.R;

import java.util.List;

/**
 * Adapter showing one image per string in items, loaded through Glide.
 */
public class UploadUsetAuthenticateAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	private LayoutInflater inflater;
	/**
	 * A single holder shared by all rows, not one per row.
	 */
	private ViewHolder holder;

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.layout_random_image, parent, false);
		Glide.with(context).load(items.get(position))
			.into(holder.ivRandom);

		return view;
	}

	class ViewHolder {
		@Bind(R.id.ivRandom)
		ImageView ivRandom;
	}



}
