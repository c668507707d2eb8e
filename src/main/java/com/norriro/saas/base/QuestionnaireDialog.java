/*
 * Shows a rating questionnaire for one product section and posts the user's answer. A star rating
 * picks one StarsEntity, which supplies a quote and its labels. The labels are paged six per page
 * and laid out three per row, and the user can toggle them into a shared set of selected ids. A
 * ViewSwitcher flips between the rating page and a comment page that has a 300-character counter.
 * The stage field moves through three steps: sizing the switcher on the first layout, then growing
 * it on the first rating, then done. Submit builds one JSON object from the arguments, the user,
 * the star, the labels and the comment, and the server reply shows a prompt and closes the dialog.
 */
package com.norriro.saas.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.base.entitys.common.IdResponse;
import com.norriro.saas.base.entitys.common.StarsEntity;
import com.norriro.saas.base.http.CommonApiClient;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.ui.widget.GudideIndicator;
import com.norriro.saas.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Must be created through newInstance, because every product, section and star field comes from
 * the arguments bundle.
 */
public class QuestionnaireDialog extends DialogFragment {
    /**
     * These are bundle keys shared by newInstance and setArguments, so the two must use the same
     * constant for each value.
     */
    private static final String PARAM_PRODUCT_ID = "extra_product_id";
    private static final String PARAM_PRODUCT_NAME = "extra_product_name";
    private static final String PARAM_SECTION_NAME = "extra_section_name";
    private static final String PARAM_SECTION_ID = "extra_section_id";
    private static final String PARAM_STARS = "extra_stars";

    @Bind(R.id.layout_1)
    View mLayout1;
    @Bind(R.id.viewswitcher)
    ViewSwitcher mSwitcher;
    @Bind(R.id.txt_question)
    TextView mTxtTitle;
    @Bind(R.id.txt_commnet)
    TextView mTxtComment;
    @Bind(R.id.ratingbar)
    RatingBar mRatingBar;
    @Bind(R.id.layout_label)
    View mViewLabel;
    @Bind(R.id.viewpager_label)
    ViewPager mPagerLabel;
    @Bind(R.id.indicator_label)
    GudideIndicator mIndicator;

    @Bind(R.id.btn_feedback)
    Button mBtnFeedBack;
    @Bind(R.id.btn_submit)
    Button mBtnSubmit;
    @Bind(R.id.txt_complete)
    TextView mBtnComplete;
    @Bind(R.id.edit_comment)
    EmojiconEditText mEdit;
    @Bind(R.id.txt_rest_num)
    TextView mTxtRestNum;
    @Bind(R.id.label_select)
    TextView mTxtLabelSelect;

    private String productId;
    private String productName;
    private String sectionName;
    private String sectionId;
    private ArrayList<StarsEntity> stars;
    private LabelPagerAdapter adapter;
    /**
     * 0 means the first layout has not yet sized the switcher, 1 means it has been sized to the
     * rating page, and 2 means the first rating has already expanded the label area. Each step
     * runs once.
     */
    private int stage = 0;
    /**
     * Holds the label ids the user has toggled on for the current star. Because it is a set, a
     * duplicate id is stored once. It is cleared whenever a new star's labels are loaded.
     */
    private HashSet<Integer> selectedLabelIds = new HashSet<>();

