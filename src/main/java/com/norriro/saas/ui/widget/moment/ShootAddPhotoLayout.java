/*
 * Lays out photo thumbnails as a vertical stack of rows of up to four square cells, with an add
 * button after the last photo while fewer than nine are shown. setPhotos copies the paths, and
 * rebuildGrid throws away and recreates every row. Each cell's click goes to the
 * OnItemClickListener, with photos reporting their position in the copied list. Fresco decodes the
 * thumbnails from local files at the cell size.
 */
package com.norriro.saas.ui.widget.moment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.norriro.saas.R;
import com.norriro.saas.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShootAddPhotoLayout extends LinearLayout {

    /**
     * Side of each square cell. itemSpacing is the gap to the right of a cell, and below a row
     * unless that row is the last.
     */
    private int imageSize = CommonUtils.dipToPxCeil(62.0F);
    private int itemSpacing = CommonUtils.dipToPxCeil(8.0F);
    private List<String> photoPaths = new ArrayList<>();

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        public void onPhotoClick(int photoIndex);
        public void onAddClick();
    }

    public ShootAddPhotoLayout(Context context) {
        super(context);
        init();
    }

    public ShootAddPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShootAddPhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public ShootAddPhotoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * The paths are copied, so later changes to the caller's list do not alter the grid. A null
     * list throws NullPointerException.
     */
    public void setPhotos(List<String> photoPaths) {
        this.photoPaths.clear();
        this.photoPaths.addAll(photoPaths);
        rebuildGrid();
    }

    /**
     * Returns the internal list itself, not a copy. The cast holds because the field is created as
     * an ArrayList. Changing the returned list does not rebuild the grid.
     */
    public ArrayList<String> getPhotos() {
        return (ArrayList<String>) this.photoPaths;
    }

    private void rebuildGrid() {
        removeAllViews();

        // Plus one for add button.
        int totalPhoto = photoPaths.size() == 9 ? 9 : photoPaths.size() + 1;

        // If photo number is less than 5, there will only be one row.
        addView(createPhotoRow(photoPaths.subList(0, photoPaths.size() < 4 ? photoPaths.size() : 4)),
                createColumnParams(totalPhoto < 5));

        // If photo number is greater than or equal to 5, there will at least be two rows.
        if (totalPhoto >= 5) {

            // If the photo number is 5, there must be a full first-row and an add-button-only second row.
            if (totalPhoto == 5) {
                addView(createPhotoRow(null), createColumnParams(true));
            } else {
                // Covers photos five to eight. With 5 to 7 photos, the row ends with the add
                // button and is the last row. With 8 or more, it is full and gets a bottom margin.
                addView(createPhotoRow(photoPaths.subList(4, photoPaths.size() < 8 ? photoPaths.size() : 8)),
                        createColumnParams(totalPhoto < 9));
            }
        }

        // A third row holds only the add button with eight photos, or the ninth photo without
        // an add button.
        if (totalPhoto >= 9) {
            // Photos past the ninth are never shown, because this third row takes only index 8.
            if (photoPaths.size() == 8) {
                addView(createPhotoRow(null), createColumnParams(true));
            } else {
                addView(createRowLayout(photoPaths.subList(8, 9), false), createColumnParams(true));
            }
        }
    }

    private LinearLayout.LayoutParams createColumnParams(boolean isColumnLastOne) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, imageSize);
        if (!isColumnLastOne) {
            params.bottomMargin = itemSpacing;
        }
        return params;
    }

    private LinearLayout createPhotoRow(final List<String> pictures) {
        return createRowLayout(pictures, true);
    }

    private LinearLayout createRowLayout(final List<String> pictures, boolean appendAddButton) {
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(HORIZONTAL);
        // At most four photos go in a row, and the fourth cell has no right margin because it ends
        // the row.
        for (int i = 0; pictures != null && i < pictures.size() && i < 4; i++) {
            rowLayout.addView(createPhotoView(pictures.get(i)), createRowCellParams(i == 3 ? true : false));
        }

        // The add button appears only in a row with fewer than four photos, and as the row's last
        // cell it gets no right margin. Example: two photos plus the button give margins after the
        // first and second cells only.
        if (appendAddButton && (pictures == null || pictures.size() < 4)) {
            rowLayout.addView(createAddButton(), createRowCellParams(true));
        }

        return rowLayout;
    }

    private ImageView createAddButton() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.sns_add_item));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onAddClick();
                }
            }
        });
        return imageView;
    }

    private SimpleDraweeView createPhotoView(final String path) {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
        // ResizeOptions asks Fresco to decode the file at about the cell size instead of its full
        // resolution.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
                .setResizeOptions(new ResizeOptions(imageSize, imageSize))
                .build();
        PipelineDraweeController draweeController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController())
                .setImageRequest(imageRequest)
                .build();
        simpleDraweeView.setController(draweeController);

        simpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The index is looked up at click time in the current list. If a path appears
                    // twice, the first position is reported.
                    itemClickListener.onPhotoClick(photoPaths.indexOf(path));
                }
            }
        });
        return simpleDraweeView;
    }

    private LinearLayout.LayoutParams createRowCellParams(boolean isRowLastOne) {
        LayoutParams params = new LayoutParams(imageSize, imageSize);
        if (!isRowLastOne) {
            params.rightMargin = itemSpacing;
        }
        return params;
    }
}
