/*
 * Creates or edits one career or school entry, chosen by actionType from the arguments: 0 and 2
 * use career labels, 1 and 3 use school labels, 0 and 1 create, and 2 and 3 update by careerId.
 * The text items are edited in SingleLineEditFragment, whose result returns through
 * onActivityResult by request code. The date items use DatePickerDialog, whose pick goes through
 * onDateSet and validateDate to keep begin not after end. Save checks all four values and calls
 * ApiClient; the create and update outcomes reach the @Subscribe handlers, and delete runs after a
 * confirmation dialog through an rx subscriber.
 */
package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.UserCareerCreateEntity;
import com.norriro.saas.entities.api.UserCareerDeleteEntity;
import com.norriro.saas.entities.api.UserCareerUpdateEntity;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.fragment.edit.SingleLineEditFragment;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.NavigationHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 职业或者学校创建/编辑Fragment
 */
public class UserCareerCreateOrUpdateFragment extends BasicFragment implements DatePickerDialog.OnDateSetListener {

    @Bind(R.id.label)
    TextView textView;

    @Bind(R.id.preference0)
    Preferences preference0;
    /**
     * Created in onViewCreated; the right text of each is what save reads and sends.
     */
    PreferenceTextItem companyOrSchoolItem;
    PreferenceTextItem titleOrDegreeItem;

    @Bind(R.id.preference1)
    Preferences preference1;
    /**
     * Date items whose right text is in yyyy-MM-dd form, except that the end item may show the
     * text_181 string instead.
     */
    PreferenceTextItem beginItem;
    PreferenceTextItem endItem;

    @Bind(R.id.btn_save)
    Button btnSave;
    @Bind(R.id.delete_btn)
    Button deleteBtn;

    /**
     * Picked dates as yyyy-MM-dd strings, used by onDateSet and validateDate to keep begin not
     * after end; an empty value means that bound is not set, so no comparison is made against it.
     */
    private String beginDate = "";
    private String endDate = "";
    /**
     * Values 0 to 3 select labels, checks, API call, title and delete button visibility; any other
     * value gets career labels, no checks and no API call, and leaves the title and delete button
     * as they are.
     */
    int actionType = 0;


    /**
     * Values passed in for editing; they are shown as the starting right text of the four items.
     */
    String oldCompanyOrSchool = "";
    String oldTitleOrDegree = "";
    String oldBeginDate = "";
    String oldEndDate = "";

    /**
     * Sent with update and delete; it stays empty unless the arguments carry it.
     */
    String careerId = "";
    /**
     * Set only by the delete confirmation and dismissed by its subscriber.
     */
    ProgressDialog progressDialog;

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            if (bundle.containsKey("intent_params_int_key_action_type")) {
                actionType = bundle.getInt("intent_params_int_key_action_type");
            }
            if (bundle.containsKey("intent_params_string_key_old_p1")) {
                oldCompanyOrSchool = bundle.getString("intent_params_string_key_old_p1");
            }
            if (bundle.containsKey("intent_params_string_key_old_p2")) {
                oldTitleOrDegree = bundle.getString("intent_params_string_key_old_p2");
            }

            if (bundle.containsKey("intent_params_string_key_old_p3")) {
                oldBeginDate = bundle.getString("intent_params_string_key_old_p3");
                // beginDate starts at the passed value, so a later end pick is checked against it.
                beginDate = oldBeginDate;
            }

            if (bundle.containsKey("intent_params_string_key_old_p4")) {
                // The default also covers a null value stored under the key, so oldEndDate is not
                // null for the equals below.
                oldEndDate = bundle.getString("intent_params_string_key_old_p4", "");
                endDate = oldEndDate;

                // For this exact string only the displayed starting value changes; endDate keeps
                // the raw string for date comparisons.
                if (oldEndDate.equals("4001-01-01")) {
                    oldEndDate = MyApplication.getInstance().getStringFromXml(R.string.text_181);
                }
            }

            if (bundle.containsKey("intent_params_string_key_user_career_id")) {
                careerId = bundle.getString("intent_params_string_key_user_career_id");
            }
        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_career_create_or_update, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Career labels by default; the school action types replace all four.
        String p01label = getResString(R.string.text_265);
        String p02label = getResString(R.string.text_266);
        String p11label = getResString(R.string.text_267);
        String p12label = getResString(R.string.text_268);

        // The click listeners are anonymous classes and can only capture effectively final locals,
        // so the reassigned p01label and p02label are copied into these.
        final String finalP02label;
        final String finalP01label;
        switch (actionType) {
            case 1: //创建学校
            case 3: //编辑学校
                p01label = getResString(R.string.school_name);
                p02label = getResString(R.string.text_270);
                p11label = getResString(R.string.text_271);
                p12label = getResString(R.string.text_272);
                finalP01label = p01label;
                finalP02label = p02label;
                break;
            case 0: //创建职业
            case 2: //编辑职业
            default:
                finalP01label = p01label;
                finalP02label = p02label;
                break;
        }

