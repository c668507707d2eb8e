package com.norriro.saas.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

import java.util.ArrayList;

/**
 * Full-screen pager over the local photos being composed ("photos", opened at "current_item").
 * With "show_delete" the shown photo can be removed. Leaving returns the remaining paths as
 * SELECTED_PHOTOS with RESULT_OK, which the callers take as the new list.
 */
public class FixedPhotoPagerActivity extends AppCompatActivity {

    private ArrayList<String> photos;
    private ViewPager pager;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra("photos");
        if (photos == null) {
            photos = new ArrayList<>();
        }
        boolean showDelete = getIntent().getBooleanExtra("show_delete", false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indexText = new TextView(this);
        indexText.setTextColor(Color.WHITE);
        indexText.setPadding(40, 40, 40, 40);
        root.addView(indexText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        if (showDelete) {
            TextView deleteText = new TextView(this);
            deleteText.setText(R.string.text_95);
            deleteText.setTextColor(Color.WHITE);
            deleteText.setPadding(40, 40, 40, 40);
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
            root.addView(deleteText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        setContentView(root);

        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("current_item", 0));
        updateIndex();
    }

    private void updateIndex() {
        indexText.setText(photos.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + photos.size());
    }

    private void deleteCurrent() {
        if (photos.isEmpty()) {
            return;
        }
        int position = pager.getCurrentItem();
        photos.remove(position);
        if (photos.isEmpty()) {
            finishWithPhotos();
            return;
        }
        // A new adapter drops the removed page; the pager stays on the same index where possible.
        pager.setAdapter(new PhotoAdapter());
        pager.setCurrentItem(Math.min(position, photos.size() - 1));
        updateIndex();
    }

    private void finishWithPhotos() {
        Intent data = new Intent();
        data.putStringArrayListExtra("SELECTED_PHOTOS", photos);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithPhotos();
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView image = new SimpleDraweeView(container.getContext());
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            String path = photos.get(position);
            image.setImageURI(path != null && path.startsWith("/") ? Uri.parse("file://" + path) : Uri.parse(path));
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
