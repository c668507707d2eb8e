package com.norriro.saas.ui.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * A ViewAnimator that builds one child per message kind once and reuses them. Each getter first
 * makes its child the displayed one and then returns it cast to its type, so a caller gets the
 * right view already shown. setMessageFrom passes the sender side to every child.
 */
public class MessageView extends ViewAnimator {

    /**
     * Keeps the last side given; nothing in this class reads it apart from setMessageFrom.
     */
    private int messageFrom = 0;

    /**
     * The only constructor takes an AttributeSet, the form used when the view is inflated from a
     * layout.
     */
    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildren();
    }

    // Child positions must match the indexes used by the getters below
    private void initChildren() {
        // All five children wrap their content in both directions.
        LayoutParams wrapParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(createChannelInvitationView(), 0, wrapParams);
        addView(createWebLinkView(), 1, wrapParams);
        addView(createVoiceView(), 2, wrapParams);
        addView(createPictureView(), 3, wrapParams);
        addView(createPlainTextView(), 4, wrapParams);
    }

    /**
     * Every child is cast to MessageFromSetter, so each child added in initChildren must implement
     * it, or this throws ClassCastException.
     */
    public void setMessageFrom(int from) {
        messageFrom = from;
        int len = getChildCount();
        for (int i=0; i<len; i++) {
            ((MessageFromSetter) getChildAt(i)).setMessageFrom(messageFrom);
        }
    }

    public ChannelInvitationMessageView getChannelInvitationMessageView() {
        // Only the displayed child of a ViewAnimator is visible, so calling a getter also hides
        // the other four.
        setDisplayedChild(0);
        return ((ChannelInvitationMessageView) getChildAt(0));
    }

    public WebLinkMessageView getWebLinkMessageView() {
        setDisplayedChild(1);
        return ((WebLinkMessageView) getChildAt(1));
    }

    public VoiceMessageView getVoiceMessageView() {
        setDisplayedChild(2);
        return ((VoiceMessageView) getChildAt(2));
    }

    public PictureMessageView getPictureMessageView() {
        setDisplayedChild(3);
        return ((PictureMessageView) getChildAt(3));
    }

    public PlainTextMessageView getPlainTextMessageView() {
        setDisplayedChild(4);
        return ((PlainTextMessageView) getChildAt(4));
    }

    private ChannelInvitationMessageView createChannelInvitationView() {
        return new ChannelInvitationMessageView(getContext());
    }

    private WebLinkMessageView createWebLinkView() {
        return new WebLinkMessageView(getContext());
    }

    private VoiceMessageView createVoiceView() {
        return new VoiceMessageView(getContext());
    }

    private PictureMessageView createPictureView() {
        return new PictureMessageView(getContext());
    }

    private PlainTextMessageView createPlainTextView() {
        return new PlainTextMessageView(getContext());
    }
}
