/*
 * Shows the signed-in user's phone, email and password state as three preference rows and lets the
 * user bind, change, unbind or recover them. Values come from UserSession when the view is
 * created, on each resume and after a successful result, and an empty value is replaced by the
 * text_205 string. Row taps either open bottom-sheet menus or start ChangeAccountFragment,
 * ChangePasswordFragment or VerifyCodeFragment with an action-type bundle and a request code.
 * onActivityResult maps those request codes back to refreshes of the rows, which are created in
 * onViewCreated, so every later update depends on that having run.
 */
package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.fragment.account.VerifyCodeFragment;
import com.norriro.saas.ui.fragment.contact.ChangeAccountFragment;
import com.norriro.saas.ui.fragment.contact.ChangePasswordFragment;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.NavigationHelper;

public class SecurityFragment extends BasicFragment {
    /**
     * Filled by ButterKnife.bind in createContentView; onViewCreated adds the rows to it, so the
     * bind must have succeeded first.
     */
    @Bind(R.id.preference0)
    Preferences preference0;

    /**
     * Created once in onViewCreated and afterwards only updated in place through setRightText, so
     * onResume, refreshAccountInfo and onActivityResult need them to be non-null.
     */
    PreferenceTextItem phonePreference;
    PreferenceTextItem emailPreference;
    PreferenceTextItem passwordPreference;

    /**
     * Holds display text, not account data: when the session value is empty it holds the text_205
     * string, so it must not be used to test whether an account is bound.
     */
    private String phone;
    private String email;

