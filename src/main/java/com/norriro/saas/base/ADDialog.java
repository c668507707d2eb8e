/*
 * Shows a full-screen, title-less dialog that displays a single image given as a path or file URL
 * and closes itself on any tap. newInstance puts the path into the arguments Bundle, setArguments
 * caches it in imageUrl, and onViewCreated loads it into the bound image view and wires three
 * click listeners that each dismiss. When the image itself is tapped, a caller-supplied image
 * listener runs first.
 */
package com.norriro.saas.base;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;

public class ADDialog extends DialogFragment {
    private static final String EXTRA_IMG_URL = "extra_img_url";
    @Bind(R.id.image_ad)
    SimpleDraweeView mImgAD;
    @Bind(R.id.layout_root)
    View mRoot;
    @Bind(R.id.btn_close)
    Button mBrnClose;

    private String imageUrl;
    /**
     * Read only at click time, so it may be set before or after the dialog is shown; while null,
     * an image tap just dismisses.
     */
    private View.OnClickListener imageClickListener;
    private DismissListener dismissListener;

    public static ADDialog newInstance(String imgURL) {
        ADDialog dialog = new ADDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMG_URL, imgURL);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            imageUrl = args.getString(EXTRA_IMG_URL, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before the dialog receives its content view, which is
        // why this runs here rather than in onActivityCreated.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), R.layout.fragment_ad_dialog, container);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the dialog has its content, so the transparent background and MATCH_PARENT
        // size apply to the final window, letting the root layout cover the screen as a
        // tap-to-close area.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (imageUrl != null) {
            if (!imageUrl.startsWith("file://")) {
                imageUrl = "file://" + imageUrl;
            }

            mImgAD.setImageURI(Uri.parse(imageUrl));
        }
        mBrnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADDialog.this.dismiss();
            }
        });

        mImgAD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onClick(v);
                }
                ADDialog.this.dismiss();
            }
        });

        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADDialog.this.dismiss();
            }
        });
    }

    public void setImageClickListener(View.OnClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
