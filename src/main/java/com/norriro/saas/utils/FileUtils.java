package com.norriro.saas.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.norriro.saas.MyApplication;
import com.norriro.saas.entities.event.DownloadFileEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * File, cache-path and image-file helpers. Image paths may be plain paths or "file://" URIs.
 */
public class FileUtils {

    /**
     * A folder of that name under the app's external files dir (internal files dir when there is
     * no external storage), created when missing.
     */
    public static File getStorageDir(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The folder that compressed previews are written into; compressToFile makes a new file in it.
     */
    public static File getPreviewDir() {
        File dir = new File(CommonUtils.getAppDataDir(MyApplication.getInstance()), "preview");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A new empty jpg file in the preview folder.
     */
    public static File createTempImageFile() {
        try {
            return File.createTempFile("image", ".jpg", getPreviewDir());
        } catch (IOException e) {
            e.printStackTrace();
            return new File(getPreviewDir(), System.currentTimeMillis() + ".jpg");
        }
    }

    public static File getFile(String path) {
        return new File(path);
    }

    public static String getMimeType(String path) {
        return URLConnection.guessContentTypeFromName(path);
    }

    /**
     * Where a downloaded url is kept inside dir: the file is named by the MD5 of the url.
     */
    public static String buildCachePath(String dir, String url) {
        return dir + File.separator + Md5Utils.md5(url);
    }

    /**
     * Downloads url to path, then posts a DownloadFileEvent on the bus: completed, or not when the
     * download failed.
     */
    public static void downloadFile(String url, String path) {
        FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                MyApplication.bus().post(new DownloadFileEvent(true));
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                MyApplication.bus().post(new DownloadFileEvent(false));
            }
        }).start();
    }

    /**
     * The image file as a jpeg part; the part's name is given by the caller in the form, so name
     * and index are not used for the body.
     */
    public static RequestBody buildImageRequestBody(String path, String name, int index) {
        return RequestBody.create(MediaType.parse("image/jpeg"), new File(toLocalPath(path)));
    }

    /**
     * The file Fresco keeps in its disk cache for the uri, or null when it is not cached.
     */
    public static File getCachedFile(Uri uri) {
        try {
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache()
                    .getResource(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null));
            return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes, under root, every file last modified before time; folders are kept.
     */
    public static void deleteFilesBefore(File root, long time) {
        File[] children = root.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteFilesBefore(child, time);
            } else if (child.lastModified() < time) {
                child.delete();
            }
        }
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Whole seconds of a local audio or video file; 0 when it cannot be read.
     */
    public static long getVideoDurationSeconds(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Width and height of an image file, read without decoding its pixels.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(toLocalPath(path), options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Decodes the image at the smallest power-of-two sample that keeps it at least width x height.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        String localPath = toLocalPath(path);
        int[] size = getImageSize(localPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (size[0] / (options.inSampleSize * 2) >= width && size[1] / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(localPath, options);
    }

    /**
     * Writes the bitmap as jpeg into target, or into a new file inside target when it is a folder.
     * Returns the written file, or null when writing failed.
     */
    public static File compressToFile(Bitmap bitmap, int quality, File target) {
        FileOutputStream out = null;
        try {
            File file = target.isDirectory() ? File.createTempFile("preview", ".jpg", target) : target;
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A compressed copy of the image for upload (at most about 1080 x 1920, quality 80), or null
     * when it cannot be decoded.
     */
    public static File compressImage(String path) {
        Bitmap bitmap = decodeBitmap(path, 1080, 1920);
        return bitmap == null ? null : compressToFile(bitmap, 80, createTempImageFile());
    }

    /**
     * Loads a picked image from its uri string (content: or file:).
     */
    public static Bitmap loadBitmap(String uriString) {
        InputStream in = null;
        try {
            in = MyApplication.getInstance().getContentResolver().openInputStream(Uri.parse(uriString));
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes a "data:image/...;base64," url.
     */
    public static Bitmap decodeDataUri(String dataUri) {
        byte[] bytes = android.util.Base64.decode(dataUri.substring(dataUri.indexOf("base64,") + "base64,".length()), android.util.Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Writes the image of a "data:image/...;base64," url to the app's temp folder and returns its
     * path, or null when writing failed.
     */
    public static String saveDataUrlToFile(String dataUrl) {
        byte[] bytes = android.util.Base64.decode(dataUrl.substring(dataUrl.indexOf("base64,") + "base64,".length()), android.util.Base64.DEFAULT);
        File dir = new File(CommonUtils.getAppDataDir(MyApplication.getInstance()), "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, Md5Utils.md5(dataUrl) + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String toLocalPath(String path) {
        return path.startsWith("file:") ? Uri.parse(path).getPath() : path;
    }
}
