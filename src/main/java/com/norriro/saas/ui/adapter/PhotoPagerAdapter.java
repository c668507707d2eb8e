/*
 * Pages through full-size images in a RecyclerViewPager, one item per path string.
 * onBindViewHolder picks a loader by the path's prefix. Web paths and file or resource paths load
 * through Glide on SchedulerPools.backgroundScheduler and are shown on the main thread, while data
 * URIs are decoded at once by FileUtils. Each holder forwards zoom changes to the pager's
 * setChildIsTouch and closes the screen on a tap. A long press on a loaded web image passes its
 * bitmap, kept as the view's tag, to the OnPhotoLongClickListener.
 */
package com.norriro.saas.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.FileUtils;
import com.norriro.saas.ui.widget.PinchImageView;
import com.norriro.saas.ui.widget.recyclerviewpager.RecyclerViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

/**
 * @Description : 原图适配器
 * ----------------------------------
 */
public class PhotoPagerAdapter extends RecyclerView.Adapter {
  /**
   * Starts empty, so getItemCount is 0 until setImagePaths supplies a list.
   */
  private List<String> imagePaths = new ArrayList<>();
    /**
     * Set on every bind to the last bound position. This can differ from the page on screen when
     * neighbouring pages are bound ahead.
     */
    private int selectedPosition = -1;
    /**
     * Set to the screen size on each bind and read by the Glide calls on the background thread.
     */
    private int targetWidth, targetHeight;
    /**
     * Static, so the screen size is read once when the class loads and is not updated afterwards.
     */
    private static final int screenWidth = CommonUtils.getScreenWidth();
    private static final int screenHeight = CommonUtils.getScreenHeight();
    private Activity activity;
    private OnPhotoLongClickListener longClickListener;
    private RecyclerViewPager pager;

    public PhotoPagerAdapter(Activity activity, RecyclerViewPager pager){
        this.activity = activity;
        this.pager = pager;
    }

    public void setImagePaths(List<String> datas) {
        // A null or empty list is ignored, so the previous paths stay shown.
        if (datas != null && datas.size() > 0) {
            imagePaths = datas;
            notifyDataSetChanged();
        }
    }

