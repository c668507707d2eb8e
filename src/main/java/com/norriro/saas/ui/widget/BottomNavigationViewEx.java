package com.norriro.saas.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * BottomNavigationView (design 25.3.1) with the extras the main screen uses: pages of a ViewPager
 * follow the items, label and icon sizes, and the shifting mode and animation switched off. The
 * design library keeps these in private fields, which are reached by reflection.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    /**
     * Set while an item click moves the pager, so the page change does not select the item again.
     */
    private boolean navigating;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Item i shows page i: a click turns the pager, a swipe selects the item.
     */
    public void setupWithViewPager(final ViewPager viewPager) {
        setOnNavigationItemSelectedListener(new OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                for (int i = 0; i < getMenu().size(); i++) {
                    if (getMenu().getItem(i) == item) {
                        navigating = true;
                        viewPager.setCurrentItem(i, false);
                        navigating = false;
                        break;
                    }
                }
                return true;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!navigating && position < getMenu().size()) {
                    setSelectedItemId(getMenu().getItem(position).getItemId());
                }
            }
        });
    }

    /**
     * Label size in sp, for the selected and the unselected label alike.
     */
    public void setTextSize(float sp) {
        for (BottomNavigationItemView button : getButtons()) {
            ((TextView) getField(button, "mSmallLabel")).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            ((TextView) getField(button, "mLargeLabel")).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
        getMenuView().updateMenuView();
    }

    /**
     * Icon size in dp.
     */
    public void setIconSize(int dpWidth, int dpHeight) {
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, getResources().getDisplayMetrics());
        for (BottomNavigationItemView button : getButtons()) {
            ImageView icon = (ImageView) getField(button, "mIcon");
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.width = width;
            params.height = height;
            icon.setLayoutParams(params);
        }
        getMenuView().updateMenuView();
    }

    /**
     * Without animation the selected item neither grows its label nor shifts its icon; with it,
     * the design library's own behaviour stays.
     */
    public void enableAnimation(boolean enable) {
        if (!enable) {
            for (BottomNavigationItemView button : getButtons()) {
                TextView small = (TextView) getField(button, "mSmallLabel");
                TextView large = (TextView) getField(button, "mLargeLabel");
                setField(button, "mShiftAmount", 0);
                setField(button, "mScaleUpFactor", 1f);
                setField(button, "mScaleDownFactor", 1f);
                large.setTextSize(TypedValue.COMPLEX_UNIT_PX, small.getTextSize());
            }
            getMenuView().updateMenuView();
        }
    }

    /**
     * Shifting mode of the whole bar: with it on, the selected item is wider than the others.
     */
    public void enableShiftingMode(boolean enable) {
        setField(getMenuView(), "mShiftingMode", enable);
        getMenuView().updateMenuView();
    }

    /**
     * Shifting mode of the items: with it on, only the selected item shows its label.
     */
    public void enableItemShiftingMode(boolean enable) {
        for (BottomNavigationItemView button : getButtons()) {
            button.setShiftingMode(enable);
        }
        getMenuView().updateMenuView();
    }

    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        return getButtons()[position];
    }

    private BottomNavigationMenuView getMenuView() {
        return (BottomNavigationMenuView) getField(this, "mMenuView");
    }

    private BottomNavigationItemView[] getButtons() {
        BottomNavigationItemView[] buttons = (BottomNavigationItemView[]) getField(getMenuView(), "mButtons");
        return buttons == null ? new BottomNavigationItemView[0] : buttons;
    }

    private static Object getField(Object target, String name) {
        try {
            return findField(target.getClass(), name).get(target);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setField(Object target, String name, Object value) {
        try {
            findField(target.getClass(), name).set(target, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
