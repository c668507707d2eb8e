/*
 * Feeds a ViewPager with banner images, one SimpleDraweeView per page. Each image is taken from a
 * course cache directory when the file is already there, and from its remote URI otherwise.
 * setCourseId should run before images load, because it fixes the cache directory that every later
 * load reads. setBanners replaces the data and reattaches the adapter. instantiateItem loads only
 * page 0 and tags each page by position. refreshItem must be called to load any other page once it
 * exists.
 */
package com.norriro.saas.live.adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.live.entity.ImageListEntity;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.FileUtils;
import com.norriro.saas.utils.ImageUriUtils;
import com.selvalio.common.util.Md5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

	/**
	 * Owned by the adapter. setBanners copies the caller's items into it instead of keeping the
	 * caller's list.
	 */
	private List<ImageListEntity.ImageItem> banners = new ArrayList<>();

	/**
	 * Course cache folder under the app data directory, keyed by the MD5 of the course id. It
	 * stays null until setCourseId runs.
	 */
	private String cacheDir;

	public void setCourseId(String resId) {
		this.cacheDir = CommonUtils.getAppDataDir(MyApplication.getInstance()) + "/course/" + Md5.getMD5ofStr(resId);
	}
	
	public void setBanners(List<ImageListEntity.ImageItem> data, ViewPager viewPager) {
		banners.clear();
		if (data != null && data.size() > 0) {
			banners.addAll(data);
		}
		// Keeps up to three pages on each side of the current one alive, so refreshItem can find
		// their tagged views.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(this);
	}
	
	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == obj;
	}

	@Override
    public Object instantiateItem(ViewGroup container, final int position) {
		SimpleDraweeView imageView = (SimpleDraweeView) 
				View.inflate(container.getContext(), R.layout.item_live_img, null);

		// Only the first page gets its image here. Later pages stay blank until refreshItem is
		// called with their position. With getCount equal to banners.size(), position % size is
		// just position.
		if (position == 0) {
			final ImageListEntity.ImageItem item = banners.get(position % banners.size());
			loadImage(imageView, item.url);
		}

		try {
            container.addView(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
		// This tag is the key refreshItem uses with findViewWithTag. For example, page 2 is tagged
		// "pos:2".
		imageView.setTag("pos:" + position);
    	return imageView;
    }

	/**
	 * Does nothing when no page with that tag is attached under parent, for example one beyond the
	 * offscreen limit. The page then stays unloaded until it is refreshed again.
	 */
	public void refreshItem(int pos, View parent) {
		if (parent.findViewWithTag("pos:" + pos) != null) {
			SimpleDraweeView imageView = (SimpleDraweeView) parent.findViewWithTag("pos:" + pos);
			final ImageListEntity.ImageItem item = banners.get(pos % banners.size());
			loadImage(imageView, item.url);
		}
	}

	private void loadImage(final SimpleDraweeView view, final String url) {
		if (view == null || TextUtils.isEmpty(url)) {
			return;
		}

		// Runs after the view is posted, so the file check and URI choice happen on the UI
		// thread's next pass.
		view.post(new Runnable() {
			@Override
			public void run() {
				// 本地已缓存时优先加载本地文件
				final String localPath = FileUtils.buildCachePath(cacheDir, url);
				final File localFile = new File(localPath);
				if (localFile.exists()) {
					LogTag.YANGBINGBING.debug("localPath : ");
					view.setImageURI(Uri.parse("file://" + localFile.getAbsolutePath()));
				} else {
					LogTag.YANGBINGBING.debug("remotePath : ");
					view.setImageURI(ImageUriUtils.getAccountImageUri(url));
				}
			}
		});
	}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SimpleDraweeView v = (SimpleDraweeView) object;
        container.removeView(v);
    }
}
