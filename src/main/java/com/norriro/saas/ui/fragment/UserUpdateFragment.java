/*
 * Edits the signed-in user's profile. onViewCreated builds avatar, name, account, gender, city,
 * industry and introduction rows from the session user; the avatar row starts picture choosing,
 * and the other rows open an editor for result under their own request code. onActivityResult
 * takes the editor's result_content, records the code in pendingRequestCode, sends a one-field
 * updateUser request and updates the row text. When a successful UserUpdateEntity arrives,
 * handleUserUpdate copies that row's text into the session user and saves it. Avatar changes go
 * through cropping and upload, then update the session, server and local database.
 */
package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.squareup.otto.Subscribe;
import com.norriro.saas.AppConfig;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.CommonUpFileEntity;
import com.norriro.saas.entities.api.UserAccountEntity;
import com.norriro.saas.entities.api.UserDetailEntity;
import com.norriro.saas.entities.api.UserUpdateEntity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.entities.event.UpdateTitleEvent;
import com.norriro.saas.ui.fragment.edit.EditPersonDataSelectFragment;
import com.norriro.saas.ui.fragment.edit.UserAccountEditFragment;
import com.norriro.saas.ui.fragment.edit.UserIntroduceEditFragment;
import com.norriro.saas.ui.fragment.edit.UserNameEditFragment;
import com.norriro.saas.ui.widget.PreferenceAvatarItem;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.PreferenceTextMultiItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.FileUtils;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.functions.Action1;

/**
 * 类描述：个人信息编辑
 */
