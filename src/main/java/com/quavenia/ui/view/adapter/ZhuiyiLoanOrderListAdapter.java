/*
 * Lists loan orders with a status label, the order number, the reason, the order time followed by
 * a type label, and the amount prefixed with ￥. Status and type labels come from two string arrays
 * loaded once in the constructor and are picked by index from the entity's codes.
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
import com.quavenia.ui.entities.ZhuiyiLoanOrderEntity;

import java.util.List;

public class ZhuiyiLoanOrderListAdapter extends JXBasicAdapter<ZhuiyiLoanOrderEntity, ListView>{

    public LayoutInflater mInflater;
    /**
     * Loaded once from resources. getView indexes these arrays directly, so their order must match
     * the code mapping there.
     */
    public String[] loanOrderStatusArr;
    public String[] loanOrderTypesArr;
    
    public ZhuiyiLoanOrderListAdapter(Context context, List<ZhuiyiLoanOrderEntity> list) {
        super(context, list);
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        loanOrderStatusArr = context.getResources().getStringArray(R.array.jx_zhuiyi_loan_order_status);
        loanOrderTypesArr = context.getResources().getStringArray(R.array.jx_zhuiyi_loan_order_type);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jx_zhuiyi_loan_order_item, null);
        }
        ZhuiyiLoanOrderEntity loanOrderEntity = list.get(position);
        TextView tv_loan_order_status = (TextView) convertView.findViewById(R.id.tv_loan_order_status);
        TextView tv_loan_order_id = (TextView) convertView.findViewById(R.id.tv_loan_order_id);
        TextView tv_loan_reason = (TextView) convertView.findViewById(R.id.tv_loan_reason);
        TextView tv_load_time_and_type = (TextView) convertView.findViewById(R.id.tv_load_time_and_type);
        TextView tv_loan_amt = (TextView) convertView.findViewById(R.id.tv_loan_amt);
        
        ImageView iv_loan_img = (ImageView) convertView.findViewById(R.id.iv_loan_img);

        // Statuses 1 through 12 map to index status - 1, and any other value, including 0 or a
        // negative number, falls back to index 0. For example, status 5 gives index 4 and status
        // 13 gives 0. The status array must hold at least 12 entries.
        int orderStatus = loanOrderEntity.getOrderStatus() >= 0x00000001 && loanOrderEntity.getOrderStatus() <= 0x0000000c ? loanOrderEntity.getOrderStatus() - 1 : 0;
        tv_loan_order_status.setText(loanOrderStatusArr[orderStatus]);
        tv_loan_order_id.setText(context.getString(R.string.jx_order_num) + loanOrderEntity.getOrderId());
        tv_loan_reason.setText(loanOrderEntity.getLoanReason());
        
        // Index 0 is the default. Three known codes map to indices 0, 1 and 2, and any other code
        // keeps index 0.
        String loanOrderTypesStr = loanOrderTypesArr[0];
        switch (loanOrderEntity.getLoanType()) {
    		case 202060:
                loanOrderTypesStr = loanOrderTypesArr[0];
    		    break;
    	
    		case 202007:
    	        loanOrderTypesStr = loanOrderTypesArr[1];
    		    break;
    		
    		case 202009:
    	        loanOrderTypesStr = loanOrderTypesArr[2];
    		    break;
    		    
    		default:
    		    break;
        }
        
        // The order time and the type label are joined with a single space.
        tv_load_time_and_type.setText(loanOrderEntity.getOrderTime() + " " + loanOrderTypesStr);
        tv_loan_amt.setText("￥" + loanOrderEntity.getLoanAmt());
        return convertView;
    }
    
    /**
     * The argument must be a different list object from the adapter's own list, because the list
     * is cleared before the new entries are added.
     */
    public void refresh(List<ZhuiyiLoanOrderEntity> loanOrderList) {
        list.clear();
        list.addAll(loanOrderList);
        notifyDataSetChanged();
    }

}
