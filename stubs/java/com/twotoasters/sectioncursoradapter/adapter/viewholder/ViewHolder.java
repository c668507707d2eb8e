// Stand-in for SectionCursorAdapter 2.x (com.twotoasters.sectioncursoradapter), not served by any registry: only the members this app calls.
package com.twotoasters.sectioncursoradapter.adapter.viewholder;

import android.view.View;

public class ViewHolder {
    public final View rootView;

    public ViewHolder(View rootView) {
        this.rootView = rootView;
    }
}
