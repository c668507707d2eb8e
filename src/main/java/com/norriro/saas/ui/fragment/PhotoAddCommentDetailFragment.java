/*
 * Shows one comment photo at full screen. The arguments supply the image URI and a Moment, and
 * loadImage runs once the activity is created. An http URI starts an AsyncTask that shows an 80dp
 * Fresco thumbnail and a progress bar, then fetches a screen-sized bitmap with Glide off the main
 * thread and hands it to the subsampling view. Any other URI goes straight to that view. onPause
 * cancels a running load and sets a flag that makes onResume start it again, and a confirmed
 * single tap on a ready image posts a ClickImageCallBackEvent on the application bus.
 */
package com.norriro.saas.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.Moment;
import com.norriro.saas.entities.event.ClickImageCallBackEvent;
import com.norriro.saas.utils.CommonUtils;

import java.util.concurrent.ExecutionException;

/***
 *  编辑高清评论大图
 */
public class PhotoAddCommentDetailFragment extends BasicFragment {

    @Bind(R.id.mImageView)
    SubsamplingScaleImageView mImageView;
    @Bind(R.id.simpledraweeview)
    SimpleDraweeView simpledraweeview;
    @Bind(R.id.progressbar)
    ProgressBar progressbar;
    /**
     * 手机屏幕高
     */
    int screenHeight = CommonUtils.getScreenHeight();
    /***
     * 手机屏幕宽度
     */
    int screenWidth = CommonUtils.getScreenWidth();
    private Uri imageUri;
    /**
     * Holds the running http download, or null when none is running or after onPause has cancelled
     * it.
     */
    private AsyncTask<String, Void, Bitmap> loadTask;
    /**
     * Set only when onPause cancels a running download; onResume uses it to restart the load.
     */
    private boolean loadCancelled;
    /**
     * Filled from the arguments; no other method here reads it.
     */
    private Moment moment;

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            // Each key is optional; when the URI key is missing imageUri stays null and loadImage
            // does nothing.
            if (bundle.containsKey("bundle_params_image_uri_key")) {
                imageUri = Uri.parse(bundle.getString("bundle_params_image_uri_key"));
            }
            if (bundle.containsKey("bundle_params_moment_data_key")) {
                moment = bundle.getParcelable("bundle_params_moment_data_key");
            }
        }

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_photo_add_comment_detail, container, false);
        ButterKnife.bind(this, convertView);
        return convertView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is false on the first resume, so this does not repeat the load that
        // onActivityCreated starts.
        if (loadCancelled && loadTask == null) {
            loadCancelled = false;
            loadImage();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadImage();
        initGestureDetector();
    }

    /**
     * 初始化手势
     */
    private void initGestureDetector() {
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // isReady stays false until an image has been set and decoded, so taps during
                // loading post nothing.
                if (mImageView != null && mImageView.isReady()) {
                    ClickImageCallBackEvent clickImageCallBackEvent = new ClickImageCallBackEvent();
                    clickImageCallBackEvent.setIsClick(true);
                    MyApplication.bus().post(clickImageCallBackEvent);
                }
                // Returning false leaves the tap unconsumed.
                return false;
            }
        });
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The view's own touch handling still runs whenever the detector returns false, so
                // pan and zoom keep working alongside tap detection.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a task that is still RUNNING is cancelled; a finished task is left alone and the
        // flag stays false.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
            loadCancelled = true;
        }
    }

    @OnClick(R.id.linearlayout)
    void showTopAndBottomView() {
    }

    private void loadImage() {
        if (imageUri != null) {
            // The prefix test matches both http and https addresses.
            if (imageUri.toString().startsWith("http")) {
                loadTask = new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        return loadBitmap((String[]) objects);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        showBitmap((Bitmap) o);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progressbar.setVisibility(View.VISIBLE);
                        simpledraweeview.setVisibility(View.VISIBLE);
                        // The thumbnail request uses the original URI with auto-rotate on, so it
                        // shows before the resized full image arrives.
                        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri).
                                setAutoRotateEnabled(true).build();

                        // Passing the old controller lets Fresco reuse it instead of building a
                        // new one.
                        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().
                                setOldController(simpledraweeview.getController()).
                                setImageRequest(imageRequest).build();
                        // The placeholder is sized to an 80dp square, converted to pixels and
                        // rounded up.
                        simpledraweeview.getLayoutParams().width = CommonUtils.dipToPxCeil(80.0F);
                        simpledraweeview.getLayoutParams().height = CommonUtils.dipToPxCeil(80.0F);
                        simpledraweeview.setController(controller);
                    }

                    protected Bitmap loadBitmap(String... path) {
                        try {
                            // get() blocks until Glide finishes, which is acceptable only because
                            // this runs on the background thread; into sizes the decoded bitmap to
                            // the screen.
                            return Glide.with(getActivity()).load(buildResizedUri(imageUri)).asBitmap().into(screenWidth, screenHeight).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        // A null result reaches showBitmap and triggers the failure toast.
                        return null;
                    }


                    protected void showBitmap(Bitmap bitmap) {
                        super.onPostExecute(bitmap);
                        // Each view is null-checked because onDestroyView unbinds the fields, and
                        // the task can finish after the view is gone.
                        if (progressbar != null) {
                            progressbar.setVisibility(View.GONE);
                        }
                        if (bitmap != null) {
                            if (simpledraweeview != null) {
                                simpledraweeview.setVisibility(View.GONE);
                            }
                            if (mImageView != null) {
                                mImageView.setImage(ImageSource.bitmap(bitmap));
                            }
                        } else {
                            MyApplication.st(getResString(R.string.original_photo_failed));
                        }
                    }
                };
                loadTask.execute();
            } else {
                // Non-http URIs are passed to the subsampling view, which decodes the image
                // itself, so no progress bar or thumbnail is shown.
                mImageView.setImage(ImageSource.uri(imageUri));
            }
        }
    }

    /**
     * 按屏幕尺寸拼接图片缩放参数
     */
    private Uri buildResizedUri(Uri imageUri) {
        // Example on a 1080×1920 screen: a.jpg?imageView2/0/w/100 is cut back to a.jpg, then
        // becomes a.jpg?imageView2/0/w/1080/h/1920/q/30.
        String imageUrl = imageUri.toString();
        if (imageUrl.startsWith("http")) {
            String result = "?imageView2/0/w/";
            // The check is > 0 rather than >= 0, so a marker at index 0 is not stripped; an http
            // URL never starts with the marker.
            if (imageUrl.indexOf(result) > 0) {
                imageUrl = imageUrl.substring(0, imageUrl.indexOf(result));
            }
            imageUri = Uri.parse(imageUrl + result + screenWidth + "/h/" + screenHeight + "/q/30");
        }
        return imageUri;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, which is why the load callbacks check them before
        // use.
        ButterKnife.unbind(this);
    }


}
