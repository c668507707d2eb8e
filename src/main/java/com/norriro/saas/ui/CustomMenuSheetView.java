/*
 * Shows the items of an Android Menu as rows in a ListView. Menu resources are inflated into a
 * private Menu, rebuildEntries flattens it into MenuEntry rows (plain items, submenu headers and
 * separators), and the inner MenuAdapter draws those rows. The entries list is shared state:
 * rebuildEntries writes it and the adapter reads it by position. The adapter is created only when
 * the view attaches to a window, so rows built earlier appear on attach, and later rebuilds notify
 * it. Clicks on enabled plain items go to the optional OnMenuItemClickListener as their MenuItem.
 */
package com.norriro.saas.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.MenuRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.norriro.saas.R;
import com.norriro.saas.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Built only through the constructors below, which take a menu type and listener, so the lint
 * check for the standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public class CustomMenuSheetView extends FrameLayout {

    /**
     * Flat row list derived from menu by rebuildEntries; the adapter reads it by position, so
     * changes to it must be followed by notifyDataSetChanged.
     */
    private ArrayList<MenuEntry> entries = new ArrayList<>();
    private ListView listView;
    private final TextView titleView;

    /**
     * Default offset to top padding of list view.
     */
    protected final int defaultPaddingTop;
    private int columnWidthDp = 100;

    private MenuAdapter adapter;
    /**
     * Holds the real MenuItems; inflateMenu appends to it and getMenu exposes it, and direct edits
     * need updateMenu before they show.
     */
    private Menu menu;
    private final MenuSheetType menuType;

    /**
     * Interface definition for a callback to be invoked when a menu item is
     * clicked.
     */
    public interface OnMenuItemClickListener {
        /**
         * Callback method to be invoked when an item in this menu has been
         * clicked.
         *
         * @param item The item that was clicked
         * @return true if the event was handled, false otherwise
         */
        boolean onMenuItemClick(MenuItem item);
    }

    /**
     * Menu sheet type.
     */
    public enum MenuSheetType {
        /**
         * List
         */
        LIST,
        /**
         * Grid
         */
        GRID
    }

    /**
     * Builds instance of {@code CustomMenuSheetView} with given type and optional title.
     *
     * @param context The current context.
     * @param menuType Type of sheet (list or grid).
     * @param title Optional menu title.
     */
    public CustomMenuSheetView(Context context, MenuSheetType menuType, @Nullable CharSequence title, final OnMenuItemClickListener listener) {
        super(context);
        // Takes the Menu instance a PopupMenu creates so MenuInflater has a standard Menu to fill;
        // the PopupMenu itself is not kept.
        menu = new PopupMenu(context, null).getMenu();
        this.menuType = menuType;
        inflate(context, R.layout.list_sheet_view, this);
        // Assumes the inflated layout's root is a LinearLayout; the cast throws ClassCastException
        // otherwise.
        LinearLayout root = (LinearLayout)getChildAt(0);
        View dirvider = new View(getContext());
        dirvider.setBackgroundColor(getContext().getResources().getColor(R.color.divider));
        // Inserts a one-pixel divider at index 1, directly after the root's first child.
        root.addView(dirvider, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        listView = (ListView) findViewById(R.id.list);
        listView.setDivider(new ColorDrawable(getContext().getResources().getColor(R.color.divider)));
        listView.setDividerHeight(1);
        // Clears the list padding; defaultPaddingTop is read after this, so it is 0 and setTitle's
        // top padding ends up either 0 or 8dp.
        listView.setPadding(0, 0, 0, 0);
        if (listener != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Separator and header rows report isEnabled false, so ListView does not click
                    // them and this is always a plain MenuItem; the handler's boolean result is
                    // ignored.
                    listener.onMenuItemClick(adapter.getEntry(position).getItem());
                }
            });
        }

        titleView = (TextView) findViewById(R.id.title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(17.0f);
        // Must be read before setTitle runs, since setTitle offsets the list padding from it.
        defaultPaddingTop = listView.getPaddingTop();

        setTitle(title);

        // The shadow's shape comes from the outline set in onSizeChanged.
        ViewCompat.setElevation(this, CommonUtils.dpToPx(16));
    }

    /**
     * Builds instance of {@code CustomMenuSheetView} with given type and optional title.
     *
     * @param context The current context.
     * @param menuType Type of sheet (list or grid).
     * @param titleRes Optional menu title resource id.
     */
    public CustomMenuSheetView(Context context, MenuSheetType menuType, @StringRes int titleRes, final OnMenuItemClickListener listener) {
        // The string is resolved right away, so titleRes must be a valid string resource id.
        this(context, menuType, context.getString(titleRes), listener);
    }

    /**
     * Inflates a menu resource into this menu sheet. Existing items in the menu
     * will not be modified or removed.
     *
     * @param menuRes Menu xml resource id.
     */
    public void inflateMenu(@MenuRes int menuRes) {
        // Passing -1 skips inflation but still rebuilds, so it also serves as a refresh of the
        // rows.
        if(menuRes != -1) {
            MenuInflater inflater = new MenuInflater(getContext());
            inflater.inflate(menuRes, menu);
        }
        rebuildEntries();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh adapter on each attach; it reads entries directly, so rows built before attach
        // show now without another rebuild.
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
    }

    @SuppressLint("NewApi")
    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // setOutlineProvider exists only from API 21, so older devices keep the default outline.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // A new provider on every size change, because each provider keeps the size it was built
        // with.
        setOutlineProvider(new RectOutlineProvider(w, h));
    }

    @TargetApi(21)
    static class RectOutlineProvider extends ViewOutlineProvider {

        int width;
        int height;

        RectOutlineProvider(int w, int h) {
            width = w;
            height = h;
        }

        @Override public void getOutline(View view, Outline outline) {
            // Full-bounds rectangle, used as the shape of the elevation shadow.
            outline.setRect(0, 0, width, height);
        }
    }

    /**
     * Flattens menu into rows: hidden items are dropped, a change of group id adds a separator,
     * and a submenu with visible items becomes separator, its own item as header when titled, its
     * visible children, then a separator unless it is the last top-level item. Example: A in group
     * 0, B in group 1, then a titled submenu S with visible X and Y as last item gives A,
     * separator, B, separator, S, X, Y.
     */
    private void rebuildEntries() {
        entries.clear();
        // Starts at 0, so a first item whose group id is not 0 gets a leading separator.
        int currentGroupId = 0;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;

            if (item.hasSubMenu()) {
                SubMenu subMenu = item.getSubMenu();
                // A submenu with no visible items is skipped whole, header included.
                if (!subMenu.hasVisibleItems()) continue;

                entries.add(MenuEntry.SEPARATOR);
                if (!TextUtils.isEmpty(item.getTitle())) {
                    entries.add(MenuEntry.of(item));
                }
                for (int subI = 0, size = subMenu.size(); subI < size; subI++) {
                    MenuItem subMenuItem = subMenu.getItem(subI);
                    if (subMenuItem.isVisible()) {
                        entries.add(MenuEntry.of(subMenuItem));
                    }
                }
                // Compares with the top-level count, so a submenu in the last position gets no
                // trailing separator.
                if (i != menu.size() - 1) {
                    entries.add(MenuEntry.SEPARATOR);
                }
            } else {
                int groupId = item.getGroupId();
                if (groupId != currentGroupId) {
                    entries.add(MenuEntry.SEPARATOR);
                }
                entries.add(MenuEntry.of(item));
                // Only plain items update the tracked group; submenus leave it unchanged.
                currentGroupId = groupId;
            }
        }
        // There is no adapter before the first attach, so there is nothing to notify yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Return this menu.
     *
     * @return The underlying menu
     */
    @SuppressWarnings("unused")
    public Menu getMenu() {
        // Changes made through this Menu are not shown until updateMenu is called.
        return menu;
    }

    /**
     * Force a rebuild of the displayed items.
     */
    @SuppressWarnings("unused")
    public void updateMenu() {
        rebuildEntries();
    }

    /**
     * Returns current menu type.
     *
     * @return Menu type.
     */
    public MenuSheetType getMenuType() {
        return menuType;
    }

    /**
     * Sets menu title.
     *
     * @param resId Title string resource.
     */
    public void setTitle(@StringRes int resId) {
        setTitle(getResources().getText(resId));
    }

    /**
     * Sets menu title.
     *
     * @param title Title text.
     */
    public void setTitle(CharSequence title) {
        // The padding is set from defaultPaddingTop each time,
        // so repeated empty titles don't stack.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
            listView.setPadding(listView.getPaddingLeft(),
                    defaultPaddingTop,
                    listView.getPaddingRight(),
                    listView.getPaddingBottom());
        } else {
            titleView.setVisibility(GONE);
            // Without a title the list starts 8dp lower; the title's old text stays in the view,
            // only hidden.
            listView.setPadding(listView.getPaddingLeft(),
                    defaultPaddingTop + CommonUtils.dpToPx(8),
                    listView.getPaddingRight(),
                    listView.getPaddingBottom());
        }
    }

    /**
     * Define column width for menu of type MenuSheetType.GRID
     *
     * @param columnWidthDp width in pixels (density independent)
     */
    public void setColumnWidthDp(int columnWidthDp) {
        this.columnWidthDp = columnWidthDp;
    }

    /**
     * Returns menu title text or empty string if no title was set.
     *
     * @return Title text.
     */
    public CharSequence getTitle() {
        // Reads the TextView directly, so after an empty setTitle this still returns the text set
        // before.
        return titleView.getText();
    }

    private static class MenuEntry {

        /**
         * Shared marker row with no item; isSeparator compares by identity, so of(null) is not
         * treated as a separator.
         */
        private static final MenuEntry SEPARATOR = new MenuEntry(null);

        private final MenuItem item;

        private MenuEntry(MenuItem item) {
            this.item = item;
        }

        public static MenuEntry of(MenuItem item) {
            return new MenuEntry(item);
        }

        public boolean isSeparator() {
            return this == SEPARATOR;
        }

        public MenuItem getItem() {
            return item;
        }

        public boolean isSelectable() {
            // Only enabled leaf items are clickable; separators (null item) and submenu headers
            // are not.
            return item != null && !item.hasSubMenu() && item.isEnabled();
        }
    }

    private class MenuAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        public MenuAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override public int getCount() {
            return entries.size();
        }

        public MenuEntry getEntry(int position) {
            return entries.get(position);
        }

        @Override public Object getItem(int i) {
            return getEntry(i);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public int getViewTypeCount() {
            // Must cover each value getItemViewType returns: 0 plain item, 1 submenu header, 2
            // separator; ListView reuses views only within the same type.
            return 3;
        }

        @Override public int getItemViewType(int position) {
            MenuEntry item = getEntry(position);
            // The separator check comes first because a separator's item is null.
            return item.isSeparator() ? 2 : (item.getItem().hasSubMenu() ? 1 : 0);
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {

            MenuEntry item = getEntry(position);
            // A non-null convertView comes from a row of this same type, so the casts and tags
            // below match.
            int viewType = getItemViewType(position);

            switch (viewType) {
            case 0: {
                ItemViewHolder holder;
                if (convertView == null) {
                    // First use of this row view: the holder is built once and kept in the tag.
                    convertView = inflater.inflate(R.layout.sheet_list_item, parent, false);
                    holder = new ItemViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) convertView.getTag();
                }
                holder.bind(item);
                break;
            }
            case 1: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.sheet_list_item_subheader, parent,
                            false);
                }
                // Assumes the subheader layout's root is itself a TextView.
                TextView subHeader = (TextView) convertView;
                subHeader.setText(item.getItem().getTitle());
                break;
            }
            case 2: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.sheet_list_item_separator, parent,
                            false);
                }
                // Separators need no binding.
                break;
            }
            }

            return convertView;
        }

        @Override public boolean areAllItemsEnabled() {
            // Makes ListView ask isEnabled for each row, so separators and headers cannot be
            // clicked or selected.
            return false;
        }

        @Override public boolean isEnabled(int position) {
            return getEntry(position).isSelectable();
        }

        /**
         * Holder class for menu row items.
         */
        class ItemViewHolder {

            final ImageView iconView;
            final TextView labelView;


            ItemViewHolder(View root) {
                iconView = (ImageView) root.findViewById(R.id.icon);
                labelView = (TextView) root.findViewById(R.id.label);
                // LayoutParams here resolves to FrameLayout's, so both views must sit in a
                // FrameLayout; the 19dp and 55dp margins are set once per inflated row and kept
                // when it is reused.
                FrameLayout.LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
                lp.leftMargin = CommonUtils.dpToPx(19);
                lp = (LayoutParams)labelView.getLayoutParams();
                lp.leftMargin = CommonUtils.dpToPx(55);
                labelView.setTextColor(getResources().getColor(R.color.text_tips));
            }

            public void bind(MenuEntry item) {
                // A null icon clears the image, so a reused row does not keep the previous item's
                // icon.
                iconView.setImageDrawable(item.getItem().getIcon());
                labelView.setText(item.getItem().getTitle());
            }
        }
    }
}
