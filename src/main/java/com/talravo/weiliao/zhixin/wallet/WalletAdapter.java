/*
 * Turns wallet transaction records into list rows showing a title, a signed amount and a time. The
 * type code "0" to "6" picks the title and whether the amount is an incoming plus in green or an
 * outgoing minus in black. Withdrawals also read wdstate to choose a status title. Transfers
 * compare touid with the account captured when the adapter was built. updateList replaces the
 * backing list and asks the view to redraw.
 */
package com.talravo.weiliao.zhixin.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talravo.weiliao.zhixin.DemoCache;
import com.talravo.weiliao.zhixin.Entity.WalletBean;
import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.common.FunUtils;

import java.util.List;

public class WalletAdapter extends BaseAdapter {
    /**
     * The caller's list reference is stored directly, not copied; it must be non-null because
     * getCount calls size on it.
     */
    List<WalletBean.DataBean> list;
    private Context mContext;
    /**
     * Captured once in the constructor; transfers are judged against this value even if the
     * logged-in account changes later.
     */
    String uid;
    public void updateList(List<WalletBean.DataBean> list) {
        this.list = list;
        // Without this call the list view would keep showing rows from the previous data.
        notifyDataSetChanged();
    }
    public WalletAdapter(List<WalletBean.DataBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        uid=DemoCache.getAccount();
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public WalletBean.DataBean getItem(int i) {
        return list.get(i);
    }
    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable across updateList calls.
        return i;
    }
    /**
     * Rows are recycled through ViewHolder, so every branch must set the title and the amount with
     * its colour.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflated with a null parent; the new ViewHolder is stored as the view's tag so
            // recycled rows skip the findViewById calls.
            view = LayoutInflater.from(mContext).inflate(R.layout.wallet_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        WalletBean.DataBean dataBean = getItem(i);
        // Type is compared as a string, for example "1" rather than 1, and a null type would throw
        // here.
        if (dataBean.getType().equals("0")) {
            viewHolder.mTvTitle.setText("充值");
            viewHolder.mTvAmount.setText("+" + FunUtils.formatRMB(dataBean.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.green));
        } else if (dataBean.getType().equals("1")){
            // Withdrawal sub-status: "0" is in progress, "1" completed, "2" failed, and any other
            // value gets the plain withdrawal title.
            if (dataBean.getWdstate().equals("0")){
                viewHolder.mTvTitle.setText("提现中");
            }else if (dataBean.getWdstate().equals("1")){
                viewHolder.mTvTitle.setText("提现完成");
            } else if (dataBean.getWdstate().equals("2")){
                viewHolder.mTvTitle.setText("提现失败");
            } else {
                viewHolder.mTvTitle.setText("提现");
            }
            viewHolder.mTvAmount.setText("-" + FunUtils.formatRMB(dataBean.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.black));
        } else if (dataBean.getType().equals("2")){
            viewHolder.mTvTitle.setText("转账");
            // A transfer whose touid is this account is incoming (+, green); every other transfer
            // is shown as outgoing (-, black).
            if (dataBean.getTouid().equals(uid)) {
                viewHolder.mTvAmount.setText("+" + FunUtils.formatRMB(dataBean.getAmount()));
                viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.green));
            }else {
                viewHolder.mTvAmount.setText("-" + FunUtils.formatRMB(dataBean.getAmount()));
                viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }else if (dataBean.getType().equals("3")){
            viewHolder.mTvTitle.setText("发红包");
            viewHolder.mTvAmount.setText("-" + FunUtils.formatRMB(dataBean.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.black));
        }else if (dataBean.getType().equals("4")){
            viewHolder.mTvTitle.setText("收红包");
            viewHolder.mTvAmount.setText("+" + FunUtils.formatRMB(dataBean.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.green));
        }else if (dataBean.getType().equals("5")){
            viewHolder.mTvTitle.setText("红包退回");
            viewHolder.mTvAmount.setText("+" + FunUtils.formatRMB(dataBean.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.green));
        }else if (dataBean.getType().equals("6")){
            viewHolder.mTvTitle.setText("签到奖励");
            viewHolder.mTvAmount.setText("+" + FunUtils.formatRMB(dataBean.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.green));
        } else {
            // An unknown type shows its raw code as the title and the amount in black with no sign.
            viewHolder.mTvTitle.setText(dataBean.getType());
            viewHolder.mTvAmount.setText(FunUtils.formatRMB(dataBean.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // Concatenating with "" turns tm into a string for FunUtils.formatDate, whatever type
        // getTm returns.
        viewHolder.mTvTime.setText(FunUtils.formatDate(dataBean.getTm() + ""));
        return view;
    }
    /**
     * Holds the three text views of a row so getView can rebind a recycled row without looking
     * them up again.
     */
    class ViewHolder {
        View view;
        TextView mTvTitle, mTvTime, mTvAmount;

        ViewHolder(View view) {
            this.view = view;
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvAmount = view.findViewById(R.id.tv_amount);
        }
    }
}
