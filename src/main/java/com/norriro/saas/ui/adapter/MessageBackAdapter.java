/*
 * Lists message entries as single text rows, each made of the sender's name, a colon and the
 * content; the name depends on the chat type and the direction of the message.
 */
package com.norriro.saas.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.entities.api.contact.AddMessageEntity;

public class MessageBackAdapter extends BaseQuickAdapter<AddMessageEntity.ResultEntity.MessageEntity, BaseViewHolder> {

    public MessageBackAdapter(int chatType, String peerName) {
        super(R.layout.item_meesage_back_head);
        this.chatType = chatType;
        this.peerName = peerName;
    }

    private int chatType;

    private String peerName;

    @Override
    protected void convert(BaseViewHolder helper, AddMessageEntity.ResultEntity.MessageEntity item) {
        bindMessage(helper, item);
    }

    protected void bindMessage(BaseViewHolder helper, AddMessageEntity.ResultEntity.MessageEntity item) {
        helper.setText(R.id.text_message, senderName(item.from) + item.content);
    }


    /**
     * For chatType 2, from 0 maps to the tab4_text string and from 1 to peerName; chatType 3 swaps
     * them. Any other chat type or from value leaves the name null, which string concatenation
     * turns into "null:".
     */
    private String senderName(int from) {
        String fromName = null;

        if (chatType == 2) {
            if (from == 0) {
                fromName = MyApplication.getInstance().getStringFromXml(R.string.tab4_text);
            } else if (from == 1) {
                fromName = peerName;
            }
        } else if (chatType == 3) {
            if (from == 0) {
                fromName = peerName;
            } else if (from == 1) {
                fromName = MyApplication.getInstance().getStringFromXml(R.string.tab4_text);
            }
        }

        return fromName + ":";
    }
}