    @Override
    @Nullable
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container,
                                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security, container, false);
        // Must run before onViewCreated, which reads preference0.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        phone = UserSession.getPhone();
        email = UserSession.getUser().getEmail();

        // Both null and "" count as empty here and fall back to text_205.
        if (TextUtils.isEmpty(phone)) {
            phone = getResString(R.string.text_205);
        }

        if (TextUtils.isEmpty(email)) {
            email = getResString(R.string.text_205);
        }

        phonePreference = new PreferenceTextItem(getBasicActivity(), getResString(R.string.text_phone),
                phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the session at click time rather than the phone field, which may hold the
                // text_205 string: an empty phone goes to bindPhone, and a stored one opens the
                // account menu with type 0.
                if (TextUtils.isEmpty(UserSession.getPhone())) {
                    bindPhone();
                } else {
                    showAccountMenu(0);
                }
            }
        });

        emailPreference = new PreferenceTextItem(getBasicActivity(), getResString(R.string.text_207),
                email, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as the phone row, but on the user's email: empty goes to bindEmail,
                // otherwise the menu opens with type 1.
                if (TextUtils.isEmpty(UserSession.getUser().getEmail())) {
                    bindEmail();
                } else {
                    showAccountMenu(1);
                }
            }
        });

        passwordPreference = new PreferenceTextItem(getBasicActivity(), getResString(R.string.text_208),
                UserSession.getUser().hasPassword ? getResString(R.string.setted_pass):getResString(R.string.text_205),
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The bundle is filled only in the no-password branch; with a password the menu
                // path is taken instead.
                if (UserSession.getUser().hasPassword) {
                    showPasswordMenu();
                } else {
                    // Action type 2 under request code 8239; an OK result with that code makes
                    // onActivityResult re-read hasPassword and update this row.
                    bundle.putInt("intent_params_int_key_action_type", 2);
                    NavigationHelper.startFragmentForResult(SecurityFragment.this, new ChangePasswordFragment(),
                            bundle, 8239);
                }
            }
        });

        preference0.addPreferences(phonePreference,emailPreference,passwordPreference);
    }



    /**
     * Second-level sheet, reached from the forget item of showPasswordMenu, that offers recovery
     * through the user's phone or email.
     */
    private void showForgetPasswordMenu() {
        CustomMenuSheetView menuSheetView = new CustomMenuSheetView(
                getActivity(), CustomMenuSheetView.MenuSheetType.LIST, getResString(R.string.text_208),
                new CustomMenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.forget_by_phone) {
                            // Recovery by phone needs a phone on the user object; without one only
                            // the text_209 message is shown and nothing is started.
                            if (TextUtils.isEmpty(UserSession.getUser().getPhone())) {
                                MyApplication.st(getResString(R.string.text_209));
                            } else {
                                Bundle bundle = new Bundle();
                                // The action type and the request code are the same number here,
                                // 5325 for phone and 5327 for email.
                                bundle.putInt("intent_int_key_action_type", 5325);
                                bundle.putString("intent_params_string_key_phone", UserSession.getUser().getPhone());
                                NavigationHelper.startFragmentForResult(SecurityFragment.this, new VerifyCodeFragment(),
                                        bundle, 5325);
                            }

                        } else if (item.getItemId() == R.id.forget_by_email) {
                            // Same guard for email recovery, showing text_210 when the user has no
                            // email.
                            if (TextUtils.isEmpty(UserSession.getUser().getEmail())) {
                                MyApplication.st(getResString(R.string.text_210));
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("intent_int_key_action_type", 5327);
                                bundle.putString("intent_params_string_key_email", UserSession.getUser().getEmail());

                                NavigationHelper.startFragmentForResult(SecurityFragment.this, new VerifyCodeFragment(),
                                        bundle, 5327);
                            }

                        }
                        // The sheet is dismissed after any item, including one whose check failed,
                        // and the listener returns true in every case.
                        if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
                            getBasicActivity().getBottomSheetLayout().dismissSheet();
                        }
                        return true;
                    }
                });

        menuSheetView.inflateMenu(R.menu.security_forget_password);
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
    }

    /**
     * Shown only when the user has a password, offering to change it or to go to the
     * forget-password sheet.
     */
    private void showPasswordMenu() {
        CustomMenuSheetView menuSheetView = new CustomMenuSheetView(
                getActivity(), CustomMenuSheetView.MenuSheetType.LIST, getResString(R.string.text_208),
                new CustomMenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.change_password) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("intent_params_int_key_action_type", 1);
                            // Action type 1 is started with startArbitrary, not for a result, so
                            // it produces no 8239 result for onActivityResult.
                            NavigationHelper.startArbitrary(getBasicActivity(), new ChangePasswordFragment(), bundle);
                            if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
                                getBasicActivity().getBottomSheetLayout().dismissSheet();
                            }
                        } else if (item.getItemId() == R.id.forget_password) {
                            // Dismisses this sheet first because showForgetPasswordMenu shows its
                            // own sheet in the same bottom sheet layout.
                            if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
                                getBasicActivity().getBottomSheetLayout().dismissSheet();
                            }
                            showForgetPasswordMenu();
                        }
                        return true;
                    }
                });

        menuSheetView.inflateMenu(R.menu.security_password);
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
    }

    /**
     * Re-reads phone and email on every resume so changes saved on other screens are shown; the
     * password row is not touched here.
     */
    @Override
    public void onResume() {
        super.onResume();
        phone = UserSession.getPhone();
        email = UserSession.getUser().getEmail();

        if (TextUtils.isEmpty(phone)) {
            phone = getResString(R.string.text_205);
        }

        if (TextUtils.isEmpty(email)) {
            email = getResString(R.string.text_205);
        }

        phonePreference.setRightText(phone);
        emailPreference.setRightText(email);
    }


    /**
     * Phone/Email 修改账号和解除绑定的弹出窗口.
     *
     * @param type 0：手机号码，1：邮箱
     */
    private void showAccountMenu(final int type) {
        // For a type other than 0 or 1 the title stays "" and neither unbind nor change does
        // anything.
        String title = "";
        if (type == 0) { // 手機號碼.
            title = getResString(R.string.text_phone);
        } else if (type == 1) { // 郵箱.
            title = getResString(R.string.text_207);
        }

        CustomMenuSheetView menuSheetView = new CustomMenuSheetView(getActivity(),
                CustomMenuSheetView.MenuSheetType.LIST, title, new CustomMenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Picks the action from both the item and the type: unbind with type 0 goes to
                // unbindPhone, change with type 1 goes to changeEmail; any other item only
                // dismisses the sheet.
                if (item.getItemId() == R.id.unbind) { // 解綁.
                    if (type == 0) { // 手機號碼.
                        unbindPhone();
                    } else if (type == 1) { // 郵箱.
                        unbindEmail();
                    }

                } else if (item.getItemId() == R.id.change) { // 更換.
                    if (type == 0) { // 手機號碼.
                        changePhone();
                    } else if (type == 1) { // 郵箱.
                        changeEmail();
                    }
                }
                if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
                    getBasicActivity().getBottomSheetLayout().dismissSheet();
                }
                return true;
            }
        });
        menuSheetView.inflateMenu(R.menu.security);
        getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
    }

    /**
     * 绑定手机号码： 进入到绑定页面.
     */
    private void bindPhone() {
        Bundle bundle = new Bundle();
        // Bind and change of the phone share request code 2234, so both lead to refreshAccountInfo
        // on an OK result.
        bundle.putInt("intent_int_key_action_type", 1112);
        NavigationHelper.startFragmentForResult(this, new ChangeAccountFragment(), bundle, 2234);
    }

    /**
     * 修改号码.
     */
    private void changePhone() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_int_key_action_type", 1199);
        // Passes the current session phone under the old-phone key so the next screen has the
        // number being replaced.
        bundle.putString("intent_int_key_old_phone", UserSession.getPhone());
        NavigationHelper.startFragmentForResult(this, new ChangeAccountFragment(), bundle, 2234);
    }

    /**
     * 解绑手机号码.
     */
    private void unbindPhone() {
        // The phone can be unbound only while an email is bound, so the account keeps at least one
        // contact; otherwise text_211 is shown. unbindEmail applies the same rule the other way
        // round.
        if (TextUtils.isEmpty(UserSession.getUser().getEmail())) {
            MyApplication.st(getResString(R.string.text_211));
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("intent_int_key_action_type", 48999);
            bundle.putString("intent_params_string_key_phone", UserSession.getPhone());
            // Request code 2334 makes onActivityResult clear the cached phone before refreshing.
            NavigationHelper.startFragmentForResult(this, new VerifyCodeFragment(), bundle, 2334);
        }
    }

    /**
     * 绑定邮箱号码.
     */
    private void bindEmail() {
        Bundle bundle = new Bundle();
        // Bind and change of the email share request code 1234.
        bundle.putInt("intent_int_key_action_type", 1332);
        NavigationHelper.startFragmentForResult(this, new ChangeAccountFragment(), bundle, 1234);
    }

    /**
     * 修改邮箱号码.
     */
    private void changeEmail() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_int_key_action_type", 1390);
        bundle.putString("intent_int_key_old_email", UserSession.getUser().getEmail());
        NavigationHelper.startFragmentForResult(this, new ChangeAccountFragment(), bundle, 1234);
    }

    /**
     * 解绑邮箱号码.
     */
    private void unbindEmail() {
        // Blocks unbinding the email when no phone is in the session, with the same text_211
        // message.
        if (TextUtils.isEmpty(UserSession.getPhone())) {
            MyApplication.st(getResString(R.string.text_211));
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("intent_int_key_action_type", 49000);
            bundle.putString("intent_params_string_key_email", UserSession.getUser().getEmail());
            // Request code 5323 only triggers refreshAccountInfo; no cached value is cleared in
            // this class for it.
            NavigationHelper.startFragmentForResult(this, new VerifyCodeFragment(), bundle, 5323);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, and request codes not listed in the switch
        // fall through with no effect.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1234:
                case 2234:
                case 5323:
                    refreshAccountInfo();
                    break;
                case 2334: // 解绑电话.
                    // The cached phone is set to "" first so the refresh below shows the text_205
                    // string instead of the old number.
                    UserSession.cachePhone("");
                    refreshAccountInfo();
                    break;
                case 8239:
                    // Only the password row is updated for this code; phone and email are left as
                    // they are.
                    passwordPreference.setRightText(UserSession.getUser().hasPassword ?
                            getResString(R.string.setted_pass):getResString(R.string.text_205));
                    break;
            }
        }
    }

    /**
     * Repeats the read-and-fill steps of onViewCreated and onResume, then writes both rows; it
     * depends on the rows already existing.
     */
    private void refreshAccountInfo() {
        // RELOAD.
        phone = UserSession.getPhone();
        email = UserSession.getUser().getEmail();

        if (TextUtils.isEmpty(phone)) {
            phone = getResString(R.string.text_205);
        }

        if (TextUtils.isEmpty(email)) {
            email = getResString(R.string.text_205);
        }

        emailPreference.setRightText(email);
        phonePreference.setRightText(phone);
    }

}
