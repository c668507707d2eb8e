/*
 * Runs the screen for composing a moment that is text (1), pictures (2) or a link (3); the kind
 * comes from the fragment arguments and defaults to pictures. setArguments stores the kind and
 * link details. createContentView binds the views, onViewCreated shows the views for that kind,
 * and onActivityCreated injects the upload queue and, for pictures, opens the photo picker.
 * Results from the picker and the photo pager return through onActivityResult into the photo
 * layout and switch the post button on or off. Posting builds the moment, queues photo uploads,
 * hands the moment and photo paths back as the activity result and finishes the activity.
 */
package com.norriro.saas.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.dagger.component.DaggerFragmentComponent;
import com.norriro.saas.dagger.module.FragmentModule;
import com.norriro.saas.entities.db.Moment;
import com.norriro.saas.entities.db.MomentExtend;
import com.norriro.saas.entities.db.MomentPhoto;
import com.norriro.saas.ui.activities.FixedPhotoPagerActivity;
import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.moment.ShootAddPhotoLayout;
import com.norriro.saas.utils.Base64;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.Md5Utils;
import com.norriro.saas.utils.upload.queue.QueueSizeChangedEvent;
import com.norriro.saas.utils.upload.queue.UploadQueue;
import com.norriro.saas.utils.upload.queue.UploadSuccessEvent;
import com.norriro.saas.utils.upload.queue.UploadTask;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.iwf.photopicker.PhotoPicker;

/**
 * As the photo layout's click listener, a photo tap opens the pager and the add tap opens the
 * picker. The listener is set only for picture moments.
 */
public class MomentPostFragment extends BasicFragment implements ShootAddPhotoLayout.OnItemClickListener {

    @Bind(R.id.shoot_add_photo)
    ShootAddPhotoLayout shootAddPhotoLayout;
    @Bind(R.id.input_edittext)
    EditText editText;
    @Bind(R.id.urlBody)
    LinearLayout urlBody;
    @Bind(R.id.urlImageIv)
    SimpleDraweeView urlImageIv;
    @Bind(R.id.urlContentTv)
    TextView urlContentTv;

    // 1 = text, 2 = picture, 3 = url
    private int momentType = 2;
    /**
     * Set only from the arguments and used only for link moments. linkFirstImage is either an http
     * address or an inline data URI.
     */
    private String linkUrl, linkTitle, linkFirstImage;

    /**
     * Null until the injection in onActivityCreated. Only submitMoment uses it, to queue photo
     * uploads.
     */
    @Inject
    UploadQueue uploadQueue;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Each value is read only when its key is present, so an absent key keeps the field's
        // current value. With no arguments the screen stays a picture moment.
        if (args != null) {
            if (args.containsKey("intent_params_string_key_moment_type")) {
                momentType = args.getInt("intent_params_string_key_moment_type", 2);
            }
            if (args.containsKey("intent_params_string_key_moment_link_url")) {
                linkUrl = args.getString("intent_params_string_key_moment_link_url", "");
            }
            if (args.containsKey("intent_params_string_key_moment_link_first_img")) {
                linkFirstImage = args.getString("intent_params_string_key_moment_link_first_img");
            }
            if (args.containsKey("intent_params_string_key_moment_link_title")) {
                linkTitle = args.getString("intent_params_string_key_moment_link_title");
            }
        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_moment_post, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A kind other than 1 to 3 matches no case and leaves every view as the layout declares
        // it.
        switch (momentType) {
            case 1:
                shootAddPhotoLayout.setVisibility(View.GONE);
                urlBody.setVisibility(View.GONE);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        System.out.println(s);
                        // postButton exists only after onCreateOptionsMenu, which can run after
                        // this watcher is attached, so it may still be null here.
                        if (null != postButton) {
                            // Needs a non-whitespace character. For example, "   " has length 3
                            // but trims to empty, so the button stays disabled.
                            if ((0 != s.length()) && !TextUtils.isEmpty(s.toString().trim())) {
                                postButton.setEnabled(true);
                            } else {
                                postButton.setEnabled(false);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                break;
            case 2:
                shootAddPhotoLayout.setVisibility(View.VISIBLE);
                urlBody.setVisibility(View.GONE);
                shootAddPhotoLayout.setOnItemClickListener(this);
                break;
            case 3:
                shootAddPhotoLayout.setVisibility(View.GONE);
                urlBody.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(linkFirstImage)) {
                    // Addresses beginning with "http" go through the link-icon URI helper. Any
                    // other value is treated as an inline data URI.
                    if (linkFirstImage.startsWith("http")) {
                        urlImageIv.setImageURI(ImageUriUtils.getLinkIconUri(linkFirstImage));
                    } else {
                        // inline data URI: decode the part after "base64,"
                        Bitmap bitmap = null;
                        try {
                            // If the string has no "base64," the split gives a single element and
                            // index 1 throws. The exception is caught, bitmap stays null and the
                            // image view is left unchanged.
                            byte[] decodedString = Base64.decode(linkFirstImage.split("base64,")[1]);
                            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            urlImageIv.setImageBitmap(bitmap);
                        }
                    }
                } else {
                    // With no image given, the default link drawable is shown through a res: URI
                    // built from its resource id.
                    urlImageIv.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_link_default)).build());
                }
                urlContentTv.setText(linkTitle);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Null until onCreateOptionsMenu inflates the action view, so every later use checks it for
     * null.
     */
    private TextView postButton;
    // True while the picker opened on first creation has not returned yet.
    private boolean initialPickerOpen;

