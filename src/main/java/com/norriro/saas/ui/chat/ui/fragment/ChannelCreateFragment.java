/*
 * Screen for creating a group channel: a RecyclerView lists contacts whose _status is 1 or 2 for
 * selection, below a header with name, type and avatar items. onActivityCreated first fills
 * selectedUsers from the database with the current user preselected, then builds the adapter and
 * starts a CursorLoader whose cursor is swapped into it. The name comes back from
 * ChannelNameEditFragment through onActivityResult. The avatar goes from chooser to crop to
 * upload, with avatarState tracking progress. The menu's create action sends the selected ids to
 * createCommonChannel, and handleChannelCreate closes the page with RESULT_OK when it receives a
 * P10000Action1Entity.
 */
package com.norriro.saas.ui.chat.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.squareup.otto.Subscribe;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.CommonUpFileEntity;
import com.norriro.saas.entities.api.P10000Action1Entity;
import com.norriro.saas.entities.db.Contact;
import com.norriro.saas.ui.adapter.HeaderCursorAdapter;
import com.norriro.saas.ui.adapter.UserSelectListAdapter;
import com.norriro.saas.ui.chat.permission.GroupType;
import com.norriro.saas.ui.fragment.edit.ChannelNameEditFragment;
import com.norriro.saas.ui.widget.PreferenceAvatarItem;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.FileUtils;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 创建群
 */