    public static QuestionnaireDialog newInstance(String productId, String productName, String sectionName, String sectionId,
                                                 List<StarsEntity> stars) {
        QuestionnaireDialog questionnaireDialog = new QuestionnaireDialog();
        Bundle args = new Bundle();
        args.putString(PARAM_PRODUCT_ID, productId);
        args.putString(PARAM_PRODUCT_NAME, productName);
        args.putString(PARAM_SECTION_NAME, sectionName);
        args.putString(PARAM_SECTION_ID, sectionId);
        ArrayList<StarsEntity> starList = new ArrayList<>();
        // stars must not be null here, because ArrayList.addAll throws NullPointerException on a
        // null collection. The list is copied into an ArrayList because the bundle stores only
        // ArrayList for parcelables.
        starList.addAll(stars);
        args.putParcelableArrayList(PARAM_STARS, starList);
        questionnaireDialog.setArguments(args);
        return questionnaireDialog;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            productId = args.getString(PARAM_PRODUCT_ID);
            productName = args.getString(PARAM_PRODUCT_NAME);
            sectionName = args.getString(PARAM_SECTION_NAME);
            sectionId = args.getString(PARAM_SECTION_ID);
            stars = args.getParcelableArrayList(PARAM_STARS);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the dialog's content is added; otherwise the window feature cannot be
        // changed.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(getContext(), R.layout.layout_questionnair, container);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A touch outside the dialog does not close it; the user has to submit or press back.
        getDialog().setCanceledOnTouchOutside(false);
        adapter = new LabelPagerAdapter();
        mPagerLabel.setAdapter(adapter);
        Window window = getDialog().getWindow();
        // The transparent background lets the layout's own shape show. The window is only as wide
        // as its content but fills the full height.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        // The first layout pass gives mLayout1 its real height. The switcher is pinned to that
        // height so the comment page does not resize it, and stage moves to 1 so this runs only
        // once.
        mLayout1.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                if (stage == 0) {
                    ViewGroup.LayoutParams lp = mSwitcher.getLayoutParams();
                    lp.height = mLayout1.getHeight();
                    mSwitcher.setLayoutParams(lp);
                    stage++;
                }
            }

        });
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only the first rating grows the switcher by 330 dp to make room for the label
                // area. Later ratings skip this block because stage is then 2.
                if (stage == 1) {
                    ViewGroup.LayoutParams lp = mSwitcher.getLayoutParams();
                    lp.height = mLayout1.getHeight() + CommonUtils.dpToPx(330);
                    mSwitcher.setLayoutParams(lp);
                    stage++;
                    mViewLabel.setVisibility(View.VISIBLE);
                    // Scales height from 0 to 1 at full width around the default top-left pivot,
                    // so the label area unfolds downward over 500 ms.
                    ScaleAnimation scale = new ScaleAnimation(1, 1, 0, 1);
                    scale.setDuration(500);
                    mViewLabel.startAnimation(scale);
                }
                // The rating is truncated to an index. For example, 3.0 or 3.5 selects
                // stars.get(2). A rating of 0, a null list, or a rating above the list size leaves
                // the previous star in place.
                if (stars != null && (int) rating >= 1 && stars.size() >= (int) rating) {
                    StarsEntity entity = stars.get((int) rating - 1);
                    starId = entity.starId;
                    mTxtComment.setVisibility(View.VISIBLE);
                    mTxtComment.setText("“" + entity.info + "”");
                    mBtnSubmit.setVisibility(View.VISIBLE);
                    // Replacing the labels also clears selectedLabelIds, so the labels picked for
                    // an earlier star are not sent.
                    adapter.setLabels(entity.labels);
                }
            }
        });
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString();
                if (txt != null) {
                    // Counts the trimmed text. For example, 305 non-blank characters give -5, and
                    // the counter turns red until the text is 300 or less.
                    int rest = 300 - txt.trim().length();
                    mTxtRestNum.setText(String.valueOf(rest));
                    if (rest < 0) {
                        mTxtRestNum.setTextColor(Color.parseColor("#FF0000"));
                    } else {
                        mTxtRestNum.setTextColor(Color.parseColor("#C1CBD3"));
                    }
                }
            }
        });
        initTexts();
    }

    private void initTexts() {
        // The counter starts at the full 300 allowance before anything is typed.
        mTxtRestNum.setText(String.valueOf(300));
        mTxtTitle.setText(sectionName);
    }

    @OnClick({R.id.btn_submit, R.id.btn_feedback, R.id.txt_complete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feedback:
                // Child 1 is the comment page and child 0 is the rating page.
                mSwitcher.setDisplayedChild(1);
                break;
            case R.id.txt_complete:
                String s = mEdit.getText().toString();
                // This check uses the untrimmed length. Empty text, or 8 to 300 characters,
                // returns to the rating page. For example, 5 characters show the minimum-length
                // toast, and 301 show the limit toast and stay on the comment page.
                if (s.length() == 0 || s.length() >= 8) {
                    if (s.length() > 300) {
                        MyApplication.st(R.string.text_limit_300);
                        break;
                    }
                    mSwitcher.setDisplayedChild(0);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0); //强制隐藏键盘
                } else {
                    MyApplication.st(R.string.min_length_8);
                }
                break;
            case R.id.btn_submit:
                try {
                    JSONObject obj = new JSONObject();
                    // The date is sent in epoch milliseconds as measured on the device.
                    obj.put("date", System.currentTimeMillis());
                    obj.put("product_id", productId);
                    obj.put("product_name", productName);
                    obj.put("section_id", sectionId);
                    User user = UserSession.getUser();
                    // With no logged-in user, the user fields are left out of the object instead
                    // of being sent as null.
                    if (user != null) {
                        obj.put("user_id", user.userId);
                        obj.put("user_name", user.fullname);
                    }
                    // This is 0 if no rating has been chosen yet, because the int field starts at
                    // 0.
                    obj.put("star_id", starId);
                    JSONArray array = new JSONArray();
                    // The set has no order, so label_ids may come out in any order.
                    for (int id : selectedLabelIds) {
                        array.put(id);
                    }
                    obj.put("label_ids", array);
                    String text = mEdit.getText().toString();
                    if (text == null) {
                        text = "";
                    }
                    obj.put("info", text);
                    // onError does nothing, so a failed request leaves the dialog open and the
                    // user's answer in place.
                    CommonApiClient.getInstance().submitAssessments(obj, new Subscriber<IdResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(IdResponse assessmentsEntity) {
                            if(assessmentsEntity != null && assessmentsEntity.entityId > 0){
                                // The rating is used up once it is stored; a failed submit keeps it
                                // for the next tap.
                                starId = 0;
                                try{
                                    FragmentTransaction transaction = getFragmentManager()
                                            .beginTransaction();
                                    // Removing any earlier fragment with the same tag in this
                                    // transaction keeps only one prompt showing under that tag.
                                    Fragment prev = getFragmentManager().findFragmentByTag("dialog_course");
                                    if (prev != null) {
                                        transaction.remove(prev);
                                    }
                                    CustomPromptDialog.newInstance(R.mipmap.ic_tips_star,null,getResources().getString(R.string.appraise_success),
                                            null,null).show(transaction,"dialog_course");
                                }catch (Exception e){

                                }
                            }
                            // Any reply closes the dialog, even one without a positive entityId.
                            // In that case no prompt is shown.
                            QuestionnaireDialog.this.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The click is tracked as soon as the request has been started, whatever its
                // result, and also if building the JSON threw an exception.
                CommonUtils.trackClick(getString(R.string.post_appraise_click), productId, productName, null, -1, null);
                break;
        }
    }

    /**
     * The id of the star chosen by the last usable rating. It is sent as star_id.
     */
    private int starId;

    /**
     * Holds the current star's labels split into pages. It also supplies the page indicator with
     * the same normal and selected icon for every page.
     */
    private class LabelPagerAdapter extends PagerAdapter implements GudideIndicator.PageListener {
        private List<List<StarsEntity.Label2>> pages = new ArrayList<>();

        private List<List<StarsEntity.Label2>> splitIntoPages(List<StarsEntity.Label2> labels) {
            List<List<StarsEntity.Label2>> subLabels = new ArrayList<>();
            if (labels != null) {

                List<StarsEntity.Label2> sub = null;
                StarsEntity.Label2 label;
                int count = labels.size();
                for (int i = 0; i < count; i++) {
                    // Starts a new page every sixth label and keeps the previous one. For example,
                    // 14 labels give pages of 6, 6 and 2. Only full pages are added inside the
                    // loop, so no page is ever empty.
                    if (i % 6 == 0) {
                        if (i != 0) {
                            subLabels.add(sub);
                        }
                        sub = new ArrayList<>();
                    }
                    label = labels.get(i);
                    // Unchecks each label so that a label object reused from an earlier rating
                    // does not show as selected.
                    label.checked = false;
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

        @Override
        public int getItemPosition(Object object) {
            // Always returning POSITION_NONE makes notifyDataSetChanged rebuild every page.
            // Without it, the pager would keep showing the previous star's grids.
            return POSITION_NONE;
        }

        public void setLabels(List<StarsEntity.Label2> labels) {
            selectedLabelIds.clear();
            List<List<StarsEntity.Label2>> subLabels = splitIntoPages(labels);
            pages.clear();
            pages.addAll(subLabels);
            notifyDataSetChanged();
            // INVISIBLE keeps the prompt's space in the layout when the star has no labels.
            if (subLabels.size() < 1) {
                mTxtLabelSelect.setVisibility(View.INVISIBLE);
            } else {
                mTxtLabelSelect.setVisibility(View.VISIBLE);
            }
            // The indicator appears only with two or more pages. Its width is 10 dp per page, so 3
            // pages give 30 dp.
            if (subLabels.size() < 2) {
                mIndicator.setVisibility(View.GONE);
            } else {
                mIndicator.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = mIndicator.getLayoutParams();
                lp.width = subLabels.size() * CommonUtils.dpToPx(10);
                mIndicator.setLayoutParams(lp);
                mIndicator.setViewPager(mPagerLabel);
            }
        }

        public LabelPagerAdapter() {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are never empty, so buildLabelGrid returns a LinearLayout here and not null.
            // destroyItem relies on that cast.
            ViewGroup group = buildLabelGrid(pages.get(position));
            try {
                container.addView(group);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return group;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the grid that instantiateItem returned, which is also the page key
            // checked by isViewFromObject.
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

    /**
     * Returns null for a null or empty list. Otherwise it builds a vertical column of centred
     * rows, each holding up to three labels with a 2 dp margin on every side. For example, 5
     * labels give rows of 3 and 2.
     */
    private ViewGroup buildLabelGrid(List<StarsEntity.Label2> labels) {
        LinearLayout root = null;
        if (labels != null && labels.size() > 0) {
            root = new LinearLayout(getContext());
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout row = null;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            int margin = CommonUtils.dpToPx(2);
            lp.leftMargin = margin;
            lp.topMargin = margin;
            lp.rightMargin = margin;
            lp.bottomMargin = margin;
            for (int i = 0; i < labels.size(); i++) {
                // Every third label closes the current row and starts a new one. The last row is
                // added after the loop.
                if (i % 3 == 0) {
                    if (i != 0) {
                        root.addView(row);
                    }
                    row = new LinearLayout(getContext());
                    row.setGravity(Gravity.CENTER);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                }
                final TextView text = (TextView) View.inflate(getContext(), R.layout.view_question_label, null);
                final StarsEntity.Label2 label = labels.get(i);
                text.setText(label.labelInfo);
                // The view's selected state mirrors label.checked, so a page rebuilt by the pager
                // shows the choices already made.
                text.setSelected(label.checked);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click flips the label's flag and its membership in selectedLabelIds
                        // together, which keeps the two in step for the submit request.
                        label.checked = !label.checked;
                        if (label.checked) {
                            selectedLabelIds.add(label.labelId);
                        } else {
                            selectedLabelIds.remove(label.labelId);
                        }
                        v.setSelected(label.checked);
                    }
                });
                row.addView(text, lp);
            }
            if (row != null) {
                root.addView(row);
            }
        }

        return root;
    }
}
