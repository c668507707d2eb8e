/*
 * Feeds a RecyclerView with live chat messages. It keeps two lists: all messages, and the ones
 * shown. The shown list is either a staff-only copy or the same list object as the full one. Staff
 * ids come from setStaffIds. setFilterEnabled rebuilds the shown list from those ids, and
 * addVisibleMessage keeps it in step as messages arrive. Binding picks a left or right layout, a
 * random but stable avatar per sender, and a role or label tag. Image messages also get a size
 * scaled to the picture, an upload progress or resend state, and a tap that opens the photo full
 * screen. Across this class, userName holds the sender's id: it is compared with the session
 * userId and with staff ids.
 */
package com.norriro.saas.live.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.live.entity.ChatMessage;
import com.norriro.saas.live.entity.RoomInfoEntity;
import com.norriro.saas.UserSession;
import com.norriro.saas.ui.fragment.MessagePhotoFragment;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.CommonUtils;
import com.norriro.saas.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class MessageAdapter2 extends RecyclerView.Adapter {

    /**
     * Every message received, in arrival order. getItemCount and binding never read it directly.
     */
    private ArrayList<ChatMessage> messages = new ArrayList<>();
    /**
     * What the RecyclerView shows. Until setFilterEnabled is first called it is a separate list
     * holding the same items. setFilterEnabled(true) replaces it with a staff-only copy, and
     * setFilterEnabled(false) makes it the very same object as messages.
     */
    private ArrayList<ChatMessage> visibleMessages = new ArrayList<>();
    private boolean teacherMode = false;

    /**
     * Remembers the random avatar picked per sender id, so a sender keeps one avatar across
     * rebinds and recycling. Senders with a null id all share one entry.
     */
    private HashMap<String, Integer> avatarByUser = new HashMap<>();

    private Random random = new Random();

    private static final int[] avatarResIds =  new int[]{
            R.mipmap.live_avatar_1, R.mipmap.live_avatar_2, R.mipmap.live_avatar_3,
            R.mipmap.live_avatar_4, R.mipmap.live_avatar_5, R.mipmap.live_avatar_6,
            R.mipmap.live_avatar_7, R.mipmap.live_avatar_8, R.mipmap.live_avatar_9,
            R.mipmap.live_avatar_10, R.mipmap.live_avatar_11, R.mipmap.live_avatar_12
    };

    private HashSet<String> teacherIds = new HashSet<>();
    private HashSet<String> adminIds = new HashSet<>();
    private HashSet<String> assistantIds = new HashSet<>();

    private boolean filterEnabled = false;

    public MessageAdapter2(boolean teacher) {
        super();
        this.teacherMode = teacher;
    }

    /**
     * Unlike addMessages, this does not notify the RecyclerView. The caller must refresh after
     * adding.
     */
    public void addMessage(ChatMessage message) {
        if (message != null) {
            messages.add(message);
            addVisibleMessage(message);
        }
    }

    public void addMessages(List<ChatMessage> data) {
        if (data != null) {
            for (ChatMessage entity : data) {
                boolean hasEntity = false;
                // An image message (type 4) with a sendTime may be the server copy of one already
                // shown. The search runs from the newest entry back and updates the first entry
                // with the same sendTime in place, marking it visible = 1, which binds with
                // neither progress nor resend. Only visibleMessages is searched, so with the
                // filter on, a match hidden by it is not found and the message is appended.
                if (entity.msgType == 4 && entity.sendTime > 0) {
                    for (int i = visibleMessages.size() - 1; i >= 0 ; i--) {
                        ChatMessage cache = visibleMessages.get(i);
                        if (cache.sendTime == entity.sendTime) {
                            cache.readFlag = entity.readFlag;
                            cache.sendStatus = entity.sendStatus;
                            cache.content = entity.content;
                            cache.msgType = entity.msgType;
                            cache.messageId = entity.messageId;
                            cache.userName = entity.userName;
                            cache.userAvatar = entity.userAvatar;
                            cache.label = entity.label;
                            cache.visible = 1;
                            hasEntity = true;
                            break;
                        }
                    }
                }
                if (!hasEntity) {
                    messages.add(entity);
                    addVisibleMessage(entity);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Entries whose sendTime is in requestIds get visible = 2, which onBindViewHolder renders as
     * the resend button. Entries hidden by the filter are not touched.
     */
    public void markRequested(HashSet<Long> requestIds) {
        for (ChatMessage entity : visibleMessages) {
            if (requestIds.contains(entity.sendTime)) {
                entity.visible = 2;
            }
        }
        notifyDataSetChanged();
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    /**
     * The identity check matters once visibleMessages is the same list as messages. The message is
     * already in it from messages.add, and adding it again would show it twice.
     */
    public void addVisibleMessage(ChatMessage message) {
        if (filterEnabled) {
            if (isStaff(message.userName)) {
                if (messages != visibleMessages) {
                    visibleMessages.add(message);
                }
            }
        } else {
            if (messages != visibleMessages) {
                visibleMessages.add(message);
            }
        }
    }

    private boolean isStaff(String uId) {
        return uId != null && (teacherIds.contains(uId) || adminIds.contains(uId) || assistantIds.contains(uId));
    }

    private ResendListener listener;

    public void setListener(ResendListener l) {
        this.listener = l;
    }

    /**
     * The staff-only list is built from the current staff ids at this moment. Ids added later
     * through setStaffIds do not refilter until this is called again.
     */
    public void setFilterEnabled(boolean status) {
        this.filterEnabled = status;
        if (filterEnabled) {
            this.visibleMessages = new ArrayList<>();
            int count = messages.size();
            for (int i = 0; i < count; i++) {
                ChatMessage entity = messages.get(i);
                if (isStaff(entity.userName)) {
                    visibleMessages.add(entity);
                }
            }
        } else {
            this.visibleMessages = messages;
        }
        notifyDataSetChanged();
    }

    /**
     * Ids are only added, never cleared. Null or empty lists are skipped. These sets drive both
     * filtering and the role tags, and changing them neither refilters nor notifies.
     */
    public void setStaffIds(List<RoomInfoEntity.UserRef> speakers, List<RoomInfoEntity.UserRef> admin, List<RoomInfoEntity.UserRef> assistants) {
        if (speakers != null && speakers.size() > 0) {
            for (RoomInfoEntity.UserRef s : speakers) {
                teacherIds.add(s.id);
            }
        }
        if (assistants != null && assistants.size() > 0) {
            for (RoomInfoEntity.UserRef a : assistants) {
                assistantIds.add(a.id);
            }
        }

        if (admin != null && admin.size() > 0) {
            for (RoomInfoEntity.UserRef a : admin) {
                adminIds.add(a.id);
            }
        }
    }

    /**
     * Type 2 marks the current user's own messages, which get the right-side layouts. Everything
     * else, including messages bound while no user is logged in, is type 1.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessage entity = visibleMessages.get(position);
        if (entity != null && UserSession.getUser() != null && UserSession.getUser().userId != null && UserSession.getUser().userId.equals(entity.userName)) {
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 2:
                if (teacherMode) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_live_teacher_message_right, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_live_message_right, parent, false);
                }
                break;

            default:
                if (teacherMode) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_live_teacher_message_left, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_live_message_left, parent, false);
                }
                break;
        }
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MessageViewHolder realHolder = (MessageViewHolder) holder;
        final ChatMessage entity = visibleMessages.get(position);

        // The name label is filled from entity.userAvatar.
        realHolder.name.setText(entity.userAvatar);
        if (realHolder.avatar != null) {
            if (avatarByUser.containsKey(entity.userName)) {
                realHolder.avatar.setImageResource(avatarByUser.get(entity.userName));
            } else {
                // A pick among the twelve bundled avatars. Because it is stored per sender, only
                // the first bind of each sender rolls the dice.
                int avatar = avatarResIds[random.nextInt(avatarResIds.length)];
                realHolder.avatar.setImageResource(avatar);
                avatarByUser.put(entity.userName, avatar);
            }
        }

        // Priority is admin, then assistant, then teacher, then the message's own label with its
        // own colour. For example, an id in both adminIds and teacherIds is tagged as admin.
        if (realHolder.tag != null) {
            if (adminIds != null && adminIds.contains(entity.userName)) {
                realHolder.tag.setVisibility(View.VISIBLE);
                realHolder.tag.setText(R.string.tag_admin);
                setTagColor(realHolder.tag, "#00D377");
            } else if (assistantIds != null && assistantIds.contains(entity.userName)) {
                realHolder.tag.setVisibility(View.VISIBLE);
                realHolder.tag.setText(R.string.tag_assistant);
                setTagColor(realHolder.tag, "#00D377");
            } else if (teacherIds != null && teacherIds.contains(entity.userName)) {
                realHolder.tag.setVisibility(View.VISIBLE);
                realHolder.tag.setText(R.string.tag_teacher);
                setTagColor(realHolder.tag, "#00D377");
            } else if (entity.label != null) {
                realHolder.tag.setVisibility(View.VISIBLE);
                realHolder.tag.setText(entity.label.mName);
                setTagColor(realHolder.tag, entity.label.mColor);
            } else {
                realHolder.tag.setVisibility(View.GONE);
            }
        }

        // Type -1 is plain text. Type 4 is an image whose URI is in content. No view is changed
        // for any other type.
        switch (entity.msgType) {
            case -1:
                realHolder.content.setVisibility(View.VISIBLE);
                if (realHolder.imageParent != null) {
                    realHolder.imageParent.setVisibility(View.GONE);
                }
                if (realHolder.picture != null) {
                    realHolder.picture.setVisibility(View.GONE);
                }
                realHolder.content.setText(entity.content);
                break;

            case 4:

                realHolder.content.setVisibility(View.GONE);
                if (realHolder.imageParent != null) {
                    realHolder.imageParent.setVisibility(View.VISIBLE);
                    // visible 2 shows resend only, visible 3 shows the upload spinner only, and
                    // any other value hides both. progress and resend are used without null checks
                    // whenever imageParent exists, so a layout with image_parent must also have
                    // both of those ids.
                    if (entity.visible == 2) {
                        realHolder.progress.setVisibility(View.GONE);
                        realHolder.resend.setVisibility(View.VISIBLE);
                    } else if (entity.visible == 3) {
                        realHolder.progress.setVisibility(View.VISIBLE);
                        realHolder.resend.setVisibility(View.GONE);
                    } else {
                        realHolder.progress.setVisibility(View.GONE);
                        realHolder.resend.setVisibility(View.GONE);
                    }

                    realHolder.resend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The state only moves to 3, the spinner, when a listener took the
                            // resend. A click with no listener changes nothing.
                            if (listener != null) {
                                listener.onResend(entity);
                                entity.visible = 3;
                                notifyDataSetChanged();
                            }
                        }
                    });
                }

                if (realHolder.picture != null) {
                    realHolder.picture.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = realHolder.picture.getLayoutParams();

                    // 按原图比例缩放，宽高均不超过 150dp
                    float height = entity.readFlag, width = entity.sendStatus;
                    int w = 150, h = 150;
                    float w_max = CommonUtils.dipToPxCeil(w), h_max = CommonUtils.dipToPxCeil(h);
                    int img_w, img_h;
                    if (width == 0 || height == 0) {
                        img_w = (int) w_max;
                        img_h = (int) h_max;
                    } else {
                        float scale_src = height / width;
                        float scale_max = h_max / w_max;
                        if (scale_src > scale_max) {
                            img_h = (int) h_max;
                            img_w = (int) (h_max / height * width);
                        } else {
                            img_w = (int) w_max;
                            img_h = (int) (w_max / width * height);
                        }
                    }

                    lp.height = img_h;
                    lp.width = img_w;
                    realHolder.picture.setLayoutParams(lp);
                    realHolder.picture.setImageURI(Uri.parse(entity.content));
                    // The host context is cast to Activity to open MessagePhotoFragment with the
                    // image URI passed in the bundle.
                    realHolder.picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_params_string_key_image_uri", entity.content);
                            NavigationHelper.startArbitraryPop(
                                    (Activity) realHolder.picture.getContext(), new MessagePhotoFragment(), bundle);
                        }
                    });
                } else {
                    // Layouts without img_pic show a placeholder string in the text view instead
                    // of the image.
                    realHolder.content.setVisibility(View.VISIBLE);
                    realHolder.content.setText(R.string.text_353);
                }
                break;

            default:
                break;
        }

        // Runs for every bind, whatever the message type.
        ImageUriUtils.linkifyText(realHolder.content);
    }

    /**
     * mutate() gives this view its own drawable state, so recoloring one tag does not recolor
     * others sharing the same background. An unparsable colour string is caught and leaves the
     * previous colour. The background must be a GradientDrawable, or the cast fails.
     */
    private void setTagColor(TextView view, String color) {
        GradientDrawable d = (GradientDrawable) view.getBackground().mutate();
        try {
            d.setColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public int getItemCount() {
        return visibleMessages == null ? 0 : visibleMessages.size();
    }

    /**
     * Each view is looked up by id, so a field is null when the inflated layout lacks that id.
     * Binding null-checks avatar, tag, picture and imageParent for that reason.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;

        TextView name;

        TextView content;

        TextView tag;
        SimpleDraweeView picture;
        View imageParent;
        ProgressBar progress;
        ImageView resend;

        public MessageViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.user_avatar);
            name = (TextView) itemView.findViewById(R.id.txt_name);
            content = (TextView) itemView.findViewById(R.id.txt_content);
            tag = (TextView) itemView.findViewById(R.id.text_tag);
            picture = (SimpleDraweeView) itemView.findViewById(R.id.img_pic);
            imageParent = itemView.findViewById(R.id.image_parent);
            progress = (ProgressBar) itemView.findViewById(R.id.progress_upload);
            resend = (ImageView) itemView.findViewById(R.id.resend);
        }
    }

    /**
     * Called with the message whose resend button was tapped, just before the adapter marks it
     * uploading (visible = 3).
     */
    public interface ResendListener {
        void onResend(ChatMessage resendFile);
    }
}