public class ChannelCreateFragment extends ChannelChangeFragment implements LoaderManager.LoaderCallbacks,
    HeaderCursorAdapter.CustomListHeader {

    @Bind(R.id.recycleview)
    RecyclerView recyclerView;
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recycleview, container, false);
        // Fills recyclerView through the generated binder before onActivityCreated uses it.
        ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the adapter and loader are set up: it assigns contactDao, which the
        // loader's query reads, and fills selectedUsers, which is handed to the adapter.
        loadContactsAndSelection();// 初始化联系人及选中状态
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(this.layoutManager);
        // The adapter gets the same selectedUsers map object that the create action later reads.
        adapter = new UserSelectListAdapter(getContext(), null, this, selectedUsers, null);
        recyclerView.setAdapter(this.adapter);
        adapter.resetLoadMore();
        // Loader id 0, with this fragment as the callbacks; the cursor it delivers reaches the
        // adapter through onLoadFinished and bindCursor.
        getLoaderManager().initLoader(0, null, this);
        setHasOptionsMenu(true);
        getBasicActivity().setTitle(getContext().getResources().getString(R.string.tv_create_tips));
    }

    private LinearLayoutManager layoutManager;
    private UserSelectListAdapter adapter;

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new CursorLoader(getActivity()) {
            // CursorLoader runs this query on a background thread.
            @Override
            public Cursor loadInBackground() {
                Cursor cursor = null;
                try {
                    QueryBuilder<Contact, String> queryBuilder = ChannelCreateFragment.this.contactDao.queryBuilder();
                    Where where = queryBuilder.where();
                    where.or(where.eq("_status", Integer.valueOf(1)),where.eq("_status", Integer.valueOf(2)));
                    // Same filter and order as loadContactsAndSelection: _status 1 or 2, sorted by
                    // pinyin_account_name descending, because false means not ascending.
                    queryBuilder.orderBy("pinyin_account_name", false);
                    CloseableIterator iterator = ChannelCreateFragment.this.contactDao.iterator(queryBuilder.prepare());
                    AndroidDatabaseResults results = (AndroidDatabaseResults) iterator.getRawResults();
                    // The adapter is given ORMLite's underlying Android cursor, and bindCursor
                    // passes it to CommonUtils.closeCursor once a later load replaces it.
                    cursor = results.getRawCursor();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (null == cursor) {
                    // On a query failure an empty cursor is returned instead, so the list is never
                    // given null from this path.
                    cursor = new MatrixCursor(new String[]{"_id"});
                }
                return cursor;
            }
        };
    }

    public void bindCursor(Loader<Cursor> loader, Cursor data) {
        // 关闭被替换下来的旧游标
        CommonUtils.closeCursor(adapter.swapCursor(data));
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // The raw Loader type delivers the result as Object; here it is the cursor from
        // loadInBackground.
        Cursor data = (Cursor) o;
        bindCursor(loader, data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The old cursor is not closed here, because on reset CursorLoader closes the cursor it
        // delivered itself.
        adapter.swapCursor(null);
    }

    /**
     * Maps the user id of every listed contact to a selected flag; only ids mapped to true are
     * sent when the channel is created.
     */
    private Map<String, Boolean> selectedUsers = new HashMap();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        View actionView = LayoutInflater.from(getActivity()).inflate(R.layout.action_option_button_no_bg, null);
        this.actionButton = (TextView) actionView.findViewById(R.id.action_option_button);
        // Starts disabled; onActivityResult enables it once a non-empty name comes back from the
        // name editor.
        this.actionButton.setEnabled(false);
        this.actionButton.setText(R.string.create);
        //新建群
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is re-read from the header item on every tap, so it matches the text
                // currently shown.
                channelName = headerHolder.nameItem.getRightText().toString();
                // avatarState decides the avatar step. 2, an upload still running, shows a toast
                // and stops. -1 shows a failure toast but carries on, and so does 3 with an empty
                // avatarUrl. 1 and any other value pass silently. Example: after a failed upload
                // at -1, a named channel is still created with whatever avatarUrl holds, which is
                // null if no upload ever succeeded.
                switch (ChannelCreateFragment.this.avatarState) {
                    case 2:
                        // 等待上传完成
                        MyApplication.st(R.string.uploading_channel_avatar);
                        return;
                    case -1:
                        MyApplication.st(R.string.upload_channel_avatar_fail);
                        break;
                    case 3:
                        if (TextUtils.isEmpty(ChannelCreateFragment.this.avatarUrl)) {
                            MyApplication.st(R.string.upload_channel_avatar_fail);
                        }
                        break;
                }

                // An empty name shows text_411, and nothing is sent.
                if (!TextUtils.isEmpty(channelName)) {
                    // Only ids mapped to true are collected. For {me=true, a=false, b=true} the
                    // list holds me and b, in HashMap iteration order.
                    List<String> userIds = new ArrayList();
                //所有参与人
                    for (String next : ChannelCreateFragment.this.selectedUsers.keySet()) {
                        if (ChannelCreateFragment.this.selectedUsers.get(next)) {
                            userIds.add(next);
                        }
                    }
                //网络访问创建群
                    v.setEnabled(false);
                    // Both the tapped view and the button are disabled before the request, so a
                    // second tap cannot send it again.
                    ChannelCreateFragment.this.actionButton.setEnabled(false);
                    // No response is handled here; IdGenerator.nextId() gives each call a fresh
                    // id, and closing the page is left to handleChannelCreate.
                    ApiClient.getInstance().createCommonChannel(ChannelCreateFragment.this.groupType, channelName, userIds,IdGenerator.nextId(),ChannelCreateFragment.this.avatarUrl);
                } else {
                    MyApplication.st(getString(R.string.text_411));
                }
            }
        });
        // Flag 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the create button always sits in the action
        // bar.
        menu.add(1, R.id.actionbar_action_item_0, 1, "").setActionView(actionView).setShowAsActionFlags(2);
    }

    // 群创建成功后关闭页面
    @Subscribe
    public void handleChannelCreate(P10000Action1Entity entity) {
        // Otto calls subscribers on the posting thread, so setResult and finish are moved onto the
        // UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // -1 equals Activity.RESULT_OK.
                getBasicActivity().setResult(-1);
                getBasicActivity().finish();
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {

        View headerItem = LayoutInflater.from(getContext()).inflate(R.layout.layout_channel_add_header, parent, false);
        // Kept so that name, type and avatar can be updated later. headerHolder is null until the
        // header is created, which onGroupTypeChanged and onActivityResult check for.
        headerHolder = new HeaderItemViewHolder(headerItem);
        return headerHolder;
    }

    /**
     * Nothing to bind here: the header's items are built in its constructor and then updated
     * directly through headerHolder.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {
    }
    @Override
    protected void onGroupTypeChanged() {
        if (null != headerHolder) {
            refreshTypeText(headerHolder.typeItem);
        }
    }
    private void refreshTypeText(PreferenceTextItem typeItem) {
        if (null != typeItem) {
            // A type other than these two leaves the text as it was.
            if(groupType == GroupType.NORMAL_PUBLIC_GROUP.type) {
                typeItem.setRightText(getString(R.string.group_type_public));
            } else if(groupType == GroupType.NORMAL_PRIVATE_GROUP.type) {
                typeItem.setRightText(getString(R.string.group_type_private));
            }


        }
    }

    /**
     * Header row of the list: three Preferences containers, holding one item each for name, type
     * and avatar.
     */
    class HeaderItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.preference0)
        Preferences preferences0;
        @Bind(R.id.preference1)
        Preferences preferences1;
        @Bind(R.id.preference2)
        Preferences preference2;
        PreferenceTextItem nameItem;
        PreferenceTextItem typeItem;
        PreferenceAvatarItem avatarItem;
        public HeaderItemViewHolder(View headerItem) {
            super(headerItem);
            // Must come before the addPreferences calls below, since the three containers are null
            // until bound.
            ButterKnife.bind(this, headerItem);
            nameItem = new PreferenceTextItem(getContext(),getString(R.string.channel_name),new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_params_group_name", channelName);
                    // Request code 200 is matched in onActivityResult, which takes the edited name
                    // from result_content.
                    NavigationHelper.startFragmentForResult(ChannelCreateFragment.this, new ChannelNameEditFragment(), bundle, 200);
                }
            });
            typeItem = new PreferenceTextItem(getContext(), getString(R.string.text_49), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the current type makes the dialog preselect it.
                    showGroupTypeDialog(groupType);
                }
            });
            avatarItem = new PreferenceAvatarItem(getActivity(), getResString(R.string.channel_avatar), null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPictureChooser();
                }
            });
            preferences0.addPreferences(nameItem);
            preferences1.addPreferences(typeItem);
            preference2.addPreferences(avatarItem);
            // Shows the initial type text, which is public by default from groupType.
            refreshTypeText(typeItem);

        }

    }

    private HeaderItemViewHolder headerHolder;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK; only results that carry extras are read in this switch.
        if(resultCode == -1 && data != null && data.getExtras() != null) {
            switch(requestCode) {
                case 200:
                    String resContent = data.getExtras().getString("result_content");
                    // An empty result leaves both the name and the create button unchanged.
                    if(this.headerHolder != null && !Strings.isNullOrEmpty(resContent)) {
                        this.headerHolder.nameItem.setRightText(resContent);
                        ChannelCreateFragment.this.channelName = resContent;
                        ChannelCreateFragment.this.actionButton.setEnabled(true);
                    }
                    break;


            }
        }
        //截切头像后
        if (resultCode == -1 && requestCode == UCrop.REQUEST_CROP && data != null) {

            // After a successful crop, the cropped image is previewed first and then uploaded.
            final Uri mResultUri = UCrop.getOutput(data);
            if (mResultUri == null) {
                Log.e("aaa"," [file not found mResultUri  ]");
                return;
            }
            //显示截切后的头像预览
            showAvatarPreview(mResultUri);
            // Upload happens only if the cropped file exists at the URI's path; otherwise nothing
            // is uploaded and avatarState stays as it was.
            File fullFile = new File(mResultUri.getPath());
            if (fullFile.exists()) {
                uploadAvatar(fullFile);
            }
        }

        // Checked on the result code alone, whatever the request code was.
        if(resultCode == UCrop.RESULT_ERROR){
            MyApplication.st(R.string.pic_not_support);
            Throwable cropError = UCrop.getError(data);
            Log.e("aaa","picture format error"+cropError.toString());
        }

    }

    private void showAvatarPreview(Uri avatarUri) {
        //转换成绝对路径
        String realUri = CommonUtils.getFilePathFromUri(getBasicActivity(), avatarUri);
        // The URI is turned into an absolute file path and then back into a file URI for the image
        // view.
        File file = FileUtils.getFile(realUri);
        final String content = Uri.fromFile(file).toString();
        // Posting to the avatar view runs the image update on the UI thread's message queue.
        headerHolder.avatarItem.post(new Runnable() {
            @Override
            public void run() {
                headerHolder.avatarItem.getImageView().setImageURI(ImageUriUtils.getUserAvatarUri(content));
            }
        });
    }




    /**
     * avatarState goes to 2 here. onNext then sets 3 on a code-1 response with the URL stored, or
     * -1 on any other response, and onError sets -1. When the stream completes after onNext,
     * onCompleted sets 1 whichever value onNext chose; only onError leaves -1 in place.
     */
    private void uploadAvatar(File file) {
        avatarState = 2;
        ApiClient.getInstance().uploadAvatar(file, new Subscriber() {
            @Override
            public void onCompleted() {
                LogTag.YANGBINGBING.debug("upload user avatar picture completed.");
                avatarState = 1;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                avatarState = -1;

            }

            @Override
            public void onNext(Object o) {
                CommonUpFileEntity commonUpFileEntity = (CommonUpFileEntity) o;
                if (commonUpFileEntity != null && commonUpFileEntity.code == 1) {
                    // This returned avatar URL is the one the create action sends.
                    avatarUrl = commonUpFileEntity.result.avatar;
                    avatarState = 3;
                } else {
                    avatarState = -1;
                }
            }
        });
    }

    //头像上传状态
    private int avatarState = 1;
    /**
     * Assigned in loadContactsAndSelection and read by the loader's query.
     */
    private Dao<Contact, String> contactDao;
    private TextView actionButton;
    /**
     * Set from the name editor's result, and re-read from the header text when create is tapped.
     */
    private String channelName;
    private String avatarUrl;

    @Override
    protected String getSheetTitle() {
        return getResString(R.string.channel_avatar);
    }
    @Override
    protected String getCropTitle() {
        return getResString(R.string.channel_avatar);
    }

    @Override
    protected void onPictureChosen(Uri selectedImageUri) {
        // The chosen image goes to cropping first; the cropped result comes back in
        // onActivityResult under UCrop.REQUEST_CROP.
        startCrop(this, selectedImageUri);
    }

    /**
     * Runs the same query as the loader and marks every contact unselected except the current
     * user. Example: contacts me, a and b give {me=true, a=false, b=false}.
     */
    private void loadContactsAndSelection() {
        try {
            this.contactDao = MyApplication.getDataBaseHelper().getContactDao();
            QueryBuilder<Contact, String> queryBuilder = this.contactDao.queryBuilder();
            Where where = queryBuilder.where();
            where.or(where.eq("_status", Integer.valueOf(1)), where.eq("_status", Integer.valueOf(2)));
            queryBuilder.orderBy("pinyin_account_name", false);
            List<Contact> queryContacts = queryBuilder.query();
            for (int i = 0; i < queryContacts.size(); i++) {
                if (queryContacts.get(i).userId.equals(UserSession.getUser().userId)) {
                    this.selectedUsers.put(queryContacts.get(i).userId, Boolean.valueOf(true));
                } else {
                    this.selectedUsers.put(queryContacts.get(i).userId, Boolean.valueOf(false));
                }
            }
        } catch (SQLException e) {
            // On a database error the map keeps only the entries added before the failure, which
            // is none if the query itself failed.
            e.printStackTrace();
        }

    }
}
