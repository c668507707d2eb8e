/*
 * Collects a new user's name, avatar, area, trade and sex during sign-up. Each value is saved in
 * `PreferenceStore` under a `user_info_*` key. Area, trade and sex are picked in a selector
 * fragment started for a result, and `onActivityResult` tells the answers apart by request code.
 * The avatar goes through the inherited picture chooser, then UCrop, then background compression.
 * A valid name moves the flow to `SignInAccountFragment`. Two rules set whether the next button is
 * enabled: the name watcher, and `updateNextButtonState` for the three selections. Whichever of
 * them ran last decides the button state.
 */
package com.norriro.saas.ui.fragment.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.ui.activities.AbstractArbitraryActivity;
import com.norriro.saas.ui.fragment.AbstractPictureChooseFragment;
import com.norriro.saas.ui.fragment.edit.EditPersonDataSelectFragment;
import com.norriro.saas.utils.ActivityStack;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.FileUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.ValidationUtils;
import com.norriro.saas.x5.X5WebActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SignUpSubmitUserInfoFragment extends AbstractPictureChooseFragment implements View.OnClickListener {

  /**
   * These three fields are filled only by selector results. They are read by
   * `updateNextButtonState`, so they start null and keep the button disabled until all three have
   * been chosen.
   */
  private String selectedArea;
  private String selectedTrade;
  private String selectedSex;
  /**
   * This is set only when the next button is tapped, from the trimmed text of the name field.
   */
  private String userName;

  /**
   * The bound fields are package-private so that the generated binder in the same package can
   * assign them.
   */
  @Bind(R.id.text_agree_tips) TextView mAgreeTipsText;
  @Bind(R.id.real_name) EditText realName;
  @Bind(R.id.next_step) Button nextStep;
  @Bind(R.id.section_name) LinearLayout sectionName;
  @Bind(R.id.section_detail) LinearLayout sectionDetail;
  @Bind(R.id.use_agreement) LinearLayout useAgreement;

  @Bind(R.id.area) TextView mArea;
  @Bind(R.id.trade) TextView mTrade;
  @Bind(R.id.sex) TextView mSex;
  @Bind(R.id.img_header) SimpleDraweeView imgHeader;
  @Bind(R.id.clear_phone) ImageButton clearName;
  @Bind(R.id.tv_name) TextView tvName;

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View rootContainerView =
        inflater.inflate(R.layout.fragment_sign_up_user_info, container, false);
    // Binding must finish before `onViewCreated` runs, because that method dereferences every
    // bound field.
    ButterKnife.bind(this, rootContainerView);
    return rootContainerView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // If the app name was never stored, it defaults to empty, and the tip is formatted with an
    // empty name.
    String app_appname_cn = PreferenceStore.getString("app_appname_cn", "");
    mAgreeTipsText.setText(String.format(getString(R.string.text_449), app_appname_cn));
    // The button starts disabled and only turns on once the name watcher or a full set of
    // selections enables it.
    nextStep.setEnabled(false);
    useAgreement.setVisibility(View.VISIBLE);
    realName.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed text must be longer than one character. For example, "A " trims to length 1 and
        // keeps the button disabled, while "Al" enables it. The clear button uses the untrimmed
        // length, so "  " shows the clear button but leaves next disabled.
        nextStep.setEnabled((s.toString().trim().length()) > 1);
        clearName.setVisibility((s.length() <= 0) ? View.GONE : View.VISIBLE);
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    // Showing the keyboard is posted with a 50 ms delay rather than called directly while the view
    // is still being set up.
    realName.postDelayed(new Runnable() {
      @Override
      public void run() {
        showInputKeyboard();
      }
    }, 50);
    mTrade.setOnClickListener(this);
    mSex.setOnClickListener(this);
    mArea.setOnClickListener(this);
    useAgreement.setOnClickListener(this);
    nextStep.setOnClickListener(this);
    imgHeader.setOnClickListener(this);
    clearName.setOnClickListener(this);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    ((AbstractArbitraryActivity) getBasicActivity()).setToolbarTransparent();
    // Pushes the hosting activity onto the shared `ActivityStack`. This happens once per activity
    // creation.
    ActivityStack.getInstance().push(getBasicActivity());
    getBasicActivity().getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getBasicActivity().finish();
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.next_step:
        // An invalid name does nothing here: it shows no message and does not navigate. A valid
        // name is stored under `user_info_name` before the sign-in fragment opens, with action
        // type 2040 and request code 23666. No case in `onActivityResult` handles code 23666.
        userName = realName.getText().toString().trim();
        if (ValidationUtils.isValidName(userName)) {
          PreferenceStore.put("user_info_name", (Object) userName);
          Bundle bundle = new Bundle();
          bundle.putInt("intent_int_key_action_type", 2040);
          NavigationHelper.startFragmentForResult(this, new SignInAccountFragment(),
              bundle, 23666);
        }
        break;
      case R.id.clear_phone:
        // Setting null clears the field and fires the watcher with empty text. That hides the
        // clear button and disables next.
        realName.setText(null);
        break;
      case R.id.img_header:
        showPictureChooser();
        break;
      case R.id.area:
        // The stored previous value is passed so the selector can show it. Area, trade and sex
        // each pair their own request code with their own action type, and the request code is
        // what `onActivityResult` switches on.
        openEditSelector(PreferenceStore.getString("user_info_area", ""),
            23333, 1234);
        break;
      case R.id.trade:
        openEditSelector(PreferenceStore.getString("user_info_trade", ""),
            23444, 2222);
        break;
      case R.id.sex:
        openEditSelector(PreferenceStore.getString("user_info_sex", ""),
            23555, 3322);
        break;
      case R.id.use_agreement:
        openAgreement();
        break;
    }
  }

  /**
   * `selectedProvince` carries the stored value for whichever selector is opened, not only the
   * area.
   */
  private void openEditSelector(String selectedProvince, int requestCode, int actionType) {
    Bundle bundle = new Bundle();
    bundle.putInt("bundle_params_action_type", actionType);
    bundle.putString("bundle_params_string_key_province_selected", selectedProvince);
    NavigationHelper.startFragmentForResult(this, new EditPersonDataSelectFragment(), bundle, requestCode);
  }

  private void openAgreement() {
    Bundle bundle = new Bundle();
    bundle.putString("bundle_params_string_key_title", getString(R.string.text_protocol));
    // The agreement page address comes from `AppConfig`, and both hidden flags are set to true for
    // the web activity.
    bundle.putString("bundle_params_string_key_link_address",
        AppConfig.getInstance().getServiceAddress());
    bundle.putBoolean("bundle_params_boolean_key_hidden", true);
    bundle.putBoolean("bundle_params_string_key_hidden_share", true);
    Intent intent = new Intent(getBasicActivity(), X5WebActivity.class);
    intent.putExtras(bundle);
    startActivity(intent);
  }

  /**
   * Only area, trade and sex are checked here; the name is not. For example, having a valid name
   * but no sex chosen disables the button when this runs.
   */
  private void updateNextButtonState() {
    if (!TextUtils.isEmpty(selectedArea)
        && !TextUtils.isEmpty(selectedTrade)
        && !TextUtils.isEmpty(selectedSex)) {
      nextStep.setEnabled(true);
    } else {
      nextStep.setEnabled(false);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Selector results are read only on `RESULT_OK` with data present. A missing `result_content`
    // extra leaves `showContent` empty.
    if (resultCode == Activity.RESULT_OK && data != null) {
      String showContent = "";
      Bundle bundle = data.getExtras();
      if (bundle != null) {
        if (bundle.containsKey("result_content")) {
          showContent = bundle.getString("result_content", "");
        }
      }
      switch (requestCode) {
        case 23333:
          // An empty area result is still shown and stored. Storing it sets `selectedArea` to
          // empty, which disables next.
          mArea.setTextColor(0xFF000000);
          mArea.setText(showContent);
          selectedArea = showContent;
          PreferenceStore.put("user_info_area", (Object) selectedArea);
          updateNextButtonState();
          break;
        case 23444:
          if (!TextUtils.isEmpty(showContent)) {
            //trade
            String[] trades = showContent.split(" ");
            selectedTrade = trades.length == 2 ? trades[1] : "";
            mTrade.setTextColor(0xFF000000);
            mTrade.setText(selectedTrade);
            PreferenceStore.put("user_info_trade", (Object) showContent);
            updateNextButtonState();
          }
          break;
        case 23555:
          mSex.setTextColor(0xFF000000);
          mSex.setText(showContent);
          selectedSex = showContent;
          PreferenceStore.put("user_info_sex", (Object) selectedSex);
          updateNextButtonState();
          break;
      }
    }
    //crop img
    if (resultCode == Activity.RESULT_OK
        && requestCode == 69
        && data != null) {
      final Uri mResultUri = UCrop.getOutput(data);
      // Returning here also skips the error check below. That check cannot match in this case
      // anyway, because the result code is `RESULT_OK`.
      if (mResultUri == null) {
        Log.e("aaa", " [file not found mResultUri  ]");
        return;
      }
      final File previewFile = FileUtils.getPreviewDir();
      // Decoding and compressing run on the background scheduler, and the result is delivered on
      // the main thread so the view can be updated. A failure reaches the empty `onError`, which
      // leaves the avatar and the stored preference unchanged.
      Observable.create(new Observable.OnSubscribe<String>() {
        @Override public void call(Subscriber<? super String> subscriber) {
          subscriber.onNext(compressAvatar(mResultUri, previewFile));
        }
      }).subscribeOn(SchedulerPools.backgroundScheduler)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
              onAvatarReady(s);
            }

            private void onAvatarReady(String file) {
              imgHeader.setImageURI(ImageUriUtils.getUserAvatarUri(file));
              // The stored avatar value is the compressed file's Uri string, not the original crop
              // output.
              PreferenceStore.put("user_info_avatar", (Object) file);
            }
          });
    }
    // Result code 96 is UCrop's error result. A toast is shown and the error carried in `data` is
    // logged.
    if (resultCode == 96) {
      MyApplication.st(R.string.pic_not_support);
      final Throwable cropError = UCrop.getError(data);
      Log.e("aaa", "picture format error" + cropError.toString());
    }
  }

  private String compressAvatar(Uri mResultUri, File previewFile) {
    // The preview directory is created if it is missing, before the compressed file is written
    // into it.
    if (!previewFile.exists()) {
      previewFile.mkdirs();
    }
    // The bitmap is decoded to about 40 dp in each dimension, then compressed at quality 100 into
    // the preview directory.
    File compressFile = FileUtils.compressToFile(
        FileUtils.decodeBitmap(mResultUri.toString(), CommonUtils.dipToPxCeil(40F),
            CommonUtils.dipToPxCeil(40F)), 100, previewFile);
    return Uri.fromFile(compressFile).toString();
  }

  @Override
  public void showInputKeyboard() {
    // Focus is requested first because the input method shows the keyboard for the focused view.
    realName.requestFocus();
    InputMethodManager imm = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(realName, InputMethodManager.SHOW_IMPLICIT);
  }

  @Override
  public void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getBasicActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is hidden using the name field's window token.
    imm.hideSoftInputFromWindow(realName.getWindowToken(), 0);
  }

  @Override
  protected String getSheetTitle() {
    return getResString(R.string.choose_avatar);
  }

  @Override
  protected String getCropTitle() {
    return getResString(R.string.choose_avatar);
  }

  @Override
  protected void onPictureChosen(Uri uri) {
    // A chosen picture goes straight to cropping. The crop comes back through `onActivityResult`
    // with code 69.
    startCrop(this, uri);
  }

  @Override
  public boolean onBackPressed() {
    // A back press closes the whole activity, and returning true reports the press as handled.
    getBasicActivity().finish();
    return true;
  }
}
