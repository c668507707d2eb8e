/*
 * Feeds a ViewPager of banner images. setItems copies the titled entries into a private list.
 * instantiateItem inflates one image view per page, tags it with its position and binds the
 * entry's title as the image address; destroyItem removes that view again. refreshItem uses the
 * tag to find a live page and rebind it, and clicks are passed to an OnBannerClickListener. The
 * indicator callbacks return empty titles, zero colours and fixed selected and normal icons.
 */
package com.norriro.saas.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.base.Titled;
import com.norriro.saas.ui.widget.GudideIndicator;
import com.norriro.saas.utils.ImageUriUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements GudideIndicator.PageListener {
    private List<Titled> items = new ArrayList<>();
    private boolean isAd;
    private OnBannerClickListener listener;

    public BannerPagerAdapter(boolean isAd) {
        this.isAd = isAd;
    }

    public void setListener(OnBannerClickListener l) {
        listener = l;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Refills the same list rather than replacing the reference, so a null or empty argument
     * leaves zero pages.
     */
    public void setItems(List<? extends Titled> data) {
        items.clear();
        if (data != null && data.size() > 0) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for any index outside 0..size-1 instead of throwing.
     */
    public Object getItem(int pos) {
        return pos >= 0 && pos < items.size() ? items.get(pos) : null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final SimpleDraweeView imageView = (SimpleDraweeView) View.inflate(container.getContext(), R.layout.item_home_banner, null);
        // The modulo maps the pager position onto the list, e.g. position 7 with 3 items shows
        // item 1, so this must only run while at least one item is present.
        Titled item = items.get(position % items.size());
        bindBannerImage(imageView, item.getTitle(), position);
        // refreshItem finds this page again through the tag "pos:<position>".
        imageView.setTag("pos:" + position);
        try {
            container.addView(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageView;
    }

    /**
     * Does nothing when no child of parent carries the tag for pos, for example when that page is
     * not currently instantiated.
     */
    public void refreshItem(int pos, View parent) {
        if(parent.findViewWithTag("pos:" + pos) != null) {
            final SimpleDraweeView imageView = (SimpleDraweeView) parent.findViewWithTag("pos:" + pos);
            bindBannerImage(imageView, items.get(pos % items.size()).getTitle(), pos);
        }
    }

    /**
     * A null or empty url leaves the view with no click listener and no new image. The image is
     * set from a posted Runnable, so it is applied on a later turn of the view's message queue,
     * after this call returns.
     */
    private void bindBannerImage(final SimpleDraweeView view, String url, final int pos) {
        if (view != null) {
            if (!TextUtils.isEmpty(url)) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBannerClick(BannerPagerAdapter.this, view, pos);
                        }
                    }
                });
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageURI(ImageUriUtils.getAccountImageUri(url));
                    }
                });

            }
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works because instantiateItem returns the view itself as the page object, which
        // isViewFromObject also depends on.
        SimpleDraweeView view = (SimpleDraweeView) object;
        container.removeView(view);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getTextColor(int position) {
        return 0;
    }

    @Override
    public int getSelectedTextColor(int position) {
        return 0;
    }

    @Override
    public int getSelectedIconRes(int position) {
        return R.mipmap.home_banner_sel;
    }

    @Override
    public int getNormalIconRes(int position) {
        return R.mipmap.home_banner_normal;
    }

    public interface OnBannerClickListener {
        void onBannerClick(BannerPagerAdapter adapter, View view, int pos);
    }


}
