package com.norriro.saas.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.base.CustomPromptDialog;
import com.norriro.saas.ui.ListItemListener;
import com.norriro.saas.ui.activities.BasicActivity;

/**
 * Base of the app's fragments. Subclasses return their layout from createContentView; it is shown
 * in a frame that also holds the loading indicator and the empty view. The fragment is on the
 * event bus from onCreate to onDestroy.
 */
public abstract class BasicFragment extends Fragment implements ListItemListener {

    private FrameLayout rootView;
    private View loadingView;
    private LinearLayout emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.bus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        loadingView = null;
        emptyView = null;
        View content = createContentView(inflater, rootView, savedInstanceState);
        if (content != null) {
            rootView.addView(content);
        }
        return rootView;
    }

    /**
     * Returns the fragment's own view, inflated without attaching it to the container.
     */
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroy() {
        MyApplication.bus().unregister(this);
        super.onDestroy();
    }

    /**
     * Asked by the host activity when back is pressed; true means the fragment handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Finishes the host activity; subclasses set their result first.
     */
    public boolean finishWithResult() {
        getBasicActivity().finish();
        return true;
    }

    public BasicActivity getBasicActivity() {
        return (BasicActivity) getActivity();
    }

    /**
     * Reads the string from the application, so it also works while the fragment is detached.
     */
    public String getResString(int resId) {
        return MyApplication.getInstance().getString(resId);
    }

    @Override
    public void showLoading() {
        if (rootView == null) {
            return;
        }
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            rootView.addView(loadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty() {
        hideLoading();
        if (getEmptyView() != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showContent() {
        hideLoading();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The empty view: an image, a title and a tips line (R.id.empty_tips). It stays hidden until
     * showEmpty.
     */
    public View getEmptyView() {
        if (emptyView == null && rootView != null) {
            Context context = rootView.getContext();
            emptyView = new LinearLayout(context);
            emptyView.setOrientation(LinearLayout.VERTICAL);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.addView(new ImageView(context));
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            emptyView.addView(title);
            TextView tips = new TextView(context);
            tips.setId(R.id.empty_tips);
            tips.setGravity(Gravity.CENTER);
            emptyView.addView(tips);
            emptyView.setVisibility(View.GONE);
            rootView.addView(emptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return emptyView;
    }

    public void setEmptyImageTitle(int imageRes, String title) {
        if (getEmptyView() != null) {
            ImageView image = (ImageView) emptyView.getChildAt(0);
            if (imageRes > 0) {
                image.setImageResource(imageRes);
            }
            image.setVisibility(imageRes > 0 ? View.VISIBLE : View.GONE);
            ((TextView) emptyView.getChildAt(1)).setText(title);
        }
    }

    public void setEmptyViewContent(int imageRes, String title, String tips) {
        setEmptyImageTitle(imageRes, title);
        if (emptyView != null) {
            ((TextView) emptyView.getChildAt(2)).setText(tips);
        }
    }

    public void showPromptDialog(int iconRes, String title, String message, String leftText, String rightText, boolean cancelable) {
        CustomPromptDialog dialog = CustomPromptDialog.newInstance(iconRes, title, message, leftText, rightText);
        dialog.setCancelable(cancelable);
        dialog.show(getFragmentManager(), "prompt_dialog");
    }

    /**
     * Hides the navigation icon while the search view is expanded, so only the search's own
     * collapse arrow shows.
     */
    public void updateNavigationIcon(boolean searching) {
        if (getBasicActivity() != null && getBasicActivity().getSupportActionBar() != null) {
            getBasicActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(!searching);
        }
    }

    public void styleSearchView(SearchView searchView, int hintRes) {
        searchView.setQueryHint(getResString(hintRes));
        searchView.setMaxWidth(Integer.MAX_VALUE);
    }

    public void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        View view = focus != null ? focus : getView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showInputKeyboard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    protected void showKeyboardFor(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
