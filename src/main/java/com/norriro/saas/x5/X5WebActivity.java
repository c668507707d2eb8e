package com.norriro.saas.x5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.course.view.CoursePlanFragment;
import com.norriro.saas.entities.event.HideMoreButtonEvent;
import com.norriro.saas.entities.event.PurchasedCourseEvent;
import com.norriro.saas.entities.event.PurchasedVIPEvent;
import com.norriro.saas.entities.event.X5EnterChannelCallback;
import com.norriro.saas.entities.event.X5PostLikeEvent;
import com.norriro.saas.entities.event.X5ShareImage;
import com.norriro.saas.entities.event.X5ShareMsgEvent;
import com.norriro.saas.entities.event.X5ShowCameraEvent;
import com.norriro.saas.entities.event.X5ShowImage;
import com.norriro.saas.entities.event.X5UpdateTitleEvent;
import com.norriro.saas.entities.event.X5UpdateWebInfoEvent;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragment;
import com.norriro.saas.ui.fragment.MessagePhotoFragment;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.utils.WeChatShare;
import com.norriro.saas.utils.upload.ImageUploader;

import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * In-app browser: shows the page named by "bundle_params_string_key_link_address" in the Tencent X5
 * web view (the system web view where no X5 core is installed), with the app's cookies, the JS
 * bridge X5JSBridge (as window.Android), the image long-press menu and a share menu behind the
 * "More" button.
 * <p>
 * Other extras: bundle_params_string_key_title (a fixed title; without it the page's title is
 * shown), bundle_params_string_key_hidden_share (no "More" button), bundle_params_boolean_key_hidden
 * (no forwarding into a chat, for pages opened before sign-in), bundle_params_string_key_user_id
 * (the publisher of an article; the title carries the publisher's label),
 * bundle_params_string_key_cover / _description (the share card) and bundle_params_string_key_liketype
 * (the post's like state; a change comes back to the caller as "postid" / "likeType").
 * <p>
 * Bus events from the bridge are handled while this page is in front; they may come on the bridge's
 * thread, so view work is put on the UI thread.
 */
public class X5WebActivity extends BasicActivity implements X5WebViewClientInterface, X5WebChromeClientInterface {

    /** The name the app's pages call the bridge by, e.g. window.Android.updateTitle(json). */
    public static final String JS_BRIDGE_NAME = "Android";

    private Toolbar mToolbar;
    private BottomSheetLayout bottomSheetLayout;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mRefreshLayout;
    private IWXAPI api;

    private String linkAddress;
    private String title;
    private boolean hiddenShare;
    private boolean hiddenForward;
    private boolean hideMore;
    private String userId;
    private String shareTitle;
    private String shareCover;
    private String shareDescription;
    private int likeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arbitrary_navigation);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            linkAddress = extras.getString("bundle_params_string_key_link_address");
            title = extras.getString("bundle_params_string_key_title");
            hiddenShare = extras.getBoolean("bundle_params_string_key_hidden_share", false);
            hiddenForward = extras.getBoolean("bundle_params_boolean_key_hidden", false);
            userId = extras.getString("bundle_params_string_key_user_id");
            shareCover = extras.getString("bundle_params_string_key_cover");
            shareDescription = extras.getString("bundle_params_string_key_description");
            likeType = extras.getInt("bundle_params_string_key_liketype", 0);
        }

        String appId = AppConfig.getInstance().getWeixinId();
        api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);

        initWebView();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title, userId);
        }
        if (!TextUtils.isEmpty(linkAddress)) {
            CommonUtils.syncWebCookies(mWebView, linkAddress);
            mWebView.loadUrl(linkAddress);
        }
    }

    private void initWebView() {
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.addJavascriptInterface(new X5JSBridge(this), JS_BRIDGE_NAME);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                onPageStart(webView, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                X5WebActivity.this.onPageFinished(webView, url);
            }

            /**
             * Web links stay in this view, with the cookies synced for their domain; other schemes
             * (tel:, mailto:, app links) go to the app that handles them.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    CommonUtils.syncWebCookies(webView, url);
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                X5WebActivity.this.onProgressChanged(webView, progress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                X5WebActivity.this.onReceivedTitle(webView, title);
            }
        });
        mWebView.setOnLongClickListener(new X5LongPressListenerWrapper(mWebView, this));

        FrameLayout container = (FrameLayout) findViewById(R.id.layout_fragment_container);
        // Pull to refresh is a developer-mode switch.
        if (MyApplication.isWebViewPtrEnable()) {
            mRefreshLayout = new SwipeRefreshLayout(this);
            mRefreshLayout.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
                @Override
                public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                    return mWebView.getView().canScrollVertically(-1);
                }
            });
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mWebView.reload();
                }
            });
            container.addView(mRefreshLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            container.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);
        container.addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(3), Gravity.TOP));
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onPageStart(WebView webView, String url) {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        mProgressBar.setVisibility(View.GONE);
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        mProgressBar.setProgress(progress);
        mProgressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    /**
     * The page's title is shown unless the opener fixed one.
     */
    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if (TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(title)) {
            setTitle(title, userId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web, menu);
        menu.findItem(R.id.action_overflow).setVisible(!hiddenShare && !hideMore);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_overflow) {
            showShareSheet();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Share menu: forward the page into a chat, send it to WeChat or to WeChat Moments.
     */
    private void showShareSheet() {
        CustomMenuSheetView menuSheetView = new CustomMenuSheetView(this, CustomMenuSheetView.MenuSheetType.LIST, R.string.share_to_friend, new CustomMenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }
                switch (item.getItemId()) {
                    case R.id.send_to_friend:
                        forwardToChat();
                        break;
                    case R.id.send_to_wx:
                        shareToWeChat(getShareUrl(), getShareTitle(), shareDescription, shareCover, SendMessageToWX.Req.WXSceneSession);
                        break;
                    case R.id.send_to_circle:
                        shareToWeChat(getShareUrl(), getShareTitle(), shareDescription, shareCover, SendMessageToWX.Req.WXSceneTimeline);
                        break;
                }
                return true;
            }
        });
        menuSheetView.inflateMenu(R.menu.picture_operation);
        menuSheetView.getMenu().findItem(R.id.send_to_friend).setVisible(!hiddenForward);
        menuSheetView.getMenu().findItem(R.id.send_to_wx).setVisible(true);
        menuSheetView.getMenu().findItem(R.id.send_to_circle).setVisible(true);
        menuSheetView.getMenu().findItem(R.id.store).setVisible(false);
        menuSheetView.getMenu().findItem(R.id.scan_QRcode).setVisible(false);
        menuSheetView.updateMenu();
        bottomSheetLayout.showWithSheetView(menuSheetView);
    }

    private String getShareUrl() {
        String url = mWebView.getUrl();
        return TextUtils.isEmpty(url) ? linkAddress : url;
    }

    private String getShareTitle() {
        if (!TextUtils.isEmpty(shareTitle)) {
            return shareTitle;
        }
        return TextUtils.isEmpty(title) ? mWebView.getTitle() : title;
    }

    /**
     * Sends the page as a link message to a chat picked in ChannelSelectFragment.
     */
    private void forwardToChat() {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_params_int_key_action_type", 4);
        bundle.putString("collection_type_url", getShareUrl());
        bundle.putString("collection_type_title", getShareTitle());
        bundle.putString("collection_type_cover", shareCover);
        bundle.putString("collection_type_Description", shareDescription);
        NavigationHelper.startArbitrary(this, new ChannelSelectFragment(), bundle);
    }

    private void shareToWeChat(String url, String title, String description, String cover, int scene) {
        if (!api.isWXAppInstalled()) {
            MyApplication.st(R.string.wx_not_install);
            return;
        }
        WeChatShare.shareWebpage(this, api, url, title, description, cover, scene);
    }

    @Subscribe
    public void handleShareImage(X5ShareImage event) {
        shareTitle = event.title;
        shareCover = event.url;
        shareDescription = event.desc;
    }

    /**
     * The page's own share card and publisher.
     */
    @Subscribe
    public void handleUpdateWebInfo(X5UpdateWebInfoEvent event) {
        shareTitle = event.title;
        shareCover = event.cover;
        shareDescription = event.description;
        if (!TextUtils.isEmpty(event.publisherId)) {
            userId = event.publisherId;
        }
    }

    @Subscribe
    public void handleUpdateTitle(final X5UpdateTitleEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                title = event.title;
                setTitle(event.title, userId);
            }
        });
    }

    /**
     * A page's shareToWX(options): options carries title, description, url, cover and scene
     * (0 = a WeChat chat, 1 = WeChat Moments).
     */
    @Subscribe
    public void handleShareMsg(final X5ShareMsgEvent event) {
        if (event.json == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareToWeChat(event.json.optString("url", getShareUrl()), event.json.optString("title", getShareTitle()),
                        event.json.optString("description", shareDescription), event.json.optString("cover", shareCover),
                        event.json.optInt("scene", SendMessageToWX.Req.WXSceneSession));
            }
        });
    }

    @Subscribe
    public void handleShowImage(X5ShowImage event) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_params_string_key_image_uri", event.imgUrl);
        NavigationHelper.startArbitraryPop(this, new MessagePhotoFragment(), bundle);
    }

    /**
     * A page's openCamera(count, maxCount): up to maxCount - count pictures are picked, uploaded,
     * and each picture's URL is handed to the page's onCameraResult(url).
     */
    @Subscribe
    public void handleShowCamera(X5ShowCameraEvent event) {
        PhotoPicker.builder()
                .setPhotoCount(event.maxCount - event.count)
                .setShowCamera(true)
                .setShowGif(false)
                .start(this, REQUEST_CODE_GALLERY);
    }

    @Subscribe
    public void handleHideMoreButton(HideMoreButtonEvent event) {
        hideMore = event.hidden == 1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                supportInvalidateOptionsMenu();
            }
        });
    }

    /**
     * The course was bought on its page: its native page opens in place of this one.
     */
    @Subscribe
    public void handlePurchasedCourse(PurchasedCourseEvent event) {
        Bundle bundle = new Bundle();
        bundle.putString("course_id", String.valueOf(event.courseId));
        NavigationHelper.startArbitrary(this, new CoursePlanFragment(), bundle);
        finish();
    }

    /**
     * The user is a member (the page says so after a purchase): the session knows it at once.
     */
    @Subscribe
    public void handlePurchasedVIP(PurchasedVIPEvent event) {
        if (UserSession.getUser() != null) {
            UserSession.getUser().isMember = 1;
        }
    }

    /**
     * A page asked for a chat the user is not in.
     */
    @Subscribe
    public void handleEnterChannel(X5EnterChannelCallback event) {
        if (event.result == 0) {
            MyApplication.st(R.string.text_79);
        }
    }

    /**
     * A like or unlike of the post: the opener (PostFragment, request 257) gets it back.
     */
    @Subscribe
    public void handlePostLike(X5PostLikeEvent event) {
        if (event.likeType != likeType) {
            likeType = event.likeType;
            Intent data = new Intent();
            data.putExtra("postid", event.postid);
            data.putExtra("likeType", event.likeType);
            setResult(RESULT_OK, data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null) {
            List<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (photos != null) {
                for (String photo : photos) {
                    new ImageUploader(null, photo, null, 121231).execute(new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String url, int width, int height) {
                            mWebView.loadUrl("javascript:onCameraResult('" + url + "')");
                        }

                        @Override
                        public void onFailure() {
                            MyApplication.st(R.string.request_fail);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        MyApplication.bus().register(this);
    }

    @Override
    protected void onPause() {
        MyApplication.bus().unregister(this);
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public Toolbar getToolBar() {
        return mToolbar;
    }

    @Override
    public BottomSheetLayout getBottomSheetLayout() {
        return bottomSheetLayout;
    }
}