    /**
     * Injection happens here, so uploadQueue is null before this point. For picture moments the
     * picker opens straight away on first creation with request code 1, the same path as onAddClick.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        DaggerFragmentComponent.builder().applicationComponent(MyApplication.getInstance().getApplicationComponent()).fragmentModule(new FragmentModule(this)).build().inject(this);
        // savedInstanceState is null only on first creation, so a restored fragment does not
        // reopen the picker.
        if (momentType == 2 && savedInstanceState == null) {
            initialPickerOpen = true;
            PhotoPicker.builder()
                    .setPhotoCount(9)
                    .setShowCamera(true)
                    .setShowGif(true)
                    .start(getBasicActivity(), this, 1);
        }
    }

    /**
     * Request 1 is the picker, whose result is appended to the current photos. Request 2 is the
     * pager, whose result replaces them. A cancel of the picker opened on first creation closes the
     * whole screen, not just the picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Cleared on any successful pick. After that, cancelling a later picker keeps
                    // the screen open.
                    initialPickerOpen = false;
                    if (data != null) {
                        ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        List<String> append = new ArrayList<>();
                        // The existing photos come first, so on overflow the newest picks are
                        // dropped. For example, 7 existing plus 5 picked gives 12, and the first 9
                        // keep all 7 old and 2 new.
                        append.addAll(shootAddPhotoLayout.getPhotos());
                        append.addAll(photos);
                        if (append.size() > 9) {
                            shootAddPhotoLayout.setPhotos(append.subList(0, 9));
                        } else {
                            shootAddPhotoLayout.setPhotos(append);
                        }
                        updatePostButton(photos.size());
                    }
                    break;
                case 2:
                    if (data != null) {
                        ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        // The pager was opened with deletion allowed, so its list replaces the
                        // layout's photos outright. An empty list disables the post button.
                        shootAddPhotoLayout.setPhotos(photos);
                        updatePostButton(photos.size());
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 1 && initialPickerOpen) {
            getBasicActivity().finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try {
            View actionView;
            // If building the button throws, the exception is logged and the rest of this setup is
            // skipped, so the menu gets no post item.
            actionView = LayoutInflater.from(getActivity()).inflate(R.layout.action_option_button_no_bg, null);
            postButton = (TextView) actionView.findViewById(R.id.action_option_button);
            postButton.setText(R.string.text_142);
            // Picture and link moments can always be posted. Text moments depend on the current
            // input, which must not be blank, as in the text watcher.
            postButton.setEnabled(momentType == 2
                    || momentType == 3
                    || (momentType == 1 && !editText.getText().toString().trim().isEmpty()));
            postButton.setOnClickListener(this::submitMoment);
            // Adds an always-visible item whose only content is the custom action view with the
            // post button.
            menu.add(1, R.id.actionbar_action_item_0, 1, "").setActionView(actionView).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitMoment(View v) {
        Moment moment = null;
        // Read for every kind and returned in the result, even when the photo layout is hidden.
        ArrayList<String> photos = shootAddPhotoLayout.getPhotos();
        switch (momentType) {
            case 1:
                //post text
                moment = Moment.post(editText.getText().toString());
                break;
            case 2:
                //post images
                String key = Md5Utils.md5("moment#" + System.currentTimeMillis());
                List<MomentPhoto> momentPhotos = new ArrayList<>();
                for (String photo : photos) {
                    MomentPhoto momentPhoto = new MomentPhoto();
                    momentPhoto.setLocalPicture(photo);
                    momentPhotos.add(momentPhoto);
                    uploadQueue.enqueue(new UploadTask(photo, key, 121231));
                }
                // The moment is built from local file paths; the uploads queued above run
                // separately.
                moment = Moment.post(editText.getText().toString(),momentPhotos);
                PostDraftStore.getInstance().savePhotos(key, photos);
                PostDraftStore.getInstance().saveText(key, editText.getText().toString());
                break;
            case 3:
                //post url
                MomentExtend momentExtend = new MomentExtend();
                momentExtend.icon = linkFirstImage;
                momentExtend.title = linkTitle;
                momentExtend.url = linkUrl;
                moment = Moment.post(editText.getText().toString(), momentExtend);
                break;
        }
        InputMethodManager imm = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the activity finishes, using the edit text's window token.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        Intent intent = new Intent();
        intent.putExtra("moment", moment);
        intent.putStringArrayListExtra("intent_params_moment_picture_uri", photos);
        // The caller receives the moment under "moment" and the photo paths under their own key
        // once the activity finishes.
        getBasicActivity().setResult(Activity.RESULT_OK, intent);
        getBasicActivity().finish();
    }

    @Subscribe
    public void onUploadSuccess(UploadSuccessEvent event) {
        if (event != null) {
            LogTag.MOMENT.debug("picture onUploadSuccess : " + event.url);
        }
    }

    @Subscribe
    public void onQueueSizeChanged(QueueSizeChangedEvent event) {
        if (event != null) {
            LogTag.MOMENT.debug("picture onQueueSizeChanged : " + event.size);
        }
    }

    @Override
    public void onPhotoClick(int position) {
        Intent fixedPagerActivity = new Intent(getBasicActivity(), FixedPhotoPagerActivity.class);
        fixedPagerActivity.putExtra("current_item", position);
        fixedPagerActivity.putExtra("photos", shootAddPhotoLayout.getPhotos());
        fixedPagerActivity.putExtra("show_delete", true);
        startActivityForResult(fixedPagerActivity, 2);
    }

    @Override
    public void onAddClick() {
        PhotoPicker.builder()
                .setPhotoCount(9)
                .setShowCamera(true)
                .setShowGif(true)
                .start(getBasicActivity(), this, 1);
    }

    private void updatePostButton(int size) {
        // Enabled when the count is above zero. Before the menu exists this does nothing.
        if (null != postButton) {
            postButton.setEnabled(size > 0);
        }
    }
}
