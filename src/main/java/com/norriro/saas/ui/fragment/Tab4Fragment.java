/*
 * Builds and refreshes a user profile tab: a login page or profile page, an account line, a
 * verification badge and item, a gender icon, social counts, and grouped menu items that open
 * other screens. onViewCreated builds the menu items once, using UserSession and AppConfig flags.
 * After that, onResume, setUserVisibleHint, activity results and Otto @Subscribe events call the
 * shared refresh methods (refreshLoginState, refreshVerifyState, refreshNotificationBadge). These
 * methods reread UserSession and PreferenceStore rather than the event payloads in most cases.
 * authenticationItem and messageItem are kept as fields because those refreshes update or reuse
 * them after creation.
 */
package com.norriro.saas.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.BbsApi;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.http.MomentApiClient;
import com.norriro.saas.entities.api.NotificationCountEntity;
import com.norriro.saas.entities.api.P10000Action16Entity;
import com.norriro.saas.entities.api.P10000Action28Entity;
import com.norriro.saas.entities.api.P10000Action2Entity;
import com.norriro.saas.entities.api.PostCountEntity;
import com.norriro.saas.entities.api.SignInEntity;
import com.norriro.saas.entities.api.SocialContactCountEntity;
import com.norriro.saas.entities.api.UserDetailEntity;
import com.norriro.saas.entities.api.bbs.PublicBBSHomeEntity;
import com.norriro.saas.entities.chat.C10009Entity;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.live.ui.LiveActivity;
import com.norriro.saas.ui.fragment.account.AlipayVerifyFragment;
import com.norriro.saas.ui.fragment.account.SignInAccountFragment;
import com.norriro.saas.ui.fragment.wallet.WalletFragment;
import com.norriro.saas.ui.moment.MomentUserHomeFragment;
import com.norriro.saas.ui.verified.UserVerifyIntroFragment;
import com.norriro.saas.ui.verified.UserVerifyUploadFragment;
import com.norriro.saas.ui.widget.PopupHelper;
import com.norriro.saas.ui.widget.PreferenceIconTextItem;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.ActivityStack;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.x5.X5WebActivity;

import me.caiying.library.viewpagerindicator.BadgeView;

public class Tab4Fragment extends BasicFragment {
    /**
     * Kept from createContentView so showUnverifiedState can call postInvalidate after adding an
     * item.
     */
    private View rootView;

    @Bind(R.id.login_page) FrameLayout loginPage;
    @Bind(R.id.mine_page) LinearLayout minePage;
    @Bind(R.id.preference0) Preferences preference0;
    @Bind(R.id.preference1) Preferences preference1;
    @Bind(R.id.preference2) Preferences preference2;
    @Bind(R.id.preference3) Preferences preference3;
    @Bind(R.id.preference4) Preferences preference4;
    @Bind(R.id.preference5) Preferences preference5;
    @Bind(R.id.user_view) LinearLayout userView;
    @Bind(R.id.image_thumb) SimpleDraweeView userAvatarView;

    @Bind(R.id.authentication_view) ImageView authenticationView;
    @Bind(R.id.user_gender) ImageView userGender;
    @Bind(R.id.user_name) TextView userNameView;
    @Bind(R.id.image_member) ImageView member;
    @Bind(R.id.user_account) TextView userAccount;

    @Bind(R.id.tv_dynamic_num)
    TextView tvDynamicNum;

    @Bind(R.id.tv_post_num)
    TextView tvPostNum;

    @Bind(R.id.tv_blog_num)
    TextView tvBlogNum;

    @Bind(R.id.qr_code_image) ImageView qrImage;

    @Bind(R.id.layout_top_tab)
    View mTopTab;

    @Bind(R.id.ll_dynamic)
    LinearLayout dynamicContainer;

    @Bind(R.id.ll_post)
    LinearLayout postContainer;

    @Bind(R.id.ll_blog)
    LinearLayout blogContainer;

    @Bind(R.id.tv_dynamic)
    TextView dynamicText;

    @Bind(R.id.article_tv)
    TextView articleText;

    @Bind(R.id.blog_tv)
    TextView blogText;


