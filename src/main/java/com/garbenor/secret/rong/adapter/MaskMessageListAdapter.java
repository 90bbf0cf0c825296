/*
 * Extends the chat kit's message list adapter. After the default binding, it makes the left-hand
 * avatar area open the sender's profile page. For messages the user sent, it shows its own text
 * read-receipt label, which is turned on or off by a boolean resource.
 */
package com.garbenor.secret.rong.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.ui.mine.activity.UserMainActivity;

import io.rong.callkit.R;
import io.rong.common.RLog;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;

public class MaskMessageListAdapter extends MessageListAdapter {

    public Context mContext;

    public MaskMessageListAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public void bindView(View v, int position, UIMessage data) {
        super.bindView(v, position, data);
        // The sender id is parsed with Integer.parseInt when the view is clicked, so it must be
        // numeric; type 2 is passed unchanged to UserMainActivity.
        v.findViewById(R.id.rc_left).setOnClickListener(view->{
            Intent intent = new Intent();
            intent.setClass(mContext, UserMainActivity.class);
            intent.putExtra("type",2);
            intent.putExtra("userId",Integer.parseInt(data.getSenderUserId()));
            mContext.startActivity(intent);
        });
        boolean isDisplayReadStatus;
        try {
            // If the rc_read_receipt flag is missing from resources, it counts as false and the
            // label is hidden.
            isDisplayReadStatus = mContext.getResources().getBoolean(R.bool.rc_read_receipt);
        } catch (Resources.NotFoundException e) {
            RLog.e("MessageListAdapter", "bindView rc_read_receipt not configure in rc_config.xml", e);
            isDisplayReadStatus = false;
        }

        // The label is shown only for sent messages. It reads 已读 in grey when the status is READ
        // and 未读 in orange otherwise. Every other case sets it to GONE so a recycled row does not
        // keep an old label.
        if (isDisplayReadStatus && data.getMessageDirection() == Message.MessageDirection.SEND) {
            v.findViewById(R.id.rc_read_receipt).setVisibility(View.VISIBLE);
            if (data.getSentStatus() == Message.SentStatus.READ){
                ((TextView)v.findViewById(R.id.rc_read_receipt)).setText("已读");
                ((TextView)v.findViewById(R.id.rc_read_receipt)).setTextColor(Color.parseColor("#FF666666"));
            }else {
                ((TextView)v.findViewById(R.id.rc_read_receipt)).setText("未读");
                ((TextView)v.findViewById(R.id.rc_read_receipt)).setTextColor(Color.parseColor("#FF8160"));
            }
        } else {
            v.findViewById(R.id.rc_read_receipt).setVisibility(View.GONE);
        }
    }
}
