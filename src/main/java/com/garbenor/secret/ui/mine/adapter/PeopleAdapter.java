/*
 * Binds each registered-user row with the user's phone, registration time and a sex label.
 */
package com.garbenor.secret.ui.mine.adapter;

import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.ShareInfoBean;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import app.ui.TimeFormatter;

public final class PeopleAdapter extends BaseItemAdapter<ShareInfoBean.DataBean.RegisterUserListBean> {
    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_register_user;
    }

    @Override
    public void onBindItem(ItemViewHolder holder, View view, ShareInfoBean.DataBean.RegisterUserListBean item) {
        // addTime goes through Long.parseLong, so a null or non-numeric value throws
        // NumberFormatException during binding, and the parsed number is formatted as yyyy.MM.dd
        // HH:mm. tv_sex ends with the sex label: 1 gives sex_male and any other value gives
        // sex_female.
        if (holder != null) {
            ((TextView) holder.itemView.findViewById(R.id.tv_phone)).setText(item.getPhone());
            ((TextView) holder.itemView.findViewById(R.id.tv_sex)).setText(item.getNickname());
            ((TextView) holder.itemView.findViewById(R.id.tv_register_time)).setText(TimeFormatter.formatTime("yyyy.MM.dd HH:mm", Long.parseLong(item.getAddTime())));
            ((TextView) holder.itemView.findViewById(R.id.tv_sex)).setText(item.getSex() == 1 ? context.getString(R.string.sex_male) : context.getString(R.string.sex_female));
        }
    }
}
