/*
 * Feeds a ListView of trade records, one row each with a number, type, amount, payment type, time
 * and trade id taken from a TradeInfo. Rows are inflated once and their text views cached in a
 * ViewHolder kept in the view tag, so a recycled row only has its texts rewritten. It sets no
 * click handling.
 */
package com.ixvibex.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvibex.player.R;
import com.ixvibex.player.model.TradeInfo;

import java.util.List;

public class TradeRecordAdapter extends BaseAdapter {

    private Context context;
    private List<TradeInfo> tradeInfos;

    public TradeRecordAdapter(Context context, List<TradeInfo> tradeInfos) {
        this.context = context;
        this.tradeInfos = tradeInfos;
    }

    @Override
    public int getCount() {
        return tradeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return tradeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_trade_record_up, null, false);
            holder = new ViewHolder();
            holder.textViewNum = convertView.findViewById(R.id.textView_number);
            holder.textViewTradeType = convertView.findViewById(R.id.textView_trade_type);
            holder.textViewTradeMoney = convertView.findViewById(R.id.textView_trade_money);
            holder.textViewPayType = convertView.findViewById(R.id.textView_pay_type);
            holder.textViewTradeTime = convertView.findViewById(R.id.textView_trade_time);
            holder.textViewTradeId = convertView.findViewById(R.id.textView_tradeId);
            convertView.setTag(holder);
        } else {
            // A recycled row must come from this adapter, since its tag is cast to this
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are numbered from one, so position 0 shows 1.
        holder.textViewNum.setText(String.valueOf(position+1));
        holder.textViewTradeType.setText(tradeInfos.get(position).getTradeType());
        // String.valueOf gives the amount's plain Java string form, with no currency sign or fixed
        // decimals.
        holder.textViewTradeMoney.setText(String.valueOf(tradeInfos.get(position).getTradeMoney()));
        holder.textViewPayType.setText(tradeInfos.get(position).getPayType());
        holder.textViewTradeTime.setText(tradeInfos.get(position).getTradeTime());
        holder.textViewTradeId.setText(tradeInfos.get(position).getTradeId());

        return convertView;
    }

    /**
     * An inner class tied to this adapter instance, used only to cache the six text views.
     */
    private class ViewHolder {
        TextView textViewNum;
        TextView textViewTradeType;
        TextView textViewTradeMoney;
        TextView textViewPayType;
        TextView textViewTradeTime;
        TextView textViewTradeId;
    }

}
