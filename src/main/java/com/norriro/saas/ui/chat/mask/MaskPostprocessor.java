/*
 * Shapes a decoded image with a drawable mask as a Fresco postprocessor. It draws the mask into a
 * new bitmap the size of the source, then paints the source over it with SRC_ATOP, so only pixels
 * that land on the mask's opaque parts remain. The cache key carries the mask's resource entry
 * name, so results made with different masks are cached apart.
 */
package com.norriro.saas.ui.chat.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.norriro.saas.utils.ImageShareUtils;

public class MaskPostprocessor extends BasePostprocessor {

    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        // SRC_ATOP keeps the alpha already on the canvas: source pixels show only where the mask
        // was drawn, and the rest stays transparent. The one Paint is shared by every instance.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    private Context appContext;
    private int maskResId;

    public MaskPostprocessor(Context context, int maskResId) {
        // Only the application context is kept; it is used to load the mask and to name the cache
        // key.
        this.appContext = context.getApplicationContext();
        this.maskResId = maskResId;
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {

        final Matrix matrix = new Matrix();
        CloseableReference<Bitmap> bitmapReference = bitmapFactory.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        // The new bitmap must hold alpha, or the areas the mask leaves empty would not stay
        // transparent.
        bitmapReference.get().setHasAlpha(true);

        Canvas canvas = new Canvas(bitmapReference.get());
        Drawable mask = ImageShareUtils.getDrawableCompat(appContext, maskResId);
        // The mask is stretched to the source size, so a 200x100 image gets a 200x100 mask.
        mask.setBounds(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        mask.draw(canvas);

        // This must follow mask.draw, because SRC_ATOP only keeps source pixels over what is
        // already on the canvas.
        canvas.drawBitmap(sourceBitmap, matrix, paint);
        // Hands back a new reference and closes the original here; the caller's pipeline closes
        // the returned one.
        CloseableReference<Bitmap> result = CloseableReference.cloneOrNull(bitmapReference);
        CloseableReference.closeSafely(bitmapReference);
        return result;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("mask=" + appContext.getResources().getResourceEntryName(maskResId));
    }

}
