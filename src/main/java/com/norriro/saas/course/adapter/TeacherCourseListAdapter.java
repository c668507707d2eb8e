/*
 * Shows a sectioned list of schedule entries. Header rows show a date label, and item rows show
 * name, schedule title, a start–end time range and a countdown prompt. Items are SectionItem
 * wrappers around ScheduleListResponse.ScheduleEntry, and convert and convertHead cast them and
 * delegate. Tapping an item that has a liveShowId asks LiveApi for that room's info. If the first
 * returned room has liveStatus 1, a confirm dialog appears, and any other status opens
 * LiveStreamActivity directly. Without an id, only the can_not_enter_live message is shown.
 */
package com.norriro.saas.course.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.course.model.ScheduleListResponse;
import com.norriro.saas.live.entity.RoomInfoEntity;
import com.norriro.saas.live.entity.RoomListEntity;
import com.norriro.saas.live.http.LiveApi;
import com.norriro.saas.live.ui.LiveStreamActivity;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeacherCourseListAdapter extends BaseSectionQuickAdapter {

    /**
     * The single space between the day part and the hour part is what bindItem splits on to
     * compare days.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");

    public TeacherCourseListAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper,(SectionItem) item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        bindHeader(helper,(SectionItem) item);
    }

    protected void bindHeader(BaseViewHolder helper, SectionItem item) {
        helper.setText(R.id.txt_date,item.header);
        // Header rows are recycled views, so the date label is made visible explicitly on every
        // bind.
        helper.setVisible(R.id.txt_date,true);
    }

    protected void bindItem(BaseViewHolder helper, final SectionItem item) {
        helper.setText(R.id.text_title,item.t.name);
        helper.setText(R.id.text_content,item.t.scheduleTitle);

        // beginTime and endTime are used as epoch milliseconds; DateTimeUtils.formatDate formats
        // them with this adapter's pattern.
        String date1 = DateTimeUtils.formatDate(new Date(item.t.beginTime),dateFormat);
        String date2 = DateTimeUtils.formatDate(new Date(item.t.endTime),dateFormat);
        String [] date1Subs = null;
        String [] date2Subs = null;
        // An empty formatted string leaves its split array null, which selects one of the
        // single-date branches below.
        if(!TextUtils.isEmpty(date1)){
            date1Subs = date1.split(" ");
        }
        if(!TextUtils.isEmpty(date2)){
            date2Subs = date2.split(" ");
        }

        StringBuilder sb = new StringBuilder();
        if(date1Subs != null && date2Subs != null){
            // Same day: the day part is written once, then a tab, then the two times, so 09:00 and
            // 10:30 on one day become the day, a tab and 09:00~10:30.
            if(date1Subs[0].equals(date2Subs[0])){
                sb.append(date1Subs[0]).append("\t");
                sb.append(date1Subs[1]).append("~").append(date2Subs[1]);
            }else {
                // Different days: both full strings are joined with a tilde.
                sb.append(date1).append("~").append(date2);
            }
        }else if(date1Subs != null){
            sb.append(date1);
        }else if(date2Subs != null){
            sb.append(date2);
        }
        helper.setText(R.id.text_time,sb);
        // An empty countdown hides the prompt with INVISIBLE, which keeps its space in the layout.
        String restTime = CommonUtils.formatCountdown(item.t.beginTime,item.t.endTime);
        if(TextUtils.isEmpty(restTime)){
            helper.getView(R.id.text_prompt).setVisibility(View.INVISIBLE);
        }else {
            helper.getView(R.id.text_prompt).setVisibility(View.VISIBLE);
            helper.setText(R.id.text_prompt,restTime);
        }
        // The listener is replaced on every bind so that it captures the item currently shown in
        // this recycled row.
        helper.getView(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(item.t.liveShowId)){
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(item.t.liveShowId);
                    // The list holds the single liveShowId; completion and errors do nothing, so a
                    // failed lookup gives no feedback.
                    LiveApi.getInstance().getLiveInfo(ids, new rx.Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            enterLiveRoom((RoomListEntity) o);
                        }

                        // Acts only on code 1 with a non-empty data list, and only the first room
                        // is inspected; any other response does nothing.
                        public void enterLiveRoom(RoomListEntity romListInfoEntity) {
                            if (romListInfoEntity != null && romListInfoEntity.code == 1
                                    && romListInfoEntity.data != null && romListInfoEntity.data.size() > 0) {
                                RoomInfoEntity.RoomDetail romInfo = romListInfoEntity.data.get(0);
                                // Status 1 asks for confirmation first; every other status enters
                                // the room without asking.
                                if (romInfo.liveStatus == 1) {
                                    showEnterLiveDialog(item.t.liveShowId,item.t.itemId,item.t.scheduleId);
                                } else {
                                    LiveStreamActivity.openLiveStream(mContext,item.t.liveShowId,item.t.itemId,item.t.scheduleId);
                                }
                            }
                        }
                    });
                }else {
                    MyApplication.st(R.string.can_not_enter_live);
                }
            }
        });


    }

    /**
     * The negative button only dismisses the dialog; the positive button opens the same live
     * stream screen, with the same three ids, that the direct path uses.
     */
    private void showEnterLiveDialog(final String liveId, final String courseId, final String sectionId) {

        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.living_prompt)
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LiveStreamActivity.openLiveStream(mContext,liveId,courseId,sectionId);
                    }
                }).create();
        dialog.show();
    }


    /**
     * The boolean and header constructor builds date header rows; the entry constructor builds
     * item rows, whose entry bindItem reads through t.
     */
    public static class SectionItem extends SectionEntity<ScheduleListResponse.ScheduleEntry>{

        public SectionItem(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public SectionItem(ScheduleListResponse.ScheduleEntry scheduleEntry) {
            super(scheduleEntry);
        }
    }
}
