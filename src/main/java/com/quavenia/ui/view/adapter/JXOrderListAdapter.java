/*
 * Lists orders, showing the store logo loaded by Glide together with the order id, the date and
 * the price, each prefixed with a fixed Chinese label. refresh replaces the contents of the
 * inherited list and redraws the rows.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.ui.R;
import com.quavenia.ui.entities.JXOrderInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class JXOrderListAdapter extends JXBasicAdapter<JXOrderInfo, ListView>{

    public LayoutInflater mInflater;

    public JXOrderListAdapter(Context context, List<JXOrderInfo> list) {
        super(context, list);
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent and with no view holder, so the four views are looked up
            // on every call.
            convertView = mInflater.inflate(R.layout.jx_order_item, null);
        }
        JXOrderInfo orderInfo = list.get(position);
        ImageView iv_order = (ImageView) convertView.findViewById(R.id.iv_order);
        TextView tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
        TextView tv_order_date = (TextView) convertView.findViewById(R.id.tv_order_date);
        TextView tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
        tv_order_id.setText("订单号：" + orderInfo.getOrderId());

        // The placeholder shows while the image loads, and the result is center-cropped to fit the
        // view.
        Glide.with(context).load(orderInfo.getStoreLogoUrl()).apply(new RequestOptions()
                .placeholder(R.drawable.jx_ic_photo_default).centerCrop()).into(iv_order);

        tv_order_date.setText("订单日期：" + orderInfo.getOrderCreatTime());
        tv_order_status.setText("价格：" + orderInfo.getOrderPayPrice());

        return convertView;
    }

    /**
     * The argument must be a different list object from the adapter's own list, because clear runs
     * before addAll.
     */
    public void refresh(List<JXOrderInfo> orderInfoList) {
        list.clear();
        list.addAll(orderInfoList);
        notifyDataSetChanged();
    }

}