    /**
     * Badge view of messageItem. It is set in onViewCreated and fetched again lazily by
     * refreshNotificationBadge if still null.
     */
    private BadgeView messageBadge;

    private PreferenceIconTextItem messageItem;
    /**
     * Created in onViewCreated by createAuthenticationItem and replaced by it in
     * showUnverifiedState. refreshVerifyState calls setRightText on it, so it must exist before
     * onResume runs.
     */
    private PreferenceIconTextItem authenticationItem;


    @Override public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_tab_me, container, false);
        // Binding here, before onViewCreated, is what makes the @Bind fields usable in the setup
        // below.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final User user = UserSession.getUser();
        // Writes the labelled account line at once; refreshVerifyState rewrites it on every
        // resume.
        setAccountText(user.userAccount);

        preference0.addPreferences(new PreferenceTextItem(getActivity(), getResString(R.string.text_225), (new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Request code 1234 is matched in onActivityResult, where an OK result reruns
                // refreshLoginState.
                NavigationHelper.startFragmentForResult(Tab4Fragment.this, new SignInAccountFragment(), null, 1234);

            }
        })));

        messageItem =
                new PreferenceIconTextItem(getBasicActivity(), getString(R.string.tv_message), R.drawable.my_ic_news,
                        (new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                // Request code 8252 makes onActivityResult rerun
                                // refreshNotificationBadge whatever the result code.
                                NavigationHelper.startFragmentForResult(Tab4Fragment.this, new MessageSettingFragment(), null, 8252);

                            }
                        }));

        PreferenceIconTextItem collectItem =
                new PreferenceIconTextItem(getContext(), getString(R.string.menu_collection), R.drawable.info_ic_collect,
                        new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                NavigationHelper.startArbitrary(getBasicActivity(), new CollectionFragment(), null);
                            }
                        });

        preference1.addPreferences(messageItem, collectItem);

        // Cached so refreshNotificationBadge does not need to ask messageItem each time.
        messageBadge = messageItem.getBadgeView();

        // The right-hand text depends on verifyStatus: -1 or no user gives text_318, 1 gives the
        // user's fullname, 2 gives text_319, and any other value leaves it empty. For example,
        // verifyStatus 2 yields text_319 here, and refreshVerifyState sets the same text again on
        // resume.
        String verifyStatus = "";
        if (user != null) {
            if (user.verifyStatus == -1) {
                verifyStatus = getResString(R.string.text_318);
            } else if (user.verifyStatus == 1) {
                verifyStatus = user.fullname;
            } else if (user.verifyStatus == 2) {
                verifyStatus = getResString(R.string.text_319);
            }
        } else {
            verifyStatus = getResString(R.string.text_318);

        }
        createAuthenticationItem(verifyStatus);

        // For status 1 the item is created but disabled, and it is never added to preference2, so
        // only the badge reflects the state. Any other status adds the item so it can be tapped to
        // start verification.
        if ((user != null) && (user.verifyStatus == 1)) {
            authenticationItem.setEnabled(false);
        }

        if ((user != null) && (user.verifyStatus == 1)) {
            authenticationView.setImageResource(R.drawable.ic_authentication);
        } else {
            preference2.addPreferences(authenticationItem);
        }

        // preference4 gets no items and is hidden here.
        preference4.setVisibility(View.GONE);
        PreferenceIconTextItem subscription =
                new PreferenceIconTextItem(getBasicActivity(), getString(R.string.subscription), R.drawable.my_ic_subscriptions,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The item can be visible when only the subscription shop flag is
                                // on, but a tap then does nothing, because this check requires
                                // isSubscriptionEnabled.
                                if (AppConfig.getInstance().isSubscriptionEnabled()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bundle_params_string_key_title", getResString(
                                            R.string.subscription));
                                    // The page address comes from PreferenceStore; an unset key
                                    // passes an empty link to X5WebActivity.
                                    String url = PreferenceStore.getString("app_my_subscription_url", "");
                                    bundle.putString("bundle_params_string_key_link_address", url);
                                    bundle.putBoolean("bundle_params_string_key_hidden_share", true);

                                    Intent intent = new Intent(getBasicActivity(), X5WebActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });

        // Hidden only when both the shop flag and the subscription flag are off; either one keeps
        // it shown.
        if (!AppConfig.getInstance().isSubscriptionShopEnabled() && !AppConfig.getInstance().isSubscriptionEnabled()) {
            subscription.setVisibility(View.GONE);
        }


        PreferenceIconTextItem tabWallet =
                new PreferenceIconTextItem(getBasicActivity(), getResString(R.string.tab_wallet_item_name), R.drawable.info_ic_wallet,
                        (new View.OnClickListener() {
                            @Override public void onClick(View v) {

                                ConnectivityManager connectivityManager = (ConnectivityManager) Tab4Fragment.this.getBasicActivity().getSystemService(
                                        Context.CONNECTIVITY_SERVICE);
                                // The wallet opens only when there is a network that is connected
                                // or connecting and the user's verifyStatus is 1. Without a
                                // network, MyApplication.st receives text_1; with a network but
                                // another status, a warning popup shows text_wallet_entry_tips.
                                if (connectivityManager != null
                                        && connectivityManager.getActiveNetworkInfo() != null
                                        && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()) {
                                    if (UserSession.getUser() != null && UserSession.getUser().verifyStatus == 1) {
                                        NavigationHelper.startArbitrary(Tab4Fragment.this.getBasicActivity(), new WalletFragment(), null);
                                    } else {
                                        PopupHelper.getInstance().show(getContext(), R.drawable.pop_ic_warn,
                                                R.string.text_wallet_entry_tips, 0);
                                    }
                                } else {
                                    MyApplication.st(R.string.text_1);
                                }

                            }
                        }));

        if (!AppConfig.getInstance().isWalletEnabled()) {
            tabWallet.setVisibility(View.GONE);
        }
        // Both items are added even when hidden, so preference5 keeps them in a fixed order and
        // only their visibility differs.
        preference5.addPreferences(tabWallet, subscription);

        preference3.addPreferences(new PreferenceIconTextItem(getActivity(), getString(R.string.text_213), R.drawable.info_ic_set,
                (new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        NavigationHelper.startArbitrary(Tab4Fragment.this.getBasicActivity(), new SettingFragment(), null);
                    }
                })));

        // The top tab with the three count containers is shown only when social features are
        // enabled, and the touch listener is attached only in that case.
        if (AppConfig.getInstance().isSocialEnabled()) {
            mTopTab.setVisibility(View.VISIBLE);

            dynamicContainer.setOnTouchListener(touchHighlightListener);
            postContainer.setOnTouchListener(touchHighlightListener);
            blogContainer.setOnTouchListener(touchHighlightListener);
        } else {
            mTopTab.setVisibility(View.GONE);
        }
    }

    /**
     * Gives press feedback on the count tabs: down or move tints the matching label with
     * app_hint_color_2, and up or cancel restores app_hint_color_1. Returning false leaves the
     * event unconsumed, so the view's own handling still runs and the click listener still fires.
     */
    private View.OnTouchListener touchHighlightListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    tintTabText(v, R.color.app_hint_color_2);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    tintTabText(v, R.color.app_hint_color_1);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private void tintTabText(View v, int color) {
        // Maps a container id to its label: ll_dynamic to dynamicText, ll_post to articleText and
        // ll_blog to blogText. Any other id is ignored.
        switch (v.getId()) {
            case R.id.ll_dynamic:
                dynamicText.setTextColor(getResources().getColor(color));
                break;
            case R.id.ll_post:
                articleText.setTextColor(getResources().getColor(color));
                break;
            case R.id.ll_blog:
                blogText.setTextColor(getResources().getColor(color));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(false);

        // Runs after the view is built and only starts the two requests; neither result is read in
        // this method.
        fetchInitialData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Refreshes only when the tab becomes visible; hiding it leaves the views as they are.
        // Social counts are fetched only when social features are enabled, which matches when
        // their tab is shown.
        if (getUserVisibleHint()) {
            // refresh user detail
            refreshUserDetail();

            if (AppConfig.getInstance().isSocialEnabled()) {
                // refresh social counts
                refreshSocialCounts();
            }
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Login state goes first and toggles which page is visible. refreshVerifyState then
        // updates the account line, the verification badge and the gender icon.
        refreshLoginState();
        refreshVerifyState();

    }

    /**
     * 获取社交相关的数量，设置到对应的TextView上
     */
    private void refreshSocialCounts() {
        // onNext casts each item to SocialContactCountEntity. Errors and completion are ignored,
        // so the counts keep their previous text when a request fails.
        MomentApiClient.getInstance().fetchSocialContactCount(new rx.Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                handleCountResult((SocialContactCountEntity) o);
            }

            private void handleCountResult(SocialContactCountEntity entity) {
                SocialContactCountEntity.ResultEntity result = entity.result;
                // Counts are written only for code 1 with a result present; for example,
                // momentCount 7 shows as "7" in tvDynamicNum.
                if (entity.code == 1 && result != null) {
                    tvDynamicNum.setText(String.valueOf(result.momentCount));
                    tvPostNum.setText(String.valueOf(result.postCount));
                    tvBlogNum.setText(String.valueOf(result.blogCount));
                }
            }
        });
    }

    /**
     * When logged in, minePage is shown with the avatar and name and loginPage is hidden.
     * Otherwise the pages swap and the profile fields are left untouched.
     */
    private void refreshLoginState() {
        if (UserSession.isLoggedIn()) {
            loginPage.setVisibility(View.GONE);
            minePage.setVisibility(View.VISIBLE);

            userAvatarView.setImageURI(ImageUriUtils.getUserAvatarUri(UserSession.getUser().getAvatar()));
            userNameView.setText(UserSession.getUser().getFullname());

            // The member icon is made INVISIBLE rather than GONE when not shown, so it keeps its
            // layout space.
            if (AppConfig.getInstance().isSocialEnabled() && UserSession.getUser().isMember()) {
                member.setVisibility(View.VISIBLE);
            } else {
                member.setVisibility(View.INVISIBLE);
            }
        } else {
            loginPage.setVisibility(View.VISIBLE);
            minePage.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.user_view, R.id.qr_code_image, R.id.ll_dynamic, R.id.ll_post, R.id.ll_blog})
    public void onClick(View view) {
        // Only the ll_post and ll_blog branches fill this bundle; the other branches pass null or
        // no bundle.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.user_view:
                // onActivityResult has no case for 3135, so returning from the update screen
                // triggers no refresh there.
                NavigationHelper.startArbitraryForResult(getActivity(), new UserUpdateFragment(), null, 3135);
                break;
            case R.id.qr_code_image:
                // Only passes a fixed text to MyApplication.st; no other screen is opened.
                MyApplication.st("二维码");
                break;
            case R.id.ll_dynamic:
                NavigationHelper.startArbitrary(getBasicActivity(), new MomentUserHomeFragment(), null);
                break;
            case R.id.ll_post:
                bundle.putString ("bundle_params_string_key_user_id", UserSession.getUser().getUserId());
                // Action type 3 and the current user's id are passed unchanged to PostFragment.
                bundle.putInt ("bundle_params_int_key_action_type", 3);
                NavigationHelper.startArbitrary(getBasicActivity(), new PostFragment (), bundle);
                break;
            case R.id.ll_blog:
                bundle.putString("bundle_params_string_key_title", getResString(
                        R.string.my_blog_list));
                bundle.putBoolean("bundle_params_string_key_hidden_share", true);

                // The blog list opens in X5WebActivity with sharing hidden and the address taken
                // from AppConfig.
                bundle.putString("bundle_params_string_key_link_address",
                        AppConfig.getInstance().getBlogListUrl());

                Intent intent = new Intent(getBasicActivity(), X5WebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }


    /**
     * verifyStatus becomes the item's right-hand text. Until UserSession reports the intro as
     * read, a tap opens the intro screen with request code 1235. After that, a tap opens
     * AlipayVerifyFragment when that flag is on, or else UserVerifyUploadFragment with request
     * code 12321, whose OK result refreshes verification if verifyStatus is then 2.
     */
    private void createAuthenticationItem(String verifyStatus) {
        authenticationItem =
                new PreferenceIconTextItem(getBasicActivity(), getResString(R.string.become_authenticated_user), verifyStatus,
                        R.drawable.info_ic_unauthentication, (new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (UserSession.hasReadVerifyIntro()) {
                            if (AppConfig.getInstance().isAlipayVerifyEnabled()) {
                                NavigationHelper.startArbitrary(Tab4Fragment.this.getBasicActivity(), new AlipayVerifyFragment(), null);

                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("bundle_params_verify_key_tips", 0);
                                NavigationHelper.startArbitraryForResult(Tab4Fragment.this.getBasicActivity(),
                                        new UserVerifyUploadFragment(), bundle, 12321);
                            }

                        } else {
                            NavigationHelper.startFragmentForResult(Tab4Fragment.this, new UserVerifyIntroFragment(), null, 1235);
                        }

                    }
                }));
    }

    /**
     * Requests the current user's detail. On each result, both refreshes run from UserSession
     * rather than from the entity's fields, and errors are ignored.
     */
    private void refreshUserDetail() {
        ApiClient.getInstance().getUserDetail(UserSession.getUser().userId,
                new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleDetailResult((UserDetailEntity) o);
                    }

                    private void handleDetailResult(UserDetailEntity entity) {
                        refreshVerifyState();
                        refreshLoginState();
                    }
                });
    }

    /**
     * Status -1 sets text_318 and the not-certified badge, and may re-add the item. Status 1 sets
     * the certified badge and hides preference2. Status 2 sets text_319 and the not-certified
     * badge, and any other value changes neither. For example, a user going from 1 back to -1 has
     * preference2 hidden, so showUnverifiedState makes it visible again and adds a new item.
     */
    private void refreshVerifyState() {
        User user = UserSession.getUser();
        setAccountText(user.userAccount);

        if (user != null) {
            if (user.verifyStatus == -1) {
                authenticationItem.setRightText(getResString(R.string.text_318));
                authenticationView.setImageResource(R.drawable.ic_not_certified);
                showUnverifiedState();
            } else if (user.verifyStatus == 1) {
                authenticationView.setImageResource(R.drawable.ic_authentication);
                preference2.setVisibility(View.GONE);
            } else if (user.verifyStatus == 2) {
                authenticationItem.setRightText(getResString(R.string.text_319));
                authenticationView.setImageResource(R.drawable.ic_not_certified);
            }
        } else {
            authenticationItem.setRightText(getResString(R.string.text_318));
            authenticationView.setImageResource(R.drawable.ic_not_certified);
        }

        User u = UserSession.getUser();
        // Gender -1 hides the icon; 1 shows info_ic_man, and any other value shows info_ic_woman.
        if (u != null && u.getGender() != -1) {
            userGender.setVisibility(View.VISIBLE);
            userGender.setImageResource((u.getGender() == 1) ? R.drawable.info_ic_man : R.drawable.info_ic_woman);
        } else {
            userGender.setVisibility(View.GONE);
        }

    }

    /**
     * Prefixes the account with AppConfig's user id label and ": ", and shows text_205 in place of
     * an empty or null account. For a label L and account u01, the text is "L: u01".
     */
    private void setAccountText(String account) {
        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig.getInstance().getUserIdName()).append(": ");
        if (TextUtils.isEmpty(account)) {
            sb.append(getString(R.string.text_205));
            userAccount.setText(sb);
        } else {
            sb.append(account);
            userAccount.setText(sb);
        }
    }

    /**
     * Acts only when preference2 is hidden: it shows the group again and adds a fresh item only if
     * the group is empty, so this method never adds a second item. postInvalidate asks the root to
     * redraw after the new child is added.
     */
    private void showUnverifiedState() {
        if (preference2.getVisibility() == View.GONE) {
            authenticationView.setImageResource(R.drawable.ic_not_certified);

            preference2.setVisibility(View.VISIBLE);
            if (preference2.getChildCount() == 0) {
                createAuthenticationItem(getResString(R.string.text_318));
                preference2.addPreferences(authenticationItem);
                rootView.postInvalidate();
            }
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results refresh login or verification state, and request 12321 refreshes only
        // when verifyStatus is now 2.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1234:
                    refreshLoginState();
                    break;
                case 12321:
                    if (UserSession.getUser() != null && UserSession.getUser().verifyStatus == 2) {
                        refreshVerifyState();
                    }
                    break;
            }
        }

        // This check sits outside the OK check, so leaving the message settings screen with any
        // result still updates the badge data.
        if (requestCode == 8252) {
            refreshNotificationBadge();
        }
    }

    @Subscribe
    public void handleRefreshVerifyInfo (C10009Entity entity) {
        // Finishing all stacked activities closes any open screens before refreshUserDetail
        // reloads verification and login state.
        ActivityStack.getInstance().finishAll();
        refreshUserDetail();
    }

    @Subscribe
    public void handleUserSign(SignInEntity entity) {
        refreshLoginState();
        // The account text is replaced with the bare result account, without the label prefix that
        // setAccountText adds; the next refreshVerifyState restores the prefixed form.
        if(entity != null && entity.code == 1) {
            userAccount.setText(entity.result.userAccount);
        }
    }

    @Subscribe
    public void handleUserDetail(UserDetailEntity entity) {
        // Reacts only to a successful detail for the current user; details of other users posted
        // on the bus are ignored.
        if (entity != null &&
                entity.code == 1 &&
                entity.result != null &&
                entity.result.getUserId() != null &&
                entity.result.getUserId().equals(UserSession.getUser().getUserId())) {
            refreshVerifyState();
        }
    }

    @Subscribe
    public void handleUserAuthenticateSuccess(P10000Action16Entity entity) {
        // Only action 16 triggers the two refreshes.
        if (entity != null && entity.action == 16) {
            refreshVerifyState();
            refreshLoginState();
        }
    }

    @Subscribe
    public void handleSocialNotifyBBs(PublicBBSHomeEntity entity) {
        PublicBBSHomeEntity.ResultEntity result = entity.result;
        if (entity != null &&
                entity.code == 1 &&
                result != null) {
            // The three BBS counts are stored under keys that refreshNotificationBadge adds
            // together.
            PreferenceStore.put("msg_notify_bbs_at_me",
                    Integer.valueOf(result.atSomeOneNum));
            PreferenceStore.put("msg_notify_bbs_reply_me",
                    Integer.valueOf(result.repyaNum));
            PreferenceStore.put("msg_notify_bbs_like_me",
                    Integer.valueOf(result.likeNum));
            refreshNotificationBadge();
        }
    }

    @Subscribe
    public void handleSocialNotifyPost(PostCountEntity entity) {
        if (entity != null &&
                entity.code == 1) {
            // Stores the article comment count that refreshNotificationBadge reads.
            PreferenceStore.put("msg_notify_article_comment",
                    Integer.valueOf(entity.postResultCount));
            refreshNotificationBadge();
        }
    }

    @Subscribe
    public void handleAction2(P10000Action2Entity entity) {
        refreshNotificationBadge();
    }

    @Subscribe
    public void pullNotification(NotificationCountEntity notificationEntity) {

        refreshNotificationBadge();
    }

    @Subscribe
    public void notifyMsgCount(P10000Action28Entity entity) {

        refreshNotificationBadge();
    }

    private void refreshNotificationBadge() {
        if (messageBadge == null) {
            messageBadge = messageItem.getBadgeView();
        }

        // unread total; computed but not shown on the badge
        int totalCount = PreferenceStore.getInt("prefs_notification_count", 0)
                - PreferenceStore.getInt("prefs_notification_count_read", 0);
        // For example, 10 notifications with 4 read, plus 1 reply, 2 likes, 0 mentions and 3
        // comments, gives 6 + 6 = 12.
        totalCount += PreferenceStore.getInt("msg_notify_bbs_reply_me", 0);
        totalCount += PreferenceStore.getInt("msg_notify_bbs_like_me", 0);
        totalCount += PreferenceStore.getInt("msg_notify_bbs_at_me", 0);
        totalCount += PreferenceStore.getInt("msg_notify_article_comment", 0);
    }

    /**
     * Public so other code can trigger the first load. It starts both requests without waiting,
     * and their responses are not handled here.
     */
    public void fetchInitialData() {
        BbsApi.getInstance().loadBbsNotifyCount();

        MomentApiClient.getInstance().fetchNotifications();
    }
}