public class UserUpdateFragment extends AbstractPictureChooseFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Holds the avatar, real name and account rows; Butter Knife binds it in createContentView, so
     * it is null before that.
     */
    @Bind(R.id.preference0)
    Preferences preference0;
    /**
     * Holds the gender, city, industry and introduction rows.
     */
    @Bind(R.id.preference1)
    Preferences preference1;

    /**
     * Rows are created in onViewCreated; handleUserUpdate later reads their text back as the
     * values to store in the session.
     */
    PreferenceAvatarItem avatarItem;
    PreferenceTextItem realNameItem;
    PreferenceTextItem genderItem;
    PreferenceTextItem cityItem;
    PreferenceTextItem accountItem;
    PreferenceTextMultiItem introduceItem;


    /**
     * Request code of the last update sent; handleUserUpdate uses it to decide which field a
     * success refers to. Each send overwrites it, so only the most recent request is matched, and
     * with the initial -1 no case matches but saveUser still runs.
     */
    private int pendingRequestCode = -1;
    // Full industry value last sent to the server
    private String pendingIndustry;
    // 1、表示锁定账号昵称不可修改
    private int accountLocked = -1;
    /**
     * Current gender label, also passed to the selector as its preselected value; empty when the
     * stored gender is neither 0 nor 1.
     */
    private String genderValue;
    /**
     * Industry row; for a stored value of exactly two space-separated parts it shows only the
     * second part.
     */
    PreferenceTextItem tradeItem;

    @Override
    protected String getSheetTitle() {
        // getCropTitle returns this same string.
        return getResString(R.string.text_323);
    }

    @Override
    protected String getCropTitle() {
        return getResString(R.string.text_323);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_user_update, container, false);
        // Must run on the inflated view before onViewCreated, which adds rows to preference0 and
        // preference1.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Snapshot used to fill every row; the industry click handler keeps this reference and
        // passes its industry as the preselected value.
        final User user = UserSession.getUser();

        /// 头像
        avatarItem = new PreferenceAvatarItem(getActivity(), getResString(R.string.avatar), user.getAvatar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the choose, crop and upload path: the chosen picture reaches
                // onPictureChosen, and the crop result returns in onActivityResult under
                // UCrop.REQUEST_CROP.
                showPictureChooser();
            }
        });

        /// 真实姓名
        realNameItem = new PreferenceTextItem(getActivity(), getResString(R.string.real_name), user.getFullname(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_PARAMS_STRING_KEY_PLACE_HOLDER", realNameItem.getRightText());
                // Code 200 routes the returned name to the matching case in onActivityResult and
                // in handleUserUpdate; the current row text is the editor's placeholder.
                NavigationHelper.startFragmentForResult(UserUpdateFragment.this, new UserNameEditFragment(), bundle, 200);
            }
        });

        String userAccount;
        // An empty account shows a placeholder string instead.
        if (TextUtils.isEmpty(user.userAccount)) {
            userAccount = getString(R.string.text_205);
        } else {
            userAccount = user.userAccount;
        }
        accountLocked = user.lockUserAccount;
        /// 用户账号
        accountItem = new PreferenceTextItem(getActivity(),  AppConfig.getInstance().getUserIdName(), userAccount, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否允许编辑
                if (UserUpdateFragment.this.accountLocked == 1) {
                    MyApplication.st(String.format(getString(R.string.account_cannot_be_change), AppConfig.getInstance().getUserIdName()));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_PARAMS_STRING_KEY_PLACE_HOLDER", accountItem.getRightText());
                    // For code 300 onActivityResult makes no updateUser call; it only updates the
                    // row and sets accountLocked to 1.
                    NavigationHelper.startFragmentForResult(UserUpdateFragment.this, new UserAccountEditFragment(), bundle, 300);
                }
            }
        });
        preference0.addPreferences(avatarItem, realNameItem, accountItem);

        genderValue="";
        // Only 1 and 0 map to labels: 1 shows text_307, 0 shows text_308, any other value leaves
        // the row empty.
        if(user.getGender() ==0 ||user.getGender()==1){
            genderValue= user.getGender() ==1? getResString(R.string.text_307):getResString(R.string.text_308);
        }
        // 性别
        genderItem = new PreferenceTextItem(getActivity(), getResString(R.string.text_309), genderValue, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Action type 3322 and the current label go to the selector; its result returns
                // under 23555.
                bundle.putInt("bundle_params_action_type", 3322);
                bundle.putString("bundle_params_string_key_province_selected", genderValue);
                NavigationHelper.startFragmentForResult(UserUpdateFragment.this, new EditPersonDataSelectFragment(), bundle, 23555);
            }
        });

        // 地址
        cityItem = new PreferenceTextItem(getActivity(), getResString(R.string.text_311), user.getCity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.trackScreenView(getResString(R.string.sensors_data_track_event_13));
                Bundle bundle = new Bundle();
                bundle.putString("bundle_params_string_key_province_selected", cityItem.getRightText());
                // Same selector with no action type, under code 205; the current city text is the
                // preselected value.
                NavigationHelper.startFragmentForResult(UserUpdateFragment.this, new EditPersonDataSelectFragment(), bundle, 205);
            }
        });

        //请选择所属行业
        String tradeContent = null;
        // Example: "A B" splits into two parts and shows "B"; "A" or "A B C" shows the whole
        // string.
        if(!TextUtils.isEmpty(user.industry)){
            String[] strings =  user.industry.split(" ");
            if (strings.length ==2) {
                tradeContent = strings[1];
            } else {
                tradeContent = user.industry;
            }
        }

        tradeItem = new PreferenceTextItem(getActivity(), getResString(R.string.tips_trade), tradeContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.trackScreenView(getResString(R.string.sensors_data_track_event_14));
                Bundle bundle = new Bundle();
                bundle.putInt("bundle_params_action_type", 2222);
                bundle.putString("bundle_params_string_key_province_selected", user.industry);
                // 17*23 is 391, the code that onActivityResult and handleUserUpdate treat as the
                // industry case.
                NavigationHelper.startFragmentForResult(UserUpdateFragment.this, new EditPersonDataSelectFragment(), bundle, 17*23);

            }
        });

        // 我的简介
        introduceItem = new PreferenceTextMultiItem(getActivity(), getResString(R.string.my_introduce), user.getIntroduce(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.trackScreenView(getResString(R.string.sensors_data_track_event_15));
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_PARAMS_STRING_KEY_PLACE_HOLDER", introduceItem.getSubDetailText());
                NavigationHelper.startFragmentForResult(UserUpdateFragment.this, new UserIntroduceEditFragment(), bundle, 204);
            }
        });

        preference1.addPreferences(genderItem, cityItem, tradeItem, introduceItem);
    }

    /**
     * Reloads avatar, name, gender, city and introduction from the session user; account and
     * industry rows are not touched, and a gender other than 0 or 1 keeps the row's previous text.
     */
    private void refreshUserInfo() {
        User user = UserSession.getUser();
        avatarItem.getImageView().setImageURI(ImageUriUtils.getUserAvatarUri(user.getAvatar()));
        realNameItem.setRightText(user.getFullname());
        // 性别
        if(user.getGender() ==0 ||user.getGender()==1){
            genderItem.setRightText(user.getGender() ==1? getResString(R.string.text_307):getResString(R.string.text_308));
        }
        cityItem.setRightText(user.getCity());
        introduceItem.setSubDetailText(user.getIntroduce());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No subscriber is passed; handleUserDetail listens for UserDetailEntity events and
        // refreshes the rows for the current user.
        ApiClient.getInstance().getUserDetail(UserSession.getUser().userId, (rx.Subscriber) null);
        getBasicActivity().setTitle(getString(R.string.personal_info));
        CommonUtils.trackScreenView(getResString(R.string.sensors_data_track_event_12));
    }

    @Subscribe
    public void handleUserDetail(UserDetailEntity entity) {
        // Failed responses and details of other users are ignored; refreshUserInfo reads
        // UserSession, not entity.result.
        if (entity != null && entity.code == 1  && entity.result.getUserId() != null && entity.result.getUserId().equals(UserSession.getUser().getUserId())) {
            refreshUserInfo();
        }
    }

    @Subscribe
    public void handleUserUpdate(UserUpdateEntity entity) {
        // On success the stored value comes from the row text set in onActivityResult, not from
        // the response.
        if (entity != null && entity.code == 1 && entity.result) {
            switch (pendingRequestCode) {
                case 200: // 真实姓名
                    UserSession.getUser().setFullname(realNameItem.getRightText());
                    UserSession.setUser(UserSession.getUser());
                    // Observable.just with no scheduler, so these database writes run
                    // synchronously on the calling thread.
                    rx.Observable.just(new Object()).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            try {
                                UpdateBuilder<Channel, String> updateBuilder = MyApplication.getDataBaseHelper().getChannelDao().updateBuilder();
                                // Channel rows with special_type -999 get the new full name; the
                                // user table row for this user id is then updated.
                                updateBuilder.where().eq("special_type", -999);
                                updateBuilder.updateColumnValue("user_fullname", UserSession.getUser().getFullname());
                                updateBuilder.update();

                                // 根据userId更新用户信息
                                Map<String, Object> params = new HashMap<>();
                                params.put("fullname", realNameItem.getRightText());
                                User.updateByColumnName("user_id", UserSession.getUser().userId, params);
                            } catch (SQLException e) {
                                // SQL failures are only printed; the title event and saveUser
                                // still run.
                                e.printStackTrace();
                            }
                        }
                    });

                    MyApplication.bus().post(new UpdateTitleEvent());
                    break;
                case 204: // 我的简介
                    UserSession.getUser().setIntroduce(introduceItem.getSubDetailText());
                    break;
                case 205: // 地址
                    UserSession.getUser().setCity(cityItem.getRightText());
                    break;
                // The gender selector returns 23555; code 206 is kept as well.
                case 206:
                case 23555:
                    UserSession.getUser().setGender(
                            (genderItem.getRightText().equals(getResString(R.string.text_307))) ? 1:0);
                    break;

                case 391: // 行业
                    // Stores the full string sent to the server, not the shorter text shown in the
                    // row.
                    UserSession.getUser().industry=pendingIndustry;
                    break;
            }
            // Runs for any successful response, including codes with no case here such as 203, 207
            // and 208.
            UserSession.saveUser();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's monthOfYear is zero-based, hence +1; for example monthOfYear 0 becomes
        // month 1, at midnight in the Asia/Shanghai zone.
        DateTime d = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0, DateTimeZone.forID("Asia/Shanghai"));
        // Joda's toString gives ISO-8601 text with the zone offset, which is sent as the birthday.
        String localStr = d.toString();
        Map<String, String> params = new HashMap<>();
        params.put("birthday", localStr);
        ApiClient.getInstance().updateUser(params);
        // handleUserUpdate has no case for 207, so a success only leads to saveUser.
        pendingRequestCode = 207;
    }

    @Override
    protected void onPictureChosen(Uri selectedImageUri) {
        // The crop result comes back through onActivityResult under UCrop.REQUEST_CROP.
        startCrop(this, selectedImageUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The crop result also passes through this block and overwrites pendingRequestCode until
        // uploadAvatar sets 208.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String resultContent = "";

            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("result_content")) {
                // A missing key leaves an empty string, which is still sent for name, title,
                // introduction and city.
                resultContent = bundle.getString("result_content", "");
            }
            Map<String, String> params = new HashMap<>();
            // Stored before sending so handleUserUpdate can match the response to this field.
            pendingRequestCode = requestCode;
            switch (requestCode) {
                case 200: // 真实姓名
                    params.put("fullname", resultContent);
                    ApiClient.getInstance().updateUser(params);
                    // The row changes at once; the session is only updated when handleUserUpdate
                    // sees success.
                    realNameItem.setRightText(resultContent);
                    break;
                case 203: // 头衔
                    params.put("title", resultContent);
                    ApiClient.getInstance().updateUser(params);
                    break;
                case 204: // 我的简介
                    params.put("introduce", resultContent);
                    ApiClient.getInstance().updateUser(params);
                    introduceItem.setSubDetailText(resultContent);
                    break;
                case 205: // 地址
                    params.put("city", resultContent);
                    ApiClient.getInstance().updateUser(params);
                    cityItem.setRightText(resultContent);

                    break;
                case 300: //账号
                    accountLocked = 1;
                    accountItem.setRightText(resultContent);
                    break;
                case 391: // 行业
                    // An empty result is ignored. Example: "A B" is sent and kept in
                    // pendingIndustry while the row shows "B"; a single word is sent but the row
                    // shows an empty string.
                    if (!TextUtils.isEmpty(resultContent)) {
                        String[] strings = resultContent.split(" ");
                        String industryName="";
                        if (strings.length==2) {
                            industryName = strings[1];
                        }
                        params.put("industry", resultContent);
                        pendingIndustry = resultContent;
                        ApiClient.getInstance().updateUser(params);
                        tradeItem.setRightText(industryName);
                    }
                    break;
                case 23555: // 性别
                    genderValue = resultContent;
                    // -1 is sent when the result matches neither label.
                    int gender = -1;
                    if (getString(R.string.text_307).equals(genderValue)) {
                        gender = 1;
                    } else if (getString(R.string.text_308).equals(genderValue)) {
                        gender = 0;
                    }
                    params.put("gender", String.valueOf(gender));
                    ApiClient.getInstance().updateUser(params);
                    genderItem.setRightText(genderValue);
                    break;
            }
        }

        // The preview is shown first; upload happens only if the cropped file exists on disk.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null) {
            final Uri mResultUri = UCrop.getOutput(data);
            if (null == mResultUri) {
                Log.e("aaa", " [file not found mResultUri  ]");
                return;
            }
            showAvatarPreview(mResultUri);
            final File fullFile = new File(mResultUri.getPath());
            if (fullFile.exists()) {
                uploadAvatar(fullFile);
            }
        }
        // Checked whatever the request code; a crop error shows a message and logs the cause.
        if (resultCode == UCrop.RESULT_ERROR) {
            MyApplication.st(R.string.pic_not_support);
            final Throwable cropError = UCrop.getError(data);
            Log.e("aaa", "picture format error" + cropError.toString());
        }
    }

    /**
     * Uploads the cropped file; onNext stores the returned avatar in the session, sends it with
     * updateUser and writes it to the local user row and to this user's messages.
     */
    private void uploadAvatar(File filePath) {
        ApiClient.getInstance().uploadAvatar(filePath, new rx.Subscriber() {
            @Override
            public void onCompleted() {
                LogTag.CAI_YING.debug("upload user avatar picture completed.");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                CommonUpFileEntity entity = (CommonUpFileEntity) o;
                String content = entity.result.avatar;
                UserSession.getUser().setAvatar(content);
                Map<String, String> params = new HashMap<>();
                params.put("avatar", content);
                ApiClient.getInstance().updateUser(params);

                // handleUserUpdate has no case for 208, so a success only runs saveUser, which
                // persists the avatar already set above.
                pendingRequestCode = 208;

                try {
                    Dao<User, String> userDao = MyApplication.getDataBaseHelper().getUserDao();
                    UpdateBuilder<User, String> userupdateBuilder = userDao.updateBuilder();
                    userupdateBuilder.where().eq("user_id", UserSession.getUser().getUserId());
                    userupdateBuilder.updateColumnValue("avatar", content);
                    userupdateBuilder.update();

                    Dao<Message, String> messageDao = MyApplication.getDataBaseHelper().getMessageDao();
                    UpdateBuilder<Message, String> updateBuilder = messageDao.updateBuilder();
                    // Every message created by this user gets the new avatar, so stored messages
                    // show the new image.
                    updateBuilder.where().eq("creator", UserSession.getUser().getUserId());
                    updateBuilder.updateColumnValue("user_avatar", content);
                    updateBuilder.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showAvatarPreview(Uri avatarUri) {
        // Turns the cropped URI into a file path and back into a file URI string for
        // ImageUriUtils.
        String realPath = CommonUtils.getFilePathFromUri(getBasicActivity(), avatarUri);
        final File file = FileUtils.getFile(realPath);

        final String content = Uri.fromFile(file).toString();
        // View.post queues the image update on the UI thread.
        avatarItem.post(new Runnable() {
            @Override
            public void run() {
                avatarItem.getImageView().setImageURI(ImageUriUtils.getUserAvatarUri(content));
            }
        });
    }

    @Subscribe
    public void updateUserAccount(UserAccountEntity entity) {
        // On success the response replaces both the lock state and the account text.
        if (entity != null && entity.code == 1) {
            User user = entity.result;
            accountLocked = user.lockUserAccount;
            accountItem.setRightText(user.userAccount);
        }
    }
}