    public void setLongClickListener(OnPhotoLongClickListener mlistener){
        this.longClickListener = mlistener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void
    onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        if(imagePaths==null||imagePaths.size()==0){
            return;
        }

        // A position outside the list or a blank path leaves the recycled view as it was.
        if(position<0||position>=imagePaths.size()){
            return;
        }

        String path = imagePaths.get(position);
        if(TextUtils.isEmpty(path)){
            return;
        }
        final Uri imageUri = Uri.parse(path);
        selectedPosition = position;
        targetWidth = screenWidth;
        targetHeight = screenHeight;
        if (viewHolder.imageView != null) {
            // A dark cover replaces whatever a recycled view showed before the new load finishes.
            viewHolder.imageView.setImageResource(R.color.dark_cover);
        }
        // startsWith("http") matches https URLs as well.
        if(imageUri.toString().startsWith("http")){//网络图
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            // The tag is cleared so a long press before this load finishes does nothing; the
            // listener acts only once a bitmap is in the tag.
            viewHolder.imageView.setTag(null);
            viewHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    if(longClickListener != null){
                        Object obj = v.getTag();
                        if(obj!=null){
                            Bitmap bitmap = (Bitmap) v.getTag();
                            // The bitmap's own size is sent along with it and the position bound
                            // here.
                            longClickListener.onLongClick2(bitmap,position,bitmap.getWidth(),bitmap.getHeight());
                        }
                    }
                    // The long press is consumed even when no listener is set or nothing has
                    // loaded.
                    return true;
                }
            });
            // Loads the bitmap with Glide on the background scheduler and delivers it on the
            // main thread. A failed load returns null, which onNext reports as a
            // failure.
            Observable.just(imageUri).filter(new Func1<Uri, Boolean>() {
                @Override public Boolean call(Uri uri) {
                    return uri != null;
                }
            }).map(new Func1<Uri, Bitmap>() {
                @Override public Bitmap call(Uri path) {
                    try {
                        // get() blocks the background thread until Glide delivers the bitmap at
                        // the screen-sized target, or throws.
                        return Glide.with(activity).load(path).asBitmap().into(targetWidth, targetHeight).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }).subscribeOn(SchedulerPools.backgroundScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable throwable) {
                    // Errors raised in the stream show the same failure message as a null bitmap.
                    MyApplication.st(R.string.original_photo_failed);
                }

                @Override public void onNext(Bitmap bitmap) {
                    // The holder may have been rebound to another page while loading; stale
                    // results are dropped.
                    if (viewHolder.getLayoutPosition() != position) return;
                    showBitmap(bitmap);
                }

                private void showBitmap(Bitmap bitmap) {
                    if (viewHolder.progressBar != null) viewHolder.progressBar.setVisibility(View.GONE);
                    if (bitmap != null) {
                        if (viewHolder.imageView != null){
                            viewHolder.imageView.setImageBitmap(bitmap);
                            // Storing the bitmap as the tag is what enables the long press above.
                            viewHolder.imageView.setTag(bitmap);
                        }
                    } else {
                      MyApplication.st(R.string.original_photo_failed);
                    }
                }
            });

        }else if(imageUri.toString().startsWith("data")){//内存中bitmap
            // Data URIs are decoded on the main thread, with no progress bar and no tag.
            Bitmap bitmap = FileUtils.decodeDataUri(imageUri.toString());
            viewHolder.imageView.setImageBitmap(bitmap);
        }else{//文件
            // File and resource paths load like web images, but this branch sets no long-press
            // listener.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            Observable.just(imageUri).filter(new Func1<Uri, Boolean>() {
                @Override public Boolean call(Uri uri) {
                    return uri != null;
                }
            }).map(new Func1<Uri, Bitmap>() {
                @Override public Bitmap call(Uri path) {
                    try {
                        if(path.toString().startsWith("file://")){
                            return Glide.with(activity).load(path).asBitmap().into(targetWidth,targetHeight).get();
                        } else if(path.toString().startsWith("android.resource")){
                            return Glide.with(activity).load(path).asBitmap().into(targetWidth,targetHeight).get();
                        }else{
                            File file = new File(path.toString());
                            return Glide.with(activity).load(file).asBitmap().into(targetWidth,targetHeight).get();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }).subscribeOn(SchedulerPools.backgroundScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable throwable) {
                  MyApplication.st(R.string.original_photo_failed);
                }

                @Override public void onNext(Bitmap bitmap) {
                    // Same stale-result check as the web branch.
                    if (viewHolder.getLayoutPosition() != position) return;
                    showBitmap(bitmap);
                }

                private void showBitmap(Bitmap bitmap) {
                    if (viewHolder.progressBar != null) viewHolder.progressBar.setVisibility(View.GONE);
                    if (bitmap != null) {
                        viewHolder.imageView.setImageBitmap(bitmap);
                        viewHolder.imageView.setTag(bitmap);
                    } else {
                      MyApplication.st(R.string.original_photo_failed);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }


    public class PhotoViewHolder extends RecyclerView.ViewHolder{
        /**
         * Listeners are set once when the holder is created, not on each bind.
         */
        public PinchImageView imageView;
        public ProgressBar progressBar;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (PinchImageView)itemView.findViewById(R.id.imageView);
            imageView.setOnScaleChangedListener(new PinchImageView.OnScaleChangedListener() {
                @Override public void onScaleChanged(boolean needBlockParent) {
                    if(pager!=null){
                        // The flag from the image's scale change goes straight to the pager, which
                        // keeps it until the next change.
                        pager.setChildIsTouch(needBlockParent);
                    }
                }
            });
          imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // A tap anywhere on the image closes the screen through finishWithPopOut.
              CommonUtils.finishWithPopOut(activity);
            }
          });
          progressBar = (ProgressBar)itemView.findViewById(R.id.progressbar);
        }
    }

    public interface OnPhotoLongClickListener{
        /**
         * Receives the loaded bitmap, the position bound when the listener was set, and the
         * bitmap's width and height.
         */
        void onLongClick2(Bitmap bitmap, int position,int ImageW, int ImageH);
    }
}
