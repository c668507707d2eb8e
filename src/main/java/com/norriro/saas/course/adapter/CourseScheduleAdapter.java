/*
 * Binds course schedule rows, deriving each row's state from the current time and from whether a
 * playback URL exists. The state picks the title suffix, the description text, the colors and the
 * action button's look. Rows whose end time has passed also show an evaluation button. That button
 * opens the questionnaire result through the hosting fragment's FragmentManager and records a
 * click with the product id and name given to the constructor.
 */
package com.norriro.saas.course.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.course.model.ScheduleResponse;
import com.norriro.saas.course.presenter.QuestionnairePresenter;
import com.norriro.saas.utils.CommonUtils;

import org.joda.time.DateTime;

public class CourseScheduleAdapter extends BaseQuickAdapter<ScheduleResponse.ScheduleItem, BaseViewHolder> {

    private Fragment fragment;
    private String productId;
    private String productName;
    /**
     * Holds the state of the row being bound and is overwritten at the start of every bind: 0 not
     * yet live, 1 ended without playback, 2 live now, 3 ended with playback.
     */
    private int status = 0;

    public CourseScheduleAdapter(Fragment f, String id, String name) {
        super(R.layout.row_course_schedule);
        this.fragment = f;
        this.productId = id;
        this.productName = name;
    }

    @Override
    protected void convert(BaseViewHolder helper, ScheduleResponse.ScheduleItem item) {
        bindSchedule(helper, item);
    }

    protected void bindSchedule(final BaseViewHolder helper, final ScheduleResponse.ScheduleItem scheduleItem) {
        if ( scheduleItem != null ) {

            // beginTime and endTime are epoch milliseconds. For a show from 10:00 to 11:00,
            // binding at 10:30 gives 2 and binding at 9:00 gives 0. Binding at 11:30 gives 3 if
            // playbackUrl is non-empty and 1 otherwise.
            DateTime beginTime = new DateTime(scheduleItem.beginTime);
            DateTime endTime = new DateTime(scheduleItem.endTime);
            if ( beginTime.isBeforeNow() && endTime.isAfterNow() ) {
                status = 2;
            } else if ( endTime.isBeforeNow() ) {
                if ( !TextUtils.isEmpty(scheduleItem.playbackUrl) ) {
                    status = 3;
                } else {
                    status = 1;
                }
            } else {
                status = 0;
            }

            String textTitle = "";
            String textDesc = "";
            int titleColor = 0;
            int descColor = 0;
            // Every branch assigns all four values, so no text or color from a previously bound
            // row carries over into a recycled view.
            switch ( status ) {
                case 0:
                    textTitle = scheduleItem.title;
                    textDesc = beginTime.toString(mContext.getString(R.string.text_wallet_format_date_2))
                            + " - " + endTime.toString(mContext.getString(R.string.text_wallet_format_date_4));
                    titleColor = Color.parseColor("#18344B");
                    descColor = Color.parseColor("#9CA2AF");
                    break;
                case 1:
                    textTitle = scheduleItem.title;
                    textDesc = beginTime.toString(mContext.getString(R.string.text_wallet_format_date_2))
                            + " - " + endTime.toString(mContext.getString(R.string.text_wallet_format_date_4))
                            + mContext.getString(R.string.course_schedule_status_live_over);
                    titleColor = Color.parseColor("#18344B");
                    descColor = Color.parseColor("#9CA2AF");
                    break;
                case 2:
                    textTitle = scheduleItem.title;
                    textDesc = mContext.getString(R.string.course_plan_schedule_live_tips);
                    titleColor = Color.parseColor("#00CF68");
                    descColor = Color.parseColor("#00CF68");
                    break;
                case 3:
                    // The title gets the playback suffix, and the description falls back to a
                    // default playback tip when the server sent no playbackDes text.
                    textTitle = scheduleItem.title + mContext.getString(R.string.course_schedule_status_play_back);
                    textDesc = TextUtils.isEmpty(scheduleItem.playbackDesc) ?
                            mContext.getString(R.string.course_plan_schedule_playback_tips) : scheduleItem.playbackDesc;
                    titleColor = Color.parseColor("#18344B");
                    descColor = Color.parseColor("#9CA2AF");
                    break;
                default:
                    textTitle = scheduleItem.title;
                    textDesc = beginTime.toString(mContext.getString(R.string.text_wallet_format_date_2))
                            + " - " + endTime.toString(mContext.getString(R.string.text_wallet_format_date_4));
                    titleColor = Color.parseColor("#18344B");
                    descColor = Color.parseColor("#9CA2AF");
                    break;
            }

            helper.setText(R.id.text_title, textTitle);
            helper.setText(R.id.text_desc, textDesc);
            helper.setTextColor(R.id.text_title,titleColor);
            helper.setTextColor(R.id.text_desc,descColor);

            View layoutEvaluation = helper.getView(R.id.btn_appraise);
            // Compares raw milliseconds with the end time, so the button appears for ended shows,
            // the states 1 and 3.
            if ( System.currentTimeMillis() > scheduleItem.endTime ) {
                layoutEvaluation.setVisibility(View.VISIBLE);
            } else {
                layoutEvaluation.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind, so a click always refers to the
            // scheduleItem and holder captured for this row, not to an earlier binding of a
            // recycled view.
            layoutEvaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuestionnairePresenter.showQuestionnaireResult(
                            fragment.getFragmentManager(),
                            productId,
                            productName,
                            scheduleItem.title,
                            String.valueOf(scheduleItem.itemId));
                    CommonUtils.trackClick(
                            MyApplication.getInstance().getStringFromXml(R.string.class_list_appraise_click),
                            productId, productName, null, helper.getLayoutPosition() + 1, null);

                }
            });

            Button buttonAction = helper.getView(R.id.button_action);
            // Live and playback rows clear any number text left from a recycled row and show an
            // icon. Other rows show the row's layout position as text over a round outline.
            if ( status == 2 ) {//直播中
                buttonAction.setText("");
                buttonAction.setBackgroundResource(R.mipmap.ic_course_plan_live);
            } else if ( status == 3 ) {//回放
                buttonAction.setText("");
                buttonAction.setBackgroundResource(R.mipmap.ic_course_plan_play_back);
            } else {
                buttonAction.setText(String.valueOf(helper.getLayoutPosition()));
                buttonAction.setBackgroundResource(R.drawable.bg_text_course_round_stroke);
            }
        }
    }
}
