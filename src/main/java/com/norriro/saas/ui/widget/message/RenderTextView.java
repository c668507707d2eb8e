/*
 * Renders a chat message body as text in which each anchor tag becomes a tappable span, and wires
 * the bubble's touch handling. renderContent walks the regex matches of the content, copies the
 * text between them, and picks a span builder from each href: a scheme starting with "norriro"
 * dispatches on the URI path, http or https goes to createWebLink, and anything else keeps the raw
 * tag. It then installs LinkMovementMethod so spans get taps, a long-press bottom-sheet menu, and
 * a touch listener that feeds a GestureDetector whose double tap opens the full text. The
 * adapter's selectionMode is copied on every render, and while it is set dispatchTouchEvent
 * refuses all touches.
 */
package com.norriro.saas.ui.widget.message;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.norriro.saas.LogTag;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.UserSession;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.api.http.ChatApiClient;
import com.norriro.saas.course.http.CourseApi;
import com.norriro.saas.entities.api.CheckUserInChannelEntity;
import com.norriro.saas.entities.api.SimpleEntity;
import com.norriro.saas.entities.chat.C10009Entity;
import com.norriro.saas.entities.db.Channel;
import com.norriro.saas.entities.db.Message;
import com.norriro.saas.entities.db.UserInChannelStatus;
import com.norriro.saas.ui.CustomMenuSheetView;
import com.norriro.saas.ui.activities.BasicActivity;
import com.norriro.saas.ui.activities.MessageActivity;
import com.norriro.saas.ui.adapter.message.MessageAdapter;
import com.norriro.saas.ui.chat.permission.ChannelRole;
import com.norriro.saas.ui.chat.ui.fragment.ChannelInvitationFragment;
import com.norriro.saas.ui.chat.ui.fragment.ChannelSelectFragment;
import com.norriro.saas.ui.fragment.TextViewFragment;
import com.norriro.saas.utils.IdGenerator;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.NavigationHelper;
import com.norriro.saas.x5.X5WebActivity;

import java.net.URI;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Message bubble that renders anchor tags in a message body as tappable spans. Custom links with a
 * "norriro" scheme trigger bot, page, term or score actions, and http(s) links open in the
 * in-app web view.
 */
public class RenderTextView extends TextView implements MessageFromSetter  {

    /**
     * Created once per view in initView; onLinkTouch passes it every event the touch listener
     * receives.
     */
    GestureDetector gestureDetector;
    TextGestureListener gestureListener;
    /**
     * Copied from adapter.selectionMode in each renderContent; while true, no span, long press or
     * double tap reacts.
     */
    private boolean touchBlocked;

    public RenderTextView(Context context) {
        this(context, null);
    }

