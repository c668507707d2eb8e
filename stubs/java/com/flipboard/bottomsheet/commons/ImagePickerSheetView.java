// Stand-in for Flipboard bottomsheet commons (com.flipboard.bottomsheet.commons), not served by any registry: only the members this app calls.
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet with a title and a grid of tiles: an optional camera tile, an optional picker tile and the
 * most recent images on the device (newest first, at most maxItems). Image tiles are drawn by the
 * ImageProvider; a tap hands the tile to the OnTileSelectedListener.
 */
public class ImagePickerSheetView extends LinearLayout {

    public interface ImageProvider {
        void onProvideImage(ImageView imageView, Uri imageUri, int size);
    }

    public interface OnTileSelectedListener {
        void onTileSelected(ImagePickerTile selectedTile);
    }

    public static class ImagePickerTile {
        static final int IMAGE = 1;
        static final int CAMERA = 2;
        static final int PICKER = 3;

        final Uri imageUri;
        final int tileType;

        ImagePickerTile(Uri imageUri, int tileType) {
            this.imageUri = imageUri;
            this.tileType = tileType;
        }

        public Uri getImageUri() {
            return imageUri;
        }

        public boolean isImageTile() {
            return tileType == IMAGE;
        }

        public boolean isCameraTile() {
            return tileType == CAMERA;
        }

        public boolean isPickerTile() {
            return tileType == PICKER;
        }
    }

    private final List<ImagePickerTile> tiles = new ArrayList<>();

    protected ImagePickerSheetView(final Builder builder) {
        super(builder.context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        final int size = builder.context.getResources().getDisplayMetrics().widthPixels / 3;

        TextView titleView = new TextView(builder.context);
        titleView.setText(builder.title);
        titleView.setPadding(size / 8, size / 8, size / 8, size / 8);
        addView(titleView);

        if (builder.showCameraOption) {
            tiles.add(new ImagePickerTile(null, ImagePickerTile.CAMERA));
        }
        if (builder.showPickerOption) {
            tiles.add(new ImagePickerTile(null, ImagePickerTile.PICKER));
        }
        Cursor cursor = null;
        try {
            cursor = builder.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext() && tiles.size() < builder.maxItems) {
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
                tiles.add(new ImagePickerTile(uri, ImagePickerTile.IMAGE));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        GridView grid = new GridView(builder.context);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return tiles.size();
            }

            @Override
            public ImagePickerTile getItem(int position) {
                return tiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImagePickerTile tile = tiles.get(position);
                if (tile.isCameraTile()) {
                    view.setImageResource(android.R.drawable.ic_menu_camera);
                } else if (tile.isPickerTile()) {
                    view.setImageResource(android.R.drawable.ic_menu_gallery);
                } else if (builder.imageProvider != null) {
                    builder.imageProvider.onProvideImage(view, tile.getImageUri(), size);
                }
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (builder.onTileSelectedListener != null) {
                    builder.onTileSelectedListener.onTileSelected(tiles.get(position));
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public static class Builder {
        final Context context;
        int maxItems = 25;
        String title;
        OnTileSelectedListener onTileSelectedListener;
        ImageProvider imageProvider;
        boolean showCameraOption = true;
        boolean showPickerOption = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxItems(int maxItems) {
            this.maxItems = maxItems;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnTileSelectedListener(OnTileSelectedListener onTileSelectedListener) {
            this.onTileSelectedListener = onTileSelectedListener;
            return this;
        }

        public Builder setImageProvider(ImageProvider imageProvider) {
            this.imageProvider = imageProvider;
            return this;
        }

        public Builder setShowCameraOption(boolean showCameraOption) {
            this.showCameraOption = showCameraOption;
            return this;
        }

        public Builder setShowPickerOption(boolean showPickerOption) {
            this.showPickerOption = showPickerOption;
            return this;
        }

        public ImagePickerSheetView create() {
            return new ImagePickerSheetView(this);
        }
    }
}
