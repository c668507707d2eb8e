/*
 * Shows course posters in a horizontal strip sized so that about 2.2 cards fit on screen.
 * setNewData drops the first course before handing the list to the quick adapter base class.
 * convert casts each item and passes it to bindCourse. bindCourse sizes the poster, gives the last
 * card a trailing margin and loads its image.
 */
package com.norriro.saas.ui.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.moments.entity.CourseListResponse;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageUriUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends BaseQuickAdapter {

    /**
     * Screen width less 42dp, divided by 2.2. For example, 1080px at density 3 gives (1080 − 126)
     * / 2.2 ≈ 433.6px.
     */
    private float itemWidth = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(42)) / 2.2f;
    /**
     * Keeps a 150:80 width-to-height ratio. With the width above, 433.6 × 80 / 150 = 231.25, which
     * truncates to 231px.
     */
    private int itemHeight = (int) (itemWidth * 80f / 150f);

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCourse(helper, (CourseListResponse.Course) item);
    }

    public CourseAdapter() {
        super(R.layout.item_home_course);
    }

    @Override
    public void setNewData(@Nullable List newData) {
        // Shows every course except the first. Five courses give four cards, while null, empty or
        // one-course lists clear the data.
        if (newData != null && newData.size() > 1) {
            // Copies into a new list so the caller's list is not shortened by the remove below.
            List<CourseListResponse.Course> res = new ArrayList<>();
            res.addAll(newData);
            res.remove(0);
            super.setNewData(res);
        } else {
            super.setNewData(null);
        }
    }

    protected void bindCourse(BaseViewHolder helper, CourseListResponse.Course course) {
        // A null course leaves the recycled view with whatever it showed before.
        if (course != null) {
            SimpleDraweeView image = helper.getView(R.id.image_poster);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
            lp.width = (int) itemWidth;
            lp.height = itemHeight;
            // Only the last card gets a 14dp right margin. The else branch resets it because
            // holders are reused for other positions.
            if (helper.getLayoutPosition() == getItemCount() - 1) {
                lp.rightMargin = CommonUtils.dpToPx(14);
            } else {
                lp.rightMargin = 0;
            }
            image.setLayoutParams(lp);
            image.setImageURI(ImageUriUtils.getAccountImageUri(course.avatar));
        }
    }
}
