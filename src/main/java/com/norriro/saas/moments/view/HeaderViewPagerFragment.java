/*
 * Abstract base for fragments used in a HeaderViewPager, which must supply its scroll callback.
 */
package com.norriro.saas.moments.view;

import com.norriro.saas.ui.fragment.BasicFragment;
import com.norriro.saas.ui.widget.HeaderViewPager.HeaderViewPager;

public abstract class HeaderViewPagerFragment extends BasicFragment implements HeaderViewPager.ScrollCallbacks.ScrollCallback {
}