        // A tap opens SingleLineEditFragment with the label as title and the current text as
        // placeholder; its result comes back to onActivityResult under 12321.
        companyOrSchoolItem = new PreferenceTextItem(getContext(), p01label, oldCompanyOrSchool, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("intent_int_key_string_title", finalP01label);
                bundle.putString("BUNDLE_PARAMS_STRING_KEY_PLACE_HOLDER", companyOrSchoolItem.getRightText());
                NavigationHelper.startFragmentForResult(UserCareerCreateOrUpdateFragment.this,
                        new SingleLineEditFragment(),
                        bundle,
                        12321);
            }
        });


        // Works like the first item but uses request code 12322.
        titleOrDegreeItem = new PreferenceTextItem(getContext(), p02label, oldTitleOrDegree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("intent_int_key_string_title", finalP02label);
                bundle.putString("BUNDLE_PARAMS_STRING_KEY_PLACE_HOLDER", titleOrDegreeItem.getRightText());
                NavigationHelper.startFragmentForResult(UserCareerCreateOrUpdateFragment.this,
                        new SingleLineEditFragment(),
                        bundle,
                        12322);
            }
        });

        preference0.addPreferences(
                companyOrSchoolItem,
                titleOrDegreeItem
        );

        beginItem = new PreferenceTextItem(getContext(), p11label, oldBeginDate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item text must match yyyy-MM-dd for parseDateTime; with empty text the
                // picker opens at today.
                DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
                String defaultText = beginItem.getRightText();
                DateTime birth = DateTime.now();
                if (!TextUtils.isEmpty(defaultText)) {
                    birth = fmt.parseDateTime(defaultText);
                }
                // Joda months run from 1 to 12 and the picker's run from 0 to 11, so March is
                // passed as 2; onDateSet adds the 1 back.
                DatePickerDialog dpd = DatePickerDialog.newInstance(UserCareerCreateOrUpdateFragment.this,
                        birth.getYear(),
                        birth.getMonthOfYear() - 1,
                        birth.getDayOfMonth());
                dpd.setAccentColor(getResources().getColor(R.color.app_dark));
                // The tag p3-select is how onDateSet tells a begin pick from an end pick.
                dpd.show(getActivity().getFragmentManager(), "p3-select");
            }
        });


        // A tap shows a bottom sheet built from time_select: one item sets the text_181 string as
        // the end, and the other opens the date picker.
        endItem = new PreferenceTextItem(getContext(), p12label, oldEndDate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomMenuSheetView menuSheetView =
                        new CustomMenuSheetView(getActivity(), CustomMenuSheetView.MenuSheetType.LIST, getResString(R.string.text_273), new CustomMenuSheetView.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.distance_future: //至今
                                        // Only the shown text changes; endDate keeps its last
                                        // picked value.
                                        endItem.setRightText(getResString(R.string.text_181));
                                        break;
                                    case R.id.choose_time: //选择时间
                                        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
                                        String s;
                                        // When the text_181 string is shown there is no date to
                                        // start from, so the picker opens at today.
                                        if (endItem.getRightText().equals(getResString(R.string.text_181))) {
                                            s = "";
                                        } else {
                                            s = endItem.getRightText();
                                        }
                                        DateTime birth = DateTime.now();
                                        if (!TextUtils.isEmpty(s)) {
                                            birth = fmt.parseDateTime(s);
                                        }
                                        DatePickerDialog dpd = DatePickerDialog.newInstance(UserCareerCreateOrUpdateFragment.this,
                                                birth.getYear(),
                                                birth.getMonthOfYear() - 1,
                                                birth.getDayOfMonth());
                                        dpd.setAccentColor(getResources().getColor(R.color.app_dark));
                                        // Tagged p4-select, so onDateSet routes the pick to the
                                        // end item.
                                        dpd.show(getActivity().getFragmentManager(), "p4-select");
                                        break;
                                    default:
                                        break;
                                }
                                // The sheet is closed after any item, including ids not handled
                                // above.
                                if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
                                    getBasicActivity().getBottomSheetLayout().dismissSheet();
                                }
                                return true;
                            }
                        });
                menuSheetView.inflateMenu(R.menu.time_select);
                getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
            }
        });

        preference1.addPreferences(
                beginItem,
                endItem
        );


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String companyOrSchool = companyOrSchoolItem.getRightText();
                String titleOrDegree = titleOrDegreeItem.getRightText();
                String begunAt = beginItem.getRightText();
                String finishedAt;
                // A shown text_181 string is sent as the text_283 string; any other end text is
                // sent as shown.
                if (endItem.getRightText().equals(getResString(R.string.text_181))) {
                    finishedAt = getResString(R.string.text_283);
                } else {
                    finishedAt = endItem.getRightText();
                }

                // Career types 0 and 2 and school types 1 and 3 run the same checks in the same
                // order, each with its own messages; the first failing check passes its message to
                // MyApplication.st and returns without a request.
                switch (actionType) {
                    case 0:
                    case 2:
                        if (TextUtils.isEmpty(companyOrSchool)) {
                            MyApplication.st(getResString(R.string.text_278));
                            return;
                        }
                        if (TextUtils.isEmpty(titleOrDegree)) {
                            MyApplication.st(getResString(R.string.text_279));
                            return;
                        }
                        if (TextUtils.isEmpty(begunAt)) {
                            MyApplication.st(getResString(R.string.text_280));
                            return;
                        }
                        if (TextUtils.isEmpty(finishedAt)) {
                            MyApplication.st(getResString(R.string.text_281));
                            return;
                        }

                        // Equal strings are rejected, for example begin and end both 2015-09-01;
                        // validateDate lets this through because it accepts a pick equal to the
                        // other bound.
                        if (begunAt.equals(finishedAt)) {
                            MyApplication.st(getResString(R.string.text_420));
                            return;
                        }

                        break;
                    case 1:
                    case 3:
                        if (TextUtils.isEmpty(companyOrSchool)) {
                            MyApplication.st(getResString(R.string.text_274));
                            return;
                        }
                        if (TextUtils.isEmpty(titleOrDegree)) {
                            MyApplication.st(getResString(R.string.text_275));
                            return;
                        }
                        if (TextUtils.isEmpty(begunAt)) {
                            MyApplication.st(getResString(R.string.text_276));
                            return;
                        }
                        if (TextUtils.isEmpty(finishedAt)) {
                            MyApplication.st(getResString(R.string.text_277));
                            return;
                        }

                        if (begunAt.equals(finishedAt)) {
                            MyApplication.st(getResString(R.string.text_419));
                            return;
                        }

                        break;
                    default:
                        break;
                }

                // The int argument is 1 for a career and 0 for a school. The name and title fill
                // the last two parameters for a career and the two right after the dates for a
                // school, with the other pair null. This class reacts to the outcome only through
                // the @Subscribe handlers.
                switch (actionType) {
                    case 0: //创建职业
                        ApiClient.getInstance().createUserCareer(1, begunAt, finishedAt, null, null, companyOrSchool, titleOrDegree);
                        break;
                    case 1: //创建学校
                        ApiClient.getInstance().createUserCareer(0, begunAt, finishedAt, companyOrSchool, titleOrDegree, null, null);
                        break;
                    case 2: //编辑职业
                        ApiClient.getInstance().updateUserCareer(careerId, 1, begunAt, finishedAt, null, null, companyOrSchool, titleOrDegree);
                        break;
                    case 3: //编辑学校
                        ApiClient.getInstance().updateUserCareer(careerId, 0, begunAt, finishedAt, companyOrSchool, titleOrDegree, null, null);
                        break;
                    default:
                        break;
                }
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted unless the positive button is pressed; the negative button
                // only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), com.norriro.saas.R.style.AlertDialogStyle));
                builder.setMessage(getResString(R.string.text_285));
                builder.setPositiveButton(getResString(R.string.text_23), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // An indeterminate progress dialog is shown before the request is sent.
                        progressDialog = ProgressDialog.show(getContext(), null,
                                getResString(R.string.text_172), true);

                        ApiClient.getInstance().deleteUserCareer(careerId, new rx.Subscriber() {
                            @Override
                            public void onCompleted() {
                                // The dialog is dismissed on completion and on error.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                t.printStackTrace();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onNext(Object o) {
                                // The emitted item is cast but its contents are not checked, so
                                // any emitted item ends the activity with RESULT_OK.
                                UserCareerDeleteEntity userCareerDeleteEntity = (UserCareerDeleteEntity) o;
                                handleDeleteResult(userCareerDeleteEntity);
                            }

                            public void handleDeleteResult(UserCareerDeleteEntity userCareerDeleteEntity) {
                                getBasicActivity().setResult(Activity.RESULT_OK);
                                getBasicActivity().finish();
                            }
                        });
                    }
                });

                builder.setNegativeButton(getResString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder.show();

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Career types use the title text_263 and school types use text_264; the delete button is
        // hidden when creating and shown when editing, and other values change neither.
        switch (actionType) {
            case 0: //创建职业
                getBasicActivity().setTitle(getResString(R.string.text_263));
                deleteBtn.setVisibility(View.GONE);
                break;
            case 1: //创建学校
                getBasicActivity().setTitle(getResString(R.string.text_264));
                deleteBtn.setVisibility(View.GONE);
                break;
            case 2: //编辑职业
                getBasicActivity().setTitle(getResString(R.string.text_263));
                deleteBtn.setVisibility(View.VISIBLE);
                break;
            case 3: //编辑学校
                getBasicActivity().setTitle(getResString(R.string.text_264));
                deleteBtn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than RESULT_OK with data is ignored; a missing result_content gives an
        // empty string, which clears the item's text.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String resultContent = "";
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("result_content")) {
                    resultContent = bundle.getString("result_content", "");
                }
            }

            // The request codes match those sent by the two text item listeners; other codes are
            // ignored.
            switch (requestCode) {
                case 12321:
                    companyOrSchoolItem.setRightText(resultContent);
                    break;
                case 12322:
                    titleOrDegreeItem.setRightText(resultContent);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 验证时间是否正确
     *
     * @param selectTime 选择的时间
     * @param isBeginDate    是否是前者
     * @return 校验后的时间，解析失败时为 null
     */
    private String validateDate(String selectTime, boolean isBeginDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String preResultContent;
            if (isBeginDate) {
                // The pick is compared with the other bound, which onDateSet only does when that
                // bound is non-empty. If either string fails to parse, null is returned and
                // neither date field changes.
                preResultContent = endDate;
            } else {
                preResultContent = beginDate;
            }

            long preResultTime = sdf.parse(preResultContent).getTime();
            long resultTime = sdf.parse(selectTime).getTime();
            // When the begin date is picked (isBeginDate true), it may not be after the end date; when
            // the end date is picked, it may not be before the begin date. A bad pick is replaced
            // by the other bound, so the dates are never out of order.
            if (isBeginDate) {
                // Example: with endDate 2015-06-30, a pick of 2015-07-15 fails, so beginDate and
                // the returned value become 2015-06-30; a pick equal to endDate passes because the
                // test is strict.
                if (preResultTime < resultTime) {
                    // School types 1 and 3 get text_417, and all other types get text_418.
                    if (actionType == 1 || actionType == 3) {
                        MyApplication.st(getString(R.string.text_417));
                    } else {
                        MyApplication.st(getString(R.string.text_418));
                    }
                    selectTime = preResultContent;
                }
                beginDate = selectTime;
            } else {
                if (preResultTime > resultTime) {
                    if (actionType == 1 || actionType == 3) {
                        MyApplication.st(getString(R.string.text_417));
                    } else {
                        MyApplication.st(getString(R.string.text_418));
                    }
                    selectTime = preResultContent;
                }
                endDate = selectTime;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // onDateSet puts this null straight into the item's right text.
            return null;
        }
        return selectTime;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String yearStr = String.valueOf(year);
        // The month is 0-based and the day is 1-based, so the month is shifted and then both are
        // zero-padded to two digits: year 2015, month 2, day 5 becomes 2015-03-05.
        String monthStr = String.valueOf(monthOfYear >= 9 ? (monthOfYear + 1) : ("0" + (monthOfYear + 1)));
        String dayStr = String.valueOf(dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth));
        String selectTime = yearStr + "-" + monthStr + "-" + dayStr;

        // The tags come from the show calls in the two date listeners; any other tag leaves
        // everything unchanged.
        if (view.getTag().equals("p3-select")) {
            // With no end date there is nothing to compare, so the pick is shown and stored as it
            // is.
            if (TextUtils.isEmpty(endDate)) {
                beginItem.setRightText(selectTime);
                beginDate = selectTime;
            } else {
                beginItem.setRightText(validateDate(selectTime, true));
            }
        } else if (view.getTag().equals("p4-select")) {
            // An end pick made with no begin date is likewise shown and stored unchecked.
            if (TextUtils.isEmpty(beginDate)) {
                endItem.setRightText(selectTime);
                endDate = selectTime;
            } else {
                endItem.setRightText(validateDate(selectTime, false));
            }
        }
    }

    /**
     * Otto delivers create outcomes here. Code 1 finishes with RESULT_OK after a 300 ms delay,
     * posted through a Handler on the calling thread's looper. A null entity or any other code
     * passes text_261 to MyApplication.st and keeps the screen open.
     */
    @Subscribe
    public void handleCareerCreate(UserCareerCreateEntity entity) {
        if (entity != null && entity.code == 1) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    getBasicActivity().setResult(Activity.RESULT_OK);
                    getBasicActivity().finish();
                }
            }, 300);
        } else {
            MyApplication.st(getResString(R.string.text_261));
        }
    }

    /**
     * Works like handleCareerCreate but finishes at once, and its failure message is text_262.
     */
    @Subscribe
    public void handleCareerUpdate(UserCareerUpdateEntity entity) {
        if (entity != null && entity.code == 1) {
            getBasicActivity().setResult(Activity.RESULT_OK);
            getBasicActivity().finish();
        } else {
            MyApplication.st(getResString(R.string.text_262));
        }
    }
}
