/*
 * Lets the user report a user, channel, post, moment, forum post or forum reply by ticking reasons
 * and writing free text. open passes the target id and report type as arguments. onViewCreated
 * maps the type to a reason-list key, fetches the reasons and builds a checkbox row for each,
 * while a progress dialog covers the wait. Ticked reasons collect in selectedContents; together
 * with the edit text they enable the submit action placed in the options menu. submitReport joins
 * the reasons, sends them with the text to the API call chosen by type, and on success swaps the
 * form for a result view.
 */
package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ReportApi;
import com.norriro.saas.entities.api.ReportContentListEntity;
import com.norriro.saas.entities.api.ReportResultEntity;
import com.norriro.saas.ui.widget.CustomScrollView;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.Collections;

public class ComplaintFragment extends BasicFragment implements View.OnClickListener {
    @Bind(R.id.root_layout)
    View mRoot;
    @Bind(R.id.btn_ok)
    Button mBtnOk;
    @Bind(R.id.root_layout1)
    View mRoot1;
    /**
     * Target id and report type from the arguments. reportType chooses both the reason-list key
     * and the submit call.
     */
    private String targetId;
    private String reportType;
    @Bind(R.id.txt_prompt)
    TextView mTxtPrompt;
    @Bind(R.id.root_scroll)
    CustomScrollView mCustomScrollView;
    @Bind(R.id.edittext)
    EmojiconEditText mEditText;
    @Bind(R.id.container)
    LinearLayout mContainer;
    @Bind(R.id.line)
    View mLine;
    @Bind(R.id.line1)
    View mLine1;
    /**
     * Reasons currently ticked, added and removed by the checkbox listeners and sorted before
     * submission.
     */
    private ArrayList<ReportContentListEntity.ContentEntity> selectedContents = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * The submit label and its action view exist only once the options menu is created; until then
     * they are null, which updateSubmitState checks.
     */
    private TextView submitView;
    private View actionView;

