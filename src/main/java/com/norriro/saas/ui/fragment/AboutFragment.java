package com.norriro.saas.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.R;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.PingEntity;
import com.norriro.saas.entities.event.PhoenixEvent;
import com.norriro.saas.ui.activities.AppUpdaterActivity;
import com.norriro.saas.ui.activities.HTTPInterfaceActivity;
import com.norriro.saas.ui.development.DevModeFragment;
import com.norriro.saas.ui.widget.PreferenceTextItem;
import com.norriro.saas.ui.widget.Preferences;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.x5.X5WebActivity;

import java.util.List;

/**
 * 「关于」页面
 */
public class AboutFragment extends BasicFragment {
    @Bind(R.id.preference0)
    Preferences preferences;
    @Bind(R.id.app_version)
    TextView appVersionView;
    @Bind(R.id.copyright_cn)
    TextView copyrightCN;
    @Bind(R.id.copyright_en)
    TextView copyrightEN;
    @Bind(R.id.app_logo)
    ImageView appLogo;
    /**
     * Shared by all three tap handlers and set back to 1 whenever a tap falls outside the window,
     * so it counts the taps since lastTapTime.
     */
    private int tapCount = 0;
    /**
     * Marks the start of the current tap window, not the time of the latest tap; 0 means there is
     * no window, so the next tap opens a new one.
     */
    private long lastTapTime = 0;
    /**
     * Kept as fields so onVersionTouch can show or hide these items after they have been added to
     * preferences.
     */
    private PreferenceTextItem devModeItem;
    private PreferenceTextItem devSettingsItem;
    private PingEntity.PingAppInfo pingAppInfo;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container,
                                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about,
                container,
                false);
        // Runs AboutFragment$$ViewBinder.bind, so every @Bind field is set before onViewCreated
        // uses it.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pingAppInfo = new PingEntity.PingAppInfo();
        pingAppInfo.xml2Entity();

        appVersionView.setText(AppConfig.getInstance().getAppNameCn() + " " + CommonUtils.getAppVersionName());

        copyrightCN.setText(getString(R.string.text_copy_right_cn, pingAppInfo.companyNameCN));
        copyrightEN.setText(getString(R.string.text_copy_right_en, pingAppInfo.companyNameEN)
                + " " +
                getString(R.string.text_all_rights_reserved));

        // Each lambda returns its handler's result, so ACTION_DOWN is reported as handled and the
        // view goes on receiving the rest of that gesture.
        copyrightCN.setOnTouchListener((v, event) -> onCopyrightTouch(v, event));
        appLogo.setOnTouchListener((v, event) -> onAppLogoTouch(v, event));

        // Created here but added to preferences further down; its visibility is set only after the
        // whole list is built.
        devModeItem = new PreferenceTextItem(getContext(),
                getResString(R.string.pop_menu_dev_mode),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBasicActivity(),
                                HTTPInterfaceActivity.class);
                        startActivity(intent);
                    }
                });

        // Hidden with devModeItem: opens the developer settings page.
        devSettingsItem = new PreferenceTextItem(getContext(),
                getResString(R.string.dev_mode_settings),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationHelper.startArbitrary(getBasicActivity(), new DevModeFragment(), null);
                    }
                });

        appVersionView.setOnTouchListener((v, event) -> onVersionTouch(v, event));

        // Adds five items in display order: service protocol, privacy protocol, update check, then
        // the two developer entries, which stay hidden unless the preference flag is set.
        preferences.addPreferences(
                new PreferenceTextItem(getContext(),
                        getResString(R.string.service_protocol),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // X5WebActivity receives the title, a flag that hides sharing, and
                                // the page link under these keys.
                                Bundle bundle = new Bundle();
                                bundle.putString(
                                        "bundle_params_string_key_title",
                                        getResString(R.string.service_protocol));
                                bundle.putBoolean(
                                        "bundle_params_string_key_hidden_share", true);
                                bundle.putString(
                                        "bundle_params_string_key_link_address",
                                        pingAppInfo.serviceUrl);

                                Intent intent = new Intent(getBasicActivity(), X5WebActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }), new PreferenceTextItem(getContext(),
                        getResString(R.string.private_protocol),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString(
                                        "bundle_params_string_key_title",
                                        getResString(R.string.private_protocol));
                                bundle.putBoolean(
                                        "bundle_params_string_key_hidden_share", true);
                                bundle.putString(
                                        "bundle_params_string_key_link_address",
                                        pingAppInfo.privateUrl);

                                Intent intent = new Intent(getBasicActivity(), X5WebActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }),
                new PreferenceTextItem(getContext(),
                        getResString(R.string.text_184),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without a network the click does nothing and shows no message.
                                if (MyApplication.hasNetwork()) {
                                    rx.Observable<List<PingEntity>> pingEntityObservable = ApiClient.getInstance()
                                            .pingServer();
                                    // pingServer may return null, and then the click ends here.
                                    if (pingEntityObservable != null) {
                                        pingEntityObservable.subscribe(new rx.Subscriber<List<PingEntity>>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                e.printStackTrace();
                                            }

                                            @Override
                                            public void onNext(List<PingEntity> pingEntitys) {
                                                onPingResult(pingEntitys);
                                            }

                                            public void onPingResult(List<PingEntity> pingEntitys) {
                                                // Only the first entity is used; a null or empty
                                                // list, a null mValue or a false formatValue ends
                                                // the check without any message.
                                                if (null != pingEntitys && pingEntitys.size() > 0) {
                                                    PingEntity pingEntity = pingEntitys.get(0);
                                                    if (null != pingEntity.mValue) {
                                                        if (pingEntity.formatValue()) {
                                                            // Example: with preUpdateVersion 12 and version code
                                                            // 10, the updater starts with latest version 12 and
                                                            // the current code 10 as its minimum version.
                                                            if (pingEntity.result.preUpdateVersion >
                                                                    CommonUtils.getAppVersionCode()) {
                                                                startAppUpdater(pingEntity.result.preUpdateVersion,
                                                                        CommonUtils.getAppVersionCode(),
                                                                        pingEntity.result.preUpdateUrl);
                                                            }

                                                            // This is checked apart from the branch above, so
                                                            // with preUpdateVersion 12, androidBuildLatest 9 and
                                                            // version code 10, both the updater and the text_183
                                                            // toast appear.
                                                            if (pingEntity.result.androidBuildLatest <=
                                                                    CommonUtils.getAppVersionCode()) {
                                                                MyApplication.st(getResString(R.string.text_183));
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        });
                                    }
                                }
                            }
                        }),
                devModeItem, devSettingsItem);

        // 初始化开发者模式菜单可见性
        boolean develop = PreferenceStore.getBoolean("prefs_force_enable_develop",
                false);
        // This is the same flag that onVersionTouch flips, so the developer items keep their state
        // across visits.
        devModeItem.setVisibility(develop ? View.VISIBLE : View.GONE);
        devSettingsItem.setVisibility(develop ? View.VISIBLE : View.GONE);

    }

    final boolean onCopyrightTouch(View v, MotionEvent event) {
        boolean handled = false;

        int eventAction = event.getAction();
        if (eventAction == MotionEvent.ACTION_DOWN) {
            handled = true;
            long time = System.currentTimeMillis();

            // Example: a first tap at time T sets lastTapTime to T; taps up to T+3000 raise the
            // count, and a tap at T+3500 restarts it at 1 with a new window.
            if ((lastTapTime != 0) && (time - lastTapTime <= 3000)) {
                tapCount++;
            } else {
                lastTapTime = time;
                tapCount = 1;
            }

            if (tapCount >= 7) {
                // Only the count is reset, not lastTapTime, so further taps inside the same window
                // count up again from 1.
                tapCount = 0;

                // The result is handled like the update item's, except that the toast condition
                // compares preUpdateVersion rather than androidBuildLatest.
                ApiClient.getInstance()
                        .checkServerStatus()
                        .subscribe(new rx.Subscriber<List<PingEntity>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(List<PingEntity> pingEntitys) {
                                onPingResult(pingEntitys);
                            }

                            public void onPingResult(List<PingEntity> preUpdateEntity) {
                                if (null != preUpdateEntity && preUpdateEntity.size() > 0) {
                                    PingEntity pingEntity = preUpdateEntity.get(0);
                                    if (null != pingEntity.mValue) {
                                        if (pingEntity.formatValue()) {
                                            if (pingEntity.result.preUpdateVersion > CommonUtils.getAppVersionCode()) {
                                                startAppUpdater(pingEntity.result.preUpdateVersion,
                                                        CommonUtils.getAppVersionCode(),
                                                        pingEntity.result.preUpdateUrl);
                                            }

                                            // This is the exact negation of the check above, so
                                            // each valid result either starts the updater or shows
                                            // text_183, never both.
                                            if (pingEntity.result.preUpdateVersion <=
                                                    CommonUtils.getAppVersionCode()) {
                                                MyApplication.st(getResString(R.string.text_183));
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
        }

        return handled;
    }

    /**
     * Ten ACTION_DOWN taps within one window open a non-cancelable list of environment names;
     * choosing one stores it, signs the user out and posts PhoenixEvent.
     */
    boolean onAppLogoTouch(View v, MotionEvent event) {
        boolean handled = false;
        int eventAction = event.getAction();

        if (eventAction == MotionEvent.ACTION_DOWN) {
            handled = true;
            long time = System.currentTimeMillis();

            if (lastTapTime != 0 && time - lastTapTime <= 3000) {
                tapCount += 1;
            } else {
                lastTapTime = time;
                tapCount = 1;
            }

            if (tapCount >= 10) {
                // Index 2 is stored as "pre" instead of its label; every other index stores the
                // label as shown.
                final String[] values = {"tst", "dev", "release", "pro"};
                final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(
                        new android.support.v7.view.ContextThemeWrapper(getBasicActivity(), R.style.AlertDialogStyle
                        ))
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setItems(values, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String value;
                                if (which == 2) {
                                    value = "pre";
                                } else {
                                    value = values[which];
                                }

                                PreferenceStore.put(
                                        "prefs_environment_prefix", (Object) value);
                                // The prefix is saved before signing out and posting PhoenixEvent,
                                // so it is already stored when those run.
                                UserSession.signOut();
                                MyApplication.bus()
                                        .post(new PhoenixEvent());
                            }
                        })
                        .create();
                // Back presses and outside touches do not close it; only the cancel button or an
                // item does.
                dialog.setCancelable(false);
                dialog.show();
                // Clearing lastTapTime makes the next tap start a fresh count at 1, so an eleventh
                // tap does not reopen the dialog.
                lastTapTime = 0;
            }
        }
        return handled;
    }

    /**
     * Ten taps on the version text within one window flip prefs_force_enable_develop and show or
     * hide both developer items to match.
     */
    boolean onVersionTouch(View v, MotionEvent event) {
        boolean handled = false;
        int eventAction = event.getAction();

        if (eventAction == MotionEvent.ACTION_DOWN) {
            handled = true;
            long time = System.currentTimeMillis();

            if (lastTapTime != 0 && time - lastTapTime <= 3000) {
                tapCount += 1;
            } else {
                //重新统计次数
                lastTapTime = time;
                tapCount = 1;
            }

            if (tapCount >= 10) {
                boolean develop = PreferenceStore.getBoolean(
                        "prefs_force_enable_develop", false);
                PreferenceStore.put("prefs_force_enable_develop",
                        Boolean.valueOf(!develop));
                // develop holds the value from before the flip: true hides the items and false
                // shows them, which matches the stored !develop.
                devModeItem.setVisibility(develop ? View.GONE
                        : View.VISIBLE);
                devSettingsItem.setVisibility(develop ? View.GONE : View.VISIBLE);

                lastTapTime = 0;
            }
        }

        return handled;
    }

    /**
     * Both callers pass the current version code as minVersion; the updater is told not to launch
     * the main activity afterwards.
     */
    private void startAppUpdater(int latestVersion, int minVersion, String downloadUrl) {
        Intent intent = new Intent(getBasicActivity(), AppUpdaterActivity.class);
        intent.putExtra("intent_params_int_key_build_latest_version",
                latestVersion);
        intent.putExtra("intent_params_int_key_build_min_version",
                minVersion);
        intent.putExtra("intent_params_string_key_download_url",
                downloadUrl);
        intent.putExtra("intent_params_boolean_key_need_launch_main_activity",
                false);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Titles the host activity with the about string once the activity has been created.
        getBasicActivity().setTitle(getResString(R.string.about));
    }
}
