/*
 * Shows a questionnaire result in a dialog: a section title, a comment, a star rating, optional
 * label chips and optional scrollable info text. newInstance packs the values into an argument
 * Bundle, and the setArguments override copies them into fields; onViewCreated later pushes those
 * fields into the Butter Knife-bound views. The inner LabelPagerAdapter splits the labels into
 * pages of six, and createLabelLayout builds each page as rows of three. A page indicator appears
 * only when there are more than six labels. Both onStart and onViewCreated size the dialog to the
 * screen width minus 40dp.
 */
package com.norriro.saas.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.R;
import com.norriro.saas.ui.widget.GudideIndicator;
import com.norriro.saas.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireResultDialog extends DialogFragment {
    @Bind(R.id.root)
    View mRoot;
    @Bind(R.id.txt_result_question)
    TextView mTxtResultTitle;
    /**
     * Shown as the result title.
     */
    private String sectionName;

    @Bind(R.id.txt_result_commnet)
    TextView mTxtResultComment;
    @Bind(R.id.ratingbar_result)
    RatingBar mRatingBarResult;
    @Bind(R.id.viewpager_result)
    ViewPager mViewPagerResult;
    @Bind(R.id.indicator_result)
    GudideIndicator mGudideIndicatorResult;
    @Bind(R.id.txt_info)
    TextView mTxtResultInfo;

    /**
     * These values are filled in setArguments and displayed in onViewCreated.
     */
    private int star;
    private String info;
    private ArrayList<String> labels;
    private String comment;

    /**
     * The keys written here must match those read in setArguments; labels may be null or empty,
     * which hides the pager and the indicator.
     */
    public static QuestionnaireResultDialog newInstance(String comment, String sectionName, int star, String info, ArrayList<String> labels) {
        QuestionnaireResultDialog fragment = new QuestionnaireResultDialog();
        Bundle args = new Bundle();
        args.putString("extra_comment_txt", comment);
        args.putInt("extra_star", star);
        args.putString("extra_section_name", sectionName);
        args.putString("extra_info", info);
        args.putStringArrayList("extra_labels", labels);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies each argument into its field as soon as the Bundle is attached, so the fields are
     * ready before any view exists; a null Bundle leaves them at their defaults (null, and 0 for
     * star).
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            comment = args.getString("extra_comment_txt");
            star = args.getInt("extra_star");
            sectionName = args.getString("extra_section_name");
            info = args.getString("extra_info");
            labels = args.getStringArrayList("extra_labels");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Drops the title bar so only the inflated layout appears; a window feature has to be
        // requested before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), R.layout.layout_questionnair_result, container);
        // Fills the @Bind fields through the generated ViewBinder; every view used in
        // onViewCreated depends on this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // For example, if dpToPx(40) returns 120, a 1080-pixel-wide screen gives a 960-pixel
            // window; the height follows the content.
            int width = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(40);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window background leaves only the root layout to draw the dialog's
        // background.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ViewGroup.LayoutParams lpRoot = mRoot.getLayoutParams();
        if (lpRoot == null) {
            lpRoot = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Uses the same screen-minus-40dp width as onStart, so the root fills the window
        // horizontally.
        lpRoot.width = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(40);
        mRoot.setLayoutParams(lpRoot);

        mTxtResultTitle.setText(sectionName);
        mTxtResultComment.setText(comment);
        // star is applied as raw progress, so its meaning depends on the rating bar's max and step
        // size set in the layout.
        mRatingBarResult.setProgress(star);
        // With no labels, both the pager and its indicator are hidden and no adapter is set.
        if (labels == null || labels.size() <= 0) {
            mViewPagerResult.setVisibility(View.GONE);
            mGudideIndicatorResult.setVisibility(View.GONE);
        } else {
            mViewPagerResult.setVisibility(View.VISIBLE);
            LabelPagerAdapter mLabelsGroupAdapter = new LabelPagerAdapter(labels);
            mViewPagerResult.setAdapter(mLabelsGroupAdapter);
            // One page holds six labels, so the indicator is only needed from the seventh label
            // on.
            if (labels.size() <= 6) {
                mGudideIndicatorResult.setVisibility(View.GONE);
            } else {
                mGudideIndicatorResult.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = mGudideIndicatorResult.getLayoutParams();
                // Allows about 10dp per page: 7 labels give 7/6+1 = 2, so 20dp.
                lp.width = (labels.size() / 6 + 1) * CommonUtils.dpToPx(10);
                mGudideIndicatorResult.setLayoutParams(lp);
                mGudideIndicatorResult.setViewPager(mViewPagerResult);
            }
            ViewGroup.LayoutParams lp = mViewPagerResult.getLayoutParams();
            // Pages are laid out in rows of three, so up to three labels need one row at 30dp, and
            // more need two rows at 60dp.
            if(labels.size() <= 3) {
                int height = CommonUtils.dpToPx(30);
                lp.height = height;
            }else{
            int height = CommonUtils.dpToPx(60);
                lp.height = height;
            }

        }

        // TextUtils.isEmpty treats null and an empty string alike, hiding the info text in both
        // cases.
        if (TextUtils.isEmpty(info)) {
            mTxtResultInfo.setVisibility(View.GONE);
        } else {
            mTxtResultInfo.setVisibility(View.VISIBLE);
            mTxtResultInfo.setText(info);
        }
        // Lets the info text scroll inside its own bounds when it is longer than the view.
        mTxtResultInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Builds one page as a vertical column of horizontal rows, each holding up to three label
     * TextViews inflated from view_question_label. Returns null when the list is null or empty.
     */
    private ViewGroup createLabelLayout(List<String> labels) {
        if (labels != null && labels.size() > 0) {
            LinearLayout root = new LinearLayout(getContext());
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setOrientation(LinearLayout.VERTICAL);

            LinearLayout linearLayout = null;
            // One LayoutParams with 2dp margins on every side is shared by all label views on the
            // page.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = CommonUtils.dpToPx(2);
            lp.leftMargin = margin;
            lp.topMargin = margin;
            lp.rightMargin = margin;
            lp.bottomMargin = margin;

            // three labels per row
            for (int i = 0; i < labels.size(); i++) {
                // Starting a new row first attaches the finished one; with 5 labels, row one (0–2)
                // is added at i = 3 and row two (3–4) after the loop.
                if (i % 3 == 0) {
                    if (i != 0) {
                        root.addView(linearLayout);
                    }
                    linearLayout = new LinearLayout(getContext());
                    linearLayout.setGravity(Gravity.CENTER);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                }
                TextView tv = (TextView) View.inflate(getContext(), R.layout.view_question_label, null);
                String label = labels.get(i);
                tv.setText(label);
                // Puts every label in its selected state, so any selected-state styling in the
                // label layout applies.
                tv.setSelected(true);
                linearLayout.addView(tv, lp);
            }
            // Attaches the last row, which the loop never adds itself.
            if (linearLayout != null) {
                root.addView(linearLayout);
            }
            return root;
        }
        return null;
    }

    /**
     * Pages the labels six at a time and, as the indicator's PageListener, supplies the normal and
     * selected icon for each dot; titles are empty and text colors are 0.
     */
    private class LabelPagerAdapter extends PagerAdapter implements GudideIndicator.PageListener {
        private List<List<String>> pages = new ArrayList<>();

        public LabelPagerAdapter(List<String> labels) {
            List<List<String>> subLabels = splitIntoPages(labels);
            pages.clear();
            pages.addAll(subLabels);
        }

        // six labels per page
        private List<List<String>> splitIntoPages(List<String> questionnaireLabels) {
            // Cuts the list into consecutive chunks of six, so 14 labels become pages of 6, 6 and
            // 2. A null or empty list yields no pages, and no page is ever empty.
            List<List<String>> subLabels = new ArrayList<>();
            if (questionnaireLabels != null) {
                List<String> sub = null;
                int count = questionnaireLabels.size();
                for (int i = 0; i < count; i++) {
                    if (i % 6 == 0) {
                        if (i != 0) {
                            subLabels.add(sub);
                        }
                        sub = new ArrayList<>();
                    }
                    String label = questionnaireLabels.get(i);
                    sub.add(label);
                }
                if (sub != null && sub.size() > 0) {
                    subLabels.add(sub);
                }
            }
            return subLabels;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Returning POSITION_NONE makes the pager discard and rebuild every page whenever the
         * adapter reports a change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * instantiateItem returns the page view itself as its key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // pages never holds an empty list, so createLabelLayout returns a layout here rather
            // than null.
            ViewGroup view = createLabelLayout(pages.get(position));

            // If adding fails, the error is printed and the view is still returned as the page
            // key.
            try {
                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast holds because every page object comes from createLabelLayout, which builds
            // a LinearLayout.
            LinearLayout view = (LinearLayout) object;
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
        public int getNormalIconRes(int position) {
            return R.mipmap.home_banner_normal;
        }

        @Override
        public int getSelectedIconRes(int position) {
            return R.mipmap.home_banner_sel;
        }
    }
}