    /**
     * Starts this fragment with the id and type packed under the keys that setArguments reads
     * back.
     */
    public static void open(Activity context, String targetId, String reportType) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_id", targetId);
        bundle.putString("bundle_key_type", reportType);
        NavigationHelper.startArbitrary(context, new ComplaintFragment(), bundle);
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        this.targetId = bundle.getString("bundle_key_id");
        this.reportType = bundle.getString("bundle_key_type");
    }

    /**
     * Does nothing once the fragment is detached. The dialog is created once and reused, and it is
     * shown only when not already visible, so repeated calls do not stack dialogs.
     */
    private void showProgress() {
        if (isAdded()) {
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(getContext());
                this.progressDialog.setMessage(getString(R.string.text_172));
            }

            if (!this.progressDialog.isShowing()) {
                this.progressDialog.show();
            }

        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCustomScrollView.setNeedScrillChild(mEditText);
        this.showProgress();
        // The report type names the screen it came from. Three are renamed to the keys used for
        // the reason list, for example "bbs_reply" becomes "bbs-reply"; any other value passes
        // through unchanged.
        String type = this.reportType;
        if ("post".equals(type)) {
            type = "official-account";
        } else if ("bbs_detail".equals(type)) {
            type = "bbs-post";
        } else if ("bbs_reply".equals(type)) {
            type = "bbs-reply";
        }

        ReportApi.getInstance().fetchReportList(type, new rx.Subscriber<ReportContentListEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                dismissProgress();
                mRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(ReportContentListEntity reportContentListEntity) {
                handleReportList(reportContentListEntity);
            }

            private void handleReportList(ReportContentListEntity data) {
                dismissProgress();
                mRoot.setVisibility(View.VISIBLE);
                // Reason rows are added only for a code of 1; any other code leaves the form
                // without them.
                if (data.code == 1) {
                    fillContents(data);
                }

            }
        });
        mBtnOk.setOnClickListener(this);

        // Every edit re-evaluates whether submit is allowed.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        // Requests the options menu, which supplies the submit button that updateSubmitState
        // toggles.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        actionView = LayoutInflater.from(getActivity()).inflate(R.layout.action_option_button_no_bg, null);
        submitView = (TextView) actionView.findViewById(R.id.action_option_button);
        submitView.setText(R.string.submit);
        // Submit is disabled until a reason is checked or text is entered.
        updateSubmitState();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReport();
            }
        });
        // Group 1, order 1 and flag 2, which is MenuItem.SHOW_AS_ACTION_ALWAYS, so the submit view
        // always sits in the action bar.
        menu.add(1, R.id.actionbar_action_item_0, 1, "").setActionView(actionView).setShowAsActionFlags(2);
    }

    /**
     * Does nothing for a null or empty list. Otherwise it sorts the reasons by their own ordering,
     * reveals the prompt, lines and container, and rebuilds the rows from scratch so repeated
     * calls do not duplicate them.
     */
    private void fillContents(ReportContentListEntity data) {
        if (data.contentEntities != null) {
            int size = data.contentEntities.size();
            if (size > 0) {
                Collections.sort(data.contentEntities);
                mTxtPrompt.setVisibility(View.VISIBLE);
                mLine.setVisibility(View.VISIBLE);
                mLine1.setVisibility(View.VISIBLE);
                mContainer.setVisibility(View.VISIBLE);
                mContainer.removeAllViews();
                // Divider params: 1 px high, full width, indented 14 dp on the left.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lp.leftMargin = CommonUtils.dpToPx(14);
                for (int i = 0; i < size; i++) {
                    final ReportContentListEntity.ContentEntity dataStr = data.contentEntities.get(i);
                    View view = View.inflate(getContext(), R.layout.item_report, null);
                    final CheckBox box = (CheckBox) view.findViewById(R.id.select_report);
                    TextView txt = (TextView) view.findViewById(R.id.txt_report);
                    txt.setText(dataStr.item);
                    // The checkbox is the single source of selection: both its own taps and row
                    // taps go through this listener, which keeps selectedContents and the submit
                    // state in step.
                    box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                selectedContents.add(dataStr);
                            } else {
                                selectedContents.remove(dataStr);
                            }
                            updateSubmitState();
                        }

                    });
                    // Tapping anywhere on the row flips the checkbox, which fires the listener
                    // above.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            box.setChecked(!box.isChecked());
                        }

                    });
                    mContainer.addView(view);
                    // Dividers go only between rows, so three reasons give two lines.
                    if (i < size - 1) {
                        View line = new View(getContext());
                        line.setBackgroundColor(Color.parseColor("#e0e0e0"));
                        mContainer.addView(line, lp);
                    }
                }
            }
        }
    }

    /**
     * Returns early before the menu exists. Submit is enabled when at least one reason is ticked
     * or the text is non-empty; whitespace-only text counts as non-empty here, while submitReport
     * trims it.
     */
    private void updateSubmitState() {
        if (submitView == null) {
            return;
        }
        if ((this.selectedContents == null || this.selectedContents.size() <= 0) && TextUtils.isEmpty(mEditText.getText())) {
            submitView.setEnabled(false);
        } else {
            submitView.setEnabled(true);
        }


    }

    /**
     * The title is set once the activity exists; a successful report replaces it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicActivity().setTitle(getResString(R.string.menu_complaints));
    }

    /**
     * Sorts the ticked reasons and joins them with a full-width comma, so reasons "A" and "B" give
     * "A，B".
     */
    private void submitReport() {
        this.hideKeyboard();
        StringBuilder strBuilder = new StringBuilder();
        if (selectedContents != null && selectedContents.size() > 0) {
            Collections.sort(selectedContents);
            int size = selectedContents.size();
            for (int i = 0; i < size; i++) {
                strBuilder.append(selectedContents.get(i).item);
                if (i < size - 1) {
                    strBuilder.append("，");
                }
            }
        }

        // The free text is trimmed, so whitespace alone counts as empty; with no reasons either,
        // only a warning toast is shown.
        String contentStr = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(strBuilder.toString()) && TextUtils.isEmpty(contentStr)) {
            MyApplication.st(R.string.report_null_error);
        } else {
            showProgress();
            rx.Subscriber<ReportResultEntity> subscriber = new rx.Subscriber<ReportResultEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    dismissProgress();
                    MyApplication.st(R.string.complaint_fail);
                }

                @Override
                public void onNext(ReportResultEntity reportResultEntity) {
                    handleReportResult(reportResultEntity);
                }

                // Only code 1 swaps the form and the submit action for the result view and
                // retitles the screen; other codes just close the dialog.
                private void handleReportResult(ReportResultEntity data) {
                    dismissProgress();
                    if (data.code == 1) {
                        mRoot.setVisibility(View.GONE);
                        actionView.setVisibility(View.GONE);
                        mRoot1.setVisibility(View.VISIBLE);
                        getBasicActivity().setTitle(getResString(R.string.complaint_success));
                    }
                }
            };
            // String.valueOf turns a null type into "null", which falls to the default branch and
            // reports failure.
            switch (String.valueOf(reportType)) {
                case "user":
                    ReportApi.getInstance().reportUser(this.targetId, strBuilder.toString(), contentStr, subscriber);
                    break;
                case "channel":
                    ReportApi.getInstance().reportChannel(this.targetId, strBuilder.toString(), contentStr, subscriber);
                    break;
                case "post":
                    ReportApi.getInstance().reportPost(this.targetId, strBuilder.toString(), contentStr, subscriber);
                    break;
                case "moment":
                    ReportApi.getInstance().reportMoment(this.targetId, strBuilder.toString(), contentStr, subscriber);
                    break;
                case "bbs_detail":
                    ReportApi.getInstance().reportBBSPost(this.targetId, strBuilder.toString(), contentStr, subscriber);
                    break;
                case "bbs_reply":
                    ReportApi.getInstance().reportBBSReply(this.targetId, strBuilder.toString(), contentStr, subscriber);
                    break;
                default:
                    dismissProgress();
                    MyApplication.st(R.string.complaint_fail);
                    break;
            }
        }
    }

    private void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.dismissProgress();
        this.progressDialog = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                getBasicActivity().finish();
                break;
            default:
                break;
        }

    }
}
