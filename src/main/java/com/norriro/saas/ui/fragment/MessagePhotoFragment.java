/*
 * Shows images full screen in a horizontal pager. Arguments supply the viewed image URI, a source
 * tag, a no-change-url flag and a message key. With a key, loadPhotos queries the local message
 * database on a background thread for image messages of one channel and scrolls to the page
 * matching the URI. Without a key, only the URI is shown. A long press decodes any QR code in the
 * background, then shows a bottom-sheet menu. handleMenuItem acts on the chosen entry using the
 * bitmap, URI and QR text cached by showPhotoMenu.
 */
package com.norriro.saas.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.widget.recyclerviewpager.RecyclerViewPager;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.ImageShareUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class MessagePhotoFragment extends BasicFragment {

    @Bind(R.id.recycler_viewpager)
    RecyclerViewPager mRecyclerViewPager;

    /**
     * showPhotoMenu compares this by reference to decide whether the cached qrCode still belongs
     * to the pressed image.
     */
    private Bitmap bitmap;//被选中图片
    /**
     * Text decoded from bitmap; null before decoding or when no code was found.
     */
    private String qrCode;

    /**
     * Set only by loadPhotos and may be null; showPhotoMenu reads it when the pager holds more
     * than one image.
     */
    private List<String> imageUrls;
    private com.norriro.saas.ui.adapter.PhotoPagerAdapter photoAdapter;

    private Uri imageUri;//查看的图片
    private boolean noChangeUrl = false;//url不替换
    private String sourceFragmentTag; //来源Fragment Tag
    private String msgInfo; //消息基本信息，用于过滤
    /**
     * Stays -1 unless a loaded message matches imageUri; showPhotos uses it as the scroll target.
     */
    private int currentIndex = -1;

    /**
     * Created on the first long press and reused afterwards, with its scan entry shown or hidden
     * on each use.
     */
    private CustomMenuSheetView menuSheet;
    /**
     * Kept so that onDestroyView can cancel a database query still in flight.
     */
    private Subscription loadSubscription;

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Each value is read only when its key is present, so a missing key leaves the field at
        // its current value; for noChangeUrl that is false.
        if (bundle.containsKey("bundle_params_string_key_image_uri")) {
            imageUri = Uri.parse(bundle.getString("bundle_params_string_key_image_uri"));
        }
        if (bundle.containsKey("source_fragment_tag")) {
            sourceFragmentTag = bundle.getString("source_fragment_tag");
        }
        if (bundle.containsKey("no_change_url")) {
            noChangeUrl = bundle.getBoolean("no_change_url", false);
        }
        if (bundle.containsKey("bundle_params_msginfo")) {
            msgInfo = bundle.getString("bundle_params_msginfo");
        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPager();
    }

    private void setupPager() {
        LinearLayoutManager llm =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewPager.setLayoutManager(llm);
        photoAdapter =
                new com.norriro.saas.ui.adapter.PhotoPagerAdapter(
                        getBasicActivity(), mRecyclerViewPager);
        mRecyclerViewPager.setAdapter(photoAdapter);
        mRecyclerViewPager.setHasFixedSize(true);
        mRecyclerViewPager.setLongClickable(true);
        photoAdapter.setLongClickListener(new com.norriro.saas.ui.adapter.PhotoPagerAdapter.OnPhotoLongClickListener() {
            @Override
            public void onLongClick2(Bitmap bitmap, int pos, int w, int h) {
                // w and h are passed through to handleMenuItem for sharing by URL.
                showPhotoMenu(bitmap, pos,w,h);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The full-screen flags are set on the window before super runs, and the action bar is
        // hidden after it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.onActivityCreated(savedInstanceState);
        ((BasicActivity) getActivity()).getSupportActionBar().hide();
        // Picks the mode: a single image without a message key, or the channel's image list with
        // one.
        if (TextUtils.isEmpty(msgInfo)) {
            showSingleImage();
        } else {
            loadPhotos();
        }
    }

    private void loadPhotos() {
        loadSubscription = Observable.just(msgInfo)
                .map(new Func1<String, List<String>>() {
                    @Override
                    public List<String> call(String msginfo) {
                        if (!TextUtils.isEmpty(msginfo)) {
                            try {
                                //msgInfo由ltseq和channel_id组成
                                String[] value = msginfo.split("#####################");
                                // Only a key that splits into exactly two parts is queried: the
                                // start sequence first and the channel id second. Any other key
                                // makes the function return null.
                                if (value != null && value.length == 2) {
                                    Dao<Message, String> messageDao = MyApplication.getDataBaseHelper().getMessageDao();
                                    QueryBuilder<Message, String> queryBuilder = messageDao.queryBuilder();
                                    Where<Message, String> where = queryBuilder.where();
                                    String userId = UserSession.getUser().userId;
                                    // The query needs all of the following: the channel id
                                    // matches, readLimit is null or contains ",userId,", _status
                                    // is neither -1 nor -3, media_type is 4, and ltseq is at least
                                    // the start value. With readLimit ",a,b," and userId b, the
                                    // pattern "%,b,%" matches.
                                    queryBuilder.orderBy("ltseq", true); //按消息id的升序排列
                                    where.and(
                                            where.eq("channel_id", value[1]),
                                            where.isNull("readLimit")
                                                    .or()
                                                    .like("readLimit", "%," + userId + ",%"),
                                            where.ne("_status", -1),
                                            where.ne("_status", -3),
                                            where.eq("media_type", 4),
                                            where.ge("ltseq", value[0])
                                    );
                                    List<Message> msgs = queryBuilder.query();
                                    if (msgs != null && msgs.size() > 0) {
                                        List<String> list = new ArrayList<>();
                                        for (int i = 0, count = msgs.size(); i < count; i++) {
                                            // Messages with empty content are not added to the
                                            // list.
                                            if (!TextUtils.isEmpty(msgs.get(i).content)) {
                                                if (imageUri != null && imageUri.toString().equals(Uri.parse(msgs.get(i).content).toString())) {
                                                    // Records the loop index of the message whose
                                                    // content parses to the same URI string as imageUri.
                                                    currentIndex = i;
                                                }
                                                list.add(msgs.get(i).content);
                                            }
                                        }
                                        return list;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Also reached when the query finds nothing or an exception was caught, so
                        // onNext then receives null.
                        return null;
                    }
                })
                .subscribeOn(SchedulerPools.backgroundScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<String> urls) {
                        // May be null, in which case the adapter is given null paths.
                        imageUrls = urls;
                        showPhotos();
                    }
                });
    }

    private void showPhotos() {
        photoAdapter.setImagePaths(imageUrls);
        // Uses the index recorded during the query; it stays -1 when nothing matched.
        mRecyclerViewPager.scrollToPosition(currentIndex);
    }

    private void showSingleImage() {
        List<String> list = new ArrayList<>();
        // A null imageUri leaves the list empty.
        if (imageUri != null) {
            list.add(imageUri.toString());
        }
        photoAdapter.setImagePaths(list);
    }

    //展示图片菜单
    private void showPhotoMenu(Bitmap bitmap, int position, final int w, final int h) {
        // With more than one page, the pressed position picks the URL, so the save and send
        // actions use the image actually shown.
        if (photoAdapter != null && photoAdapter.getItemCount() > 1) {
            imageUri = Uri.parse(imageUrls.get(position));
        }
        if (bitmap != this.bitmap) {
            // A different bitmap invalidates the cached text, so the else branch below decodes
            // again.
            qrCode = null;
        }
        this.bitmap = bitmap;
        // The sheet is built only while the fragment is attached, and only once.
        if (isAdded() && menuSheet == null) {
            menuSheet = new CustomMenuSheetView(getBasicActivity(), CustomMenuSheetView.MenuSheetType.LIST, getResString(R.string.picture_operation),
                    item -> handleMenuItem(w, h, item));
            menuSheet.inflateMenu(R.menu.picture_operation);
        }
        // A decoded QR code is cached, so later long presses on the same image skip decoding.
        if (qrCode != null) {
            menuSheet.getMenu().findItem(R.id.scan_QRcode).setVisible(true);
            menuSheet.updateMenu();
            getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheet);
        } else {
            // Decoding runs on the background pool, and the result comes back on the main thread
            // to update the sheet.
            Observable.just(this.bitmap)
                    .map(new Func1<Bitmap, String>() {
                        @Override
                        public String call(Bitmap bitmap) {
                            return ImageShareUtils.decodeQrCode(bitmap);
                        }
                    })
                    .subscribeOn(SchedulerPools.backgroundScheduler)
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
                            // The scan entry is shown only when a code was decoded.
                            if (s != null) {
                                qrCode = s;
                                menuSheet.getMenu().findItem(R.id.scan_QRcode).setVisible(true);
                                menuSheet.updateMenu();
                                getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheet);
                            } else {
                                // The sheet is reused, so the scan entry must be hidden explicitly
                                // when this image has no code.
                                menuSheet.getMenu().findItem(R.id.scan_QRcode).setVisible(false);
                                menuSheet.updateMenu();
                                getBasicActivity().getBottomSheetLayout().showWithSheetView(menuSheet);
                            }
                        }
                    });
        }
    }

    boolean handleMenuItem(int w, int h, MenuItem item) {
        // The sheet is dismissed before any action runs.
        if (getBasicActivity().getBottomSheetLayout().isSheetShowing()) {
            getBasicActivity().getBottomSheetLayout().dismissSheet();
        }
        switch (item.getItemId()) {
            case R.id.scan_QRcode: //扫描QRcode
                // Passes the text cached when the sheet was shown.
                ImageShareUtils.handleScanResult(qrCode, getBasicActivity());
                break;
            case R.id.store: //保存到相册
                // Only http(s) images are saved; for other URIs the entry does nothing.
                if (imageUri.toString().startsWith("http")) {
                    ImageShareUtils.saveBitmapWithPermission(bitmap, getBasicActivity());
                }
                break;
            case R.id.send_to_friend:
                if (imageUri.toString().startsWith("http")) {
                    // Without the flag, the image URL is shared with the bitmap's own size; with
                    // it, the URL is shared with the w and h from the long press.
                    if (!noChangeUrl) {
                        ImageShareUtils.shareImageToChannel(getBasicActivity(), bitmap.getWidth(), bitmap.getHeight(), imageUri.toString());
                    } else {
                        ImageShareUtils.shareImageUrlToChannel(getBasicActivity(), imageUri.toString(), w, h);
                    }
                } else {
                    MyApplication.st(getResString(R.string.transmit_failed));
                }
                break;
        }
        // Every menu item counts as handled, including ids not listed here.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Closes the hosting activity and returns true, so the default back handling is skipped.
        CommonUtils.finishWithPopOut(getActivity());
        return true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadSubscription != null) {
            // Cancels a pending query, so its onNext cannot reach the pager after the views are
            // gone.
            loadSubscription.unsubscribe();
        }
        // Clears the bound pager field through the generated binder.
        ButterKnife.unbind(this);
    }
}
