package com.norriro.saas.ui.widget;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.entities.db.Moment;
import com.norriro.saas.ui.fragment.BasicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer of remote pictures, swiped one at a time, opened at bundle_params_int_key. The
 * pictures are the URLs in bundle_params_list_string_key, or those of the moment in
 * intent_params_moment (intent_params_moment_picture_uri when given). A tap closes it.
 */
public class PhotosFragment extends BasicFragment {

    private final List<String> urls = new ArrayList<>();
    private int startIndex;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            startIndex = args.getInt("bundle_params_int_key");
            List<String> list = args.getStringArrayList("bundle_params_list_string_key");
            if (list == null) {
                list = args.getStringArrayList("intent_params_moment_picture_uri");
            }
            if (list == null) {
                Moment moment = args.getParcelable("intent_params_moment");
                if (moment != null) {
                    list = moment.photoUrls();
                }
            }
            if (list != null) {
                urls.addAll(list);
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(inflater.getContext());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indexText = new TextView(inflater.getContext());
        indexText.setTextColor(Color.WHITE);
        indexText.setPadding(0, 40, 0, 40);
        root.addView(indexText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView image = new SimpleDraweeView(container.getContext());
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                String url = urls.get(position);
                // Local paths come without a scheme; remote pictures are shown at full size.
                image.setImageURI(url != null && url.startsWith("/") ? Uri.parse("file://" + url) : Uri.parse(url));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBasicActivity().finish();
                    }
                });
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexText.setText((position + 1) + "/" + urls.size());
            }
        });
        int current = Math.max(0, Math.min(startIndex, urls.size() - 1));
        pager.setCurrentItem(current);
        indexText.setText(urls.isEmpty() ? "" : (current + 1) + "/" + urls.size());
        return root;
    }
}
