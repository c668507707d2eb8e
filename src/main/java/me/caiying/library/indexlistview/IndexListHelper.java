package me.caiying.library.indexlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The index bar of an IndexListView: the adapter's sections (a SectionIndexer) listed top to bottom
 * along the right edge. Touching or dragging over it jumps the list to that section and shows the
 * section's name large in the middle of the list.
 */
public class IndexListHelper {

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touching;
    private int currentSection = -1;

    public IndexListHelper(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    private static SectionIndexer indexer(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    private Object[] sections(ListView listView) {
        SectionIndexer indexer = indexer(listView);
        Object[] sections = indexer == null ? null : indexer.getSections();
        return sections == null ? new Object[0] : sections;
    }

    private RectF barRect(ListView listView) {
        float width = 24 * density;
        return new RectF(listView.getWidth() - width, listView.getPaddingTop(),
                listView.getWidth(), listView.getHeight() - listView.getPaddingBottom());
    }

    boolean contains(ListView listView, float x, float y) {
        return sections(listView).length > 0 && barRect(listView).contains(x, y);
    }

    void draw(ListView listView, Canvas canvas) {
        Object[] sections = sections(listView);
        if (sections.length == 0) {
            return;
        }
        RectF bar = barRect(listView);
        if (touching) {
            paint.setColor(Color.argb(48, 0, 0, 0));
            canvas.drawRect(bar, paint);
        }
        float step = bar.height() / sections.length;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(12 * density, step * 0.9f));
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(),
                    bar.top + step * i + step / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
        if (touching && currentSection >= 0 && currentSection < sections.length) {
            float size = 64 * density;
            float cx = listView.getWidth() / 2f;
            float cy = listView.getHeight() / 2f;
            paint.setColor(Color.argb(160, 0, 0, 0));
            canvas.drawRoundRect(new RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2),
                    8 * density, 8 * density, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(32 * density);
            canvas.drawText(String.valueOf(sections[currentSection]), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    boolean onTouchEvent(ListView listView, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!contains(listView, ev.getX(), ev.getY())) {
                    return false;
                }
                touching = true;
                jumpTo(listView, ev.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    jumpTo(listView, ev.getY());
                }
                return touching;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touching) {
                    touching = false;
                    currentSection = -1;
                    listView.invalidate();
                    return true;
                }
                return false;
            default:
                return touching;
        }
    }

    private void jumpTo(ListView listView, float y) {
        Object[] sections = sections(listView);
        RectF bar = barRect(listView);
        int section = (int) ((y - bar.top) / bar.height() * sections.length);
        section = Math.max(0, Math.min(section, sections.length - 1));
        if (section != currentSection) {
            currentSection = section;
            listView.setSelection(listView.getHeaderViewsCount() + indexer(listView).getPositionForSection(section));
        }
        listView.invalidate();
    }
}
