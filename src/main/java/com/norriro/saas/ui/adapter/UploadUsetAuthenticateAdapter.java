/*
 * Shows one image per string in the list, each loaded by Glide into a single-ImageView row layout.
 * The adapter keeps the caller's list object instead of a copy, so count and rows follow whatever
 * that list holds.
 */
package com.norriro.saas.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norriro.saas.R;

import java.util.List;

public class UploadUsetAuthenticateAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	private LayoutInflater inflater;
	/**
	 * The views of the row getView made last; getView binds a new holder to each row.
	 */
	private ViewHolder holder;

	public UploadUsetAuthenticateAdapter(Context context, List<String> items) {
		this.context = context;
		// The constructor doesn't check for null, but getCount calls size on this list, so a null
		// list fails on the first layout pass.
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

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
		View view = inflater.inflate(R.layout.layout_random_image, parent, false);
		holder = new ViewHolder();
		ButterKnife.bind(holder, view);
		// Glide loads the string as the image source, bound to the adapter's context, and fills
		// the view once loading finishes.
		Glide.with(context).load(items.get(position))
			.into(holder.ivRandom);

		return view;
	}

	class ViewHolder {
		@Bind(R.id.ivRandom)
		ImageView ivRandom;
	}



}