    public RenderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RenderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Available only from API 21; like the three-argument constructor it calls initView itself,
     * because it does not chain through the other constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RenderTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * setTextSize with a plain number uses scaled pixels, so 16 here means 16sp.
     */
    private void initView() {
        gestureListener = new TextGestureListener();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        setGravity(Gravity.LEFT);
        setTextSize(16);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false reports the event as unhandled, so it never reaches this view's
        // listeners, spans or movement method.
        if (touchBlocked)
            return false;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Must run on every bind, since it replaces the text, both listeners and the blocked flag.
     * Example: for "A<a href=\"X\">B</a>C", "A" is copied before the match, a span labelled B is
     * built from href X, and "C" is appended after the loop.
     */
    public void renderContent(MessageAdapter adapter, final Message data) {
        // Read once per render, so a change of selectionMode takes effect only when the message is
        // rendered again.
        touchBlocked = adapter.selectionMode;

        String content = data.content;

        LogTag.HUYONGFEI.info("--------uri.getScheme() :" + content);
        // Part1： 正则过滤；
        String regex = "<a[^>]+href=\\\"(.*?)\\\">(.*?)</a>";
        // Group 1 is the href and group 2 the link text. Both are reluctant, so the href runs to
        // the first quote directly followed by ">", and anything written after href inside the tag
        // becomes part of group 1. "." does not match line breaks, so an anchor spanning lines
        // stays plain text.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        // Index of the first character of content not yet copied into ssb; it moves to each match
        // end, even when the match is kept as raw text.
        int end = 0;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        while (matcher.find()) {
            // Copies the plain text between the previous match and this one; adjacent anchors
            // leave nothing to copy.
            if(matcher.start() > end) {
                String temp = content.substring(end,matcher.start());
                ssb.append(temp);
            }
            end = matcher.end();
            String group0 = matcher.group(0);
            String group1 = matcher.group(1);
            String group2 = matcher.group(2);
            // URI.create throws IllegalArgumentException on a malformed href. Such a link is kept
            // as the literal HTML, and the rest of the message still renders.
            URI uri;
            try {
                uri = URI.create(group1);
            } catch (IllegalArgumentException e) {
                ssb.append(group0);
                continue;
            }
            String scheme = uri.getScheme();
            String path = uri.getPath();
            // java.net.URI returns the query with percent escapes decoded, or null when the href
            // has none.
            String query = uri.getQuery();

            // A relative href has no scheme and lands in the else branch, which keeps the whole
            // anchor as literal HTML.
            if(scheme != null ) {
                //判断是否是指定协议
                if(scheme.startsWith("norriro")){
                    // The scheme check is a prefix match, so any scheme beginning with "norriro"
                    // is handled here. An opaque URI or an empty path gives no usable path and
                    // keeps the raw tag.
                    if(!TextUtils.isEmpty(path)) {
                        if(path.contains("/")) {
                            // Removes every slash, so "/page" becomes "page" and "/mess/age"
                            // becomes "message". For a URI with an authority, the authority is not
                            // part of the path and plays no role.
                            path = path.replace("/", "");
                        }
                        SpannableString linkSpin = null;
                        // Each case uses the link text as the span label. message and page get the
                        // decoded query, while the term and score actions get the session user's
                        // id instead. An unknown action replaces the whole anchor with a fixed
                        // string resource, dropping its text.
                        switch (path){
                            case "message":
                                linkSpin = createMessageLink(data.channelId,data.creator,group2,query);
                                break;
                            case "page":
                                linkSpin = createPageLink(data.channelId,data.creator,group2,query);
                                break;
                            case "user-member-term"://条款
                                linkSpin = createUserTermLink(data.channelId,data.creator, UserSession.getUser().userId,group2);
                                break;
                            case "score"://分值
                                linkSpin = createScoreLink(data.channelId,data.creator,UserSession.getUser().userId,group2);
                                break;
                            default:
                                //不支持的跳转
                                linkSpin = new SpannableString(getContext().getString(R.string.text_21));
                        }
                        ssb.append(linkSpin);

                    } else {
                        ssb.append(group0);
                    }
                } else if (isWebLink(group1)) {
                    //http 协议或者其他
                    ssb.append(createWebLink(adapter,group2,group1));
                } else {
                    // A scheme other than norriro, http or https keeps the anchor exactly as
                    // written, tags included.
                    ssb.append(group0);
                }
            }else{
                ssb.append(group0);
            }

        }
        // With no matches end stays 0, and the whole content is copied unchanged.
        if(end < content.length()) {
            String temp = content.substring(end,content.length());
            ssb.append(temp);
        }
        setText(ssb);
        // LinkMovementMethod routes taps inside span bounds to ClickableSpan.onClick; without it
        // the spans would show but never fire.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Both listeners are replaced on each render, so a recycled view acts on the newly bound
        // message.
        setOnLongClickListener(v -> showContextMenu(adapter, data, v));
        // If this listener returned true, TextView's own handling, with span clicks and long
        // press, would be skipped; the listener's callbacks return false, which leaves that
        // handling running.
        setOnTouchListener((v, event) -> onLinkTouch(data, v, event));
    }

    /**
     * Hides the footer placeholder and keyboard, then shows the sheet; returning true consumes the
     * long press.
     */
    boolean showContextMenu(final MessageAdapter adapter, final Message data, View v) {
        adapter.getActivity().getChatFooter().hidePlaceHolder();
        adapter.getActivity().getChatFooter().hideKeyboard();
        CustomMenuSheetView menuSheetView =
                new CustomMenuSheetView(adapter.getActivity(), CustomMenuSheetView.MenuSheetType.LIST, getResources().getString(com.norriro.saas.R.string.text_25),
                        item -> onContextMenuItemSelected(data, adapter, item));
        menuSheetView.inflateMenu(R.menu.message_context_menu_normal);
        // Send-to-top is offered only for messages with postStatus 0, and only when the user is
        // owner or admin of the open channel.
        if (data.postStatus == 0 && ChannelRole.isOwnerOrAdmin(adapter.getActivity().getChannel().getChannelId())) {
            menuSheetView.getMenu().findItem(R.id.send_to_top).setVisible(true);
        }

        adapter.getActivity().getBottomSheetLayout().showWithSheetView(menuSheetView);
        if (data.postStatus == 1) {
        } else if (data.postStatus == 2) {
        }
        IdGenerator.configureMenu(menuSheetView, data);
        menuSheetView.updateMenu();
        return true;
    }
    /**
     * Static, so it reads everything from its arguments. Each item starts one action; withdraw and
     * delete both call deleteMessage, with mode 2 and 1. The sheet is dismissed afterwards if it
     * is still showing.
     */
    static boolean onContextMenuItemSelected(final Message data, final MessageAdapter adapter, final MenuItem item) {
        if (item.getItemId() == R.id.copy_to_clipboard) {
            ImageUriUtils.copyToClipboard(data.content);
        } else if (item.getItemId() == R.id.transmit_to_friend) {
            Bundle params = new Bundle();
            params.putInt("bundle_params_int_key_action_type", 0);
            params.putString("collection_type_text", data.content);
            NavigationHelper.startArbitrary(adapter.getActivity(), new ChannelSelectFragment(), params);
        } else if (item.getItemId() == R.id.check_more) {
            IdGenerator.checkMore(adapter, data);
        } else if (item.getItemId() == R.id.send_to_top) {
            //置顶
            ChatApiClient.getInstance().setTopMessage(adapter.getActivity().getChannel().getChannelId(), data.tseq, null);
        } else if (item.getItemId() == R.id.withdrawn) {
            //撤回
            ChatApiClient.getInstance().deleteMessage(data.messageId, 2, data.requestId);
        } else if (item.getItemId() == R.id.delete) {
            ChatApiClient.getInstance().deleteMessage(data.messageId, 1, data.requestId);
        }
        if (adapter.getActivity().getBottomSheetLayout().isSheetShowing())
            adapter.getActivity().getBottomSheetLayout().dismissSheet();
        return true;
    }

    /**
     * One listener serves every message this view shows, so the current content is stored before
     * each event reaches the detector.
     */
    boolean onLinkTouch(Message data, View v, MotionEvent event) {
        gestureListener.setMessageContent(data.content);
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Only double tap acts: it opens TextViewFragment with the stored message content.
     */
    private class TextGestureListener extends GestureDetector.SimpleOnGestureListener {

        private String messageContent;

        public String getMessageContent() {
            return messageContent;
        }

        public void setMessageContent(String messageContent) {
            this.messageContent = messageContent;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            Bundle params = new Bundle();
            params.putString("bundle_params_key_string_text", getMessageContent());
            // The view's context is cast to BasicActivity; a context of any other type throws
            // ClassCastException.
            NavigationHelper.startArbitraryPop((BasicActivity) getContext(), new TextViewFragment(), params);
            return false;
        }
    }

    @Override
    public void setMessageFrom(int type) {
        switch (type) {
            case 0:
                setBackgroundDrawable(getResources().getDrawable(R.drawable.chatfrom_bg));
                break;
            case 1:
                setBackgroundDrawable(getResources().getDrawable(R.drawable.chatto_bg));
                break;
            default:
                break;
        }
    }

    /**
     * One span covers the whole link text. The tap sends to botUserId, which the caller takes from
     * the message creator, in the message's channel.
     */
    private SpannableString createMessageLink(String channelId,String botUserId,String hyperlink,String sendContent){
        SpannableString spannableString = new SpannableString(hyperlink);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The query is split at its first "=". For "text=hi", "hi" is sent to the bot. A
                // null query or a query without "=" does nothing.
                int index = sendContent == null ? -1 : sendContent.indexOf("=");
                if(index != -1) {
                    // Everything after the first "=" is kept, so "a=b=c" sends "b=c", and "text="
                    // sends an empty string.
                    String sendData =  sendContent.substring(index + 1,sendContent.length());
                    ChatApiClient.getInstance().sendBotMessage(channelId,botUserId,sendData);
                }

            }
        },0,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    /**
     * The query is split at its first "=" into key and value. For "channelId=42", key "channelId"
     * opens channel "42" through openChannel. Key "url" opens the value in X5WebActivity only when
     * it is http or https. Other keys, a query without "=" or a null query do nothing.
     */
    private SpannableString createPageLink(String channelId,String botUserId,String hyperlink,String openContent){
        SpannableString spannableString = new SpannableString(hyperlink);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                int index = openContent == null ? -1 : openContent.indexOf("=");
                if(index != -1) {
                    //打开 channel，h5页面
                    String typeData =  openContent.substring(index + 1,openContent.length());
                    String key = openContent.substring(0,index);
                    if("channelId".equals(key)) {
                        openChannel(typeData);
                    } else if("url".equals(key) && isWebLink(typeData)) {
                        Bundle params = new Bundle();
                        params.putString("bundle_params_string_key_link_address",typeData);
                        // Starts from the view's context, whereas createWebLink starts from the
                        // adapter's activity.
                        Intent intent = new Intent(getContext(), X5WebActivity.class);
                        intent.putExtras(params);
                        getContext().startActivity(intent);
                    }

                }

            }
        },0,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Resolves the id on the background scheduler and navigates on the main thread. map yields the
     * id as a String when the channel is stored locally or was just fetched and stored, the check
     * result when the user's join status is not 1 or the channel query fails, and null otherwise.
     * onNext opens MessageActivity for a String, ChannelInvitationFragment for a
     * UserInChannelStatus, and shows an error toast for null.
     */
    private void openChannel(String  channelId) {

        Observable.just(channelId).map(new Func1<String, Object>() {
            @Override
            public Object call(String channelId) {
                Channel channel = Channel.queryById(channelId);
                if (channel == null) {
                    CheckUserInChannelEntity userInChannelEntity = ApiClient.getInstance().checkUserInChannelSync(channelId);
                    if (userInChannelEntity != null && userInChannelEntity.code == 1 && userInChannelEntity.result !=  null) {
                        if (userInChannelEntity.result.getJoinStatus() != 1) {
                            return  userInChannelEntity.result;
                        } else {
                            C10009Entity c10009Entity = ApiClient.getInstance().queryChannelSync(channelId);
                            if (c10009Entity != null && c10009Entity.code == 1) {
                                Channel newChannel = c10009Entity.result;
                                if (newChannel != null) {

                                    Dao<Channel, String> channelDao = null;
                                    try {
                                        channelDao = MyApplication.getDataBaseHelper().getChannelDao();
                                        // The id is returned only after a successful insert; an
                                        // SQLException falls through to the null result.
                                        channelDao.create(newChannel);
                                        return  channelId;
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                return  userInChannelEntity.result;
                            }

                        }
                    }
                    // Reached when the membership check fails, the fetched channel is null or
                    // saving it throws.
                    channelId = null;
                }
                return (Object) channelId;

            }
        }).subscribeOn(SchedulerPools.backgroundScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object res) {
                if (res != null ) {
                    if (res instanceof  String) {
                        Intent intent = new Intent(getContext(), MessageActivity.class);
                        intent.putExtra("intent_params_key_channel_id", String.valueOf(res));
                        getContext().startActivity(intent);
                    } else if (res instanceof  UserInChannelStatus) {
                        UserInChannelStatus userInChannelStatus = (UserInChannelStatus) res;
                        Bundle args = new Bundle();
                        args.putParcelable("bundle_params_key_user_in_channel", userInChannelStatus);
                        NavigationHelper.startArbitrary((Activity) getContext(), new ChannelInvitationFragment(), args);
                    }
                } else {
                    MyApplication.st(R.string.enter_error);
                }
            }
        });
    }
    /**
     * The tap calls addMemberTerm for the channel, the message creator and the session user; only
     * a response with code 0 shows its message as a toast, and errors show nothing.
     */
    private SpannableString createUserTermLink(final String channelId, final String botUserId, final String userId, final String hyperlink){
        SpannableString spannableString = new SpannableString(hyperlink);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //添加条款
                CourseApi.getInstance().addMemberTerm(channelId, botUserId, userId, new Subscriber<SimpleEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SimpleEntity simpleEntity) {
                       if (simpleEntity != null && simpleEntity.code == 0) {
                           MyApplication.st(simpleEntity.message);
                       }
                    }
                });

            }
        },0,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    /**
     * Same flow as the term link, but through queryMemberScore.
     */
    private SpannableString createScoreLink(final String channelId, final String botUserId, final String userId, final String hyperlink){
        SpannableString spannableString = new SpannableString(hyperlink);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //添加分值
                ApiClient.getInstance().queryMemberScore(channelId, botUserId, userId, new Subscriber<SimpleEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SimpleEntity simpleEntity) {
                        if (simpleEntity != null && simpleEntity.code == 0) {
                            MyApplication.st(simpleEntity.message);
                        }
                    }
                });
            }
        },0,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Trims before parsing, so surrounding spaces do not hide the scheme, and compares ignoring
     * case, so "HTTPS" counts. A malformed link yields false instead of throwing.
     */
    private static boolean isWebLink(String link) {
        try {
            String scheme = URI.create(link.trim()).getScheme();
            return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The tap opens the original href, not its label, and starts X5WebActivity from the adapter's
     * activity as it is at tap time.
     */
    private SpannableString createWebLink(final MessageAdapter adapter, String hyperlink, final String link){
        SpannableString spannableString = new SpannableString(hyperlink);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                BasicActivity activity = adapter.getActivity();
                Bundle params = new Bundle();
                params.putString("bundle_params_string_key_link_address",link);
                Intent intent = new Intent(activity, X5WebActivity.class);
                intent.putExtras(params);
                activity.startActivity(intent);
            }
        },0,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
