/*
 * Feeds a ListView with a claim list that callers replace through updateList. setMaxamount and
 * updateList both call notifyDataSetChanged, so visible rows redraw. Each row binds the avatar,
 * nickname, time and amount of one ListBean.
 */
package com.talravo.weiliao.zhixin.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talravo.weiliao.zhixin.DemoCache;
import com.talravo.weiliao.zhixin.Entity.RedPacketDetailBean;
import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.common.FunUtils;

import java.util.List;

/** One row per claim. The row whose amount equals maxamount is marked 手气最佳. */
public class RedDetailAdapter extends BaseAdapter {
    private final Context mContext;
    private List<RedPacketDetailBean.DataBean.ListBean> list;
    private String maxamount = "";

    public RedDetailAdapter(Context context, List<RedPacketDetailBean.DataBean.ListBean> list) {
        this.mContext = context;
        this.list = list;
    }

    /** The best share in fen, as text; an empty string marks no row. */
    public void setMaxamount(String maxamount) {
        this.maxamount = maxamount;
        notifyDataSetChanged();
    }

    public void updateList(List<RedPacketDetailBean.DataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Throws if the list is null, so pass an empty list rather than an absent one.
        return list.size();
    }

    @Override
    public RedPacketDetailBean.DataBean.ListBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses a recycled row when given one, so every field below is set each time, including
        // the best mark's visibility.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.red_detail_item, viewGroup, false);
        }
        RedPacketDetailBean.DataBean.ListBean item = getItem(i);
        DemoCache.showAvatarCircle(view.findViewById(R.id.iv_avatar), item.getUser_avatar());
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getUser_nickname());
        ((TextView) view.findViewById(R.id.tv_time)).setText(FunUtils.formatDate(item.getTm() + ""));
        ((TextView) view.findViewById(R.id.tv_amount)).setText(FunUtils.formatRMB(item.getAmount()) + "元");
        // Compares as text: amount 250 gives "250", which matches only setMaxamount("250"), not
        // "2.50" or "250.0".
        view.findViewById(R.id.tv_best).setVisibility(maxamount.equals(item.getAmount() + "") ? View.VISIBLE : View.GONE);
        return view;
    }
}
