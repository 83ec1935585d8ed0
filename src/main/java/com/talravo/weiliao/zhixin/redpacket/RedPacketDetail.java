/*
 * Shows one red packet: a header with the sender, the message, your share and a status line, above
 * a paged list of claim rows. start passes the packet id as the "redid" extra. onCreate builds the
 * header and list, then asks for page 1. getData posts a signed request with uid, page and redid.
 * Its callback refills the header on every page and replaces or extends the shared list, which the
 * adapter then redraws. The page field is shared by the load listener, which changes it before
 * each request, and by the callbacks, which read it to decide between clearing and appending.
 */
package com.talravo.weiliao.zhixin.redpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravo.weiliao.zhixin.DemoCache;
import com.talravo.weiliao.zhixin.Entity.RedPacketDetailBean;
import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.common.FunUtils;
import com.talravo.weiliao.zhixin.common.Host;
import com.talravo.weiliao.zhixin.common.SignUtil;
import com.talravo.weiliao.zhixin.common.SimpleListView;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RedPacketDetail extends UI {
    private ImageView mIvAvatarTop;
    private TextView mTvNameTop;
    private TextView mTvMoneyTop;
    private TextView mTvYuan;
    private TextView mTvWords;
    private TextView mTvTips;
    private TextView mTvPin;
    /**
     * Carries the inflated header as a header view and reports refresh or load-more through its
     * load listener.
     */
    SimpleListView mFlowSlv;
    RedDetailAdapter adapter;
    /**
     * The one row list the activity owns; it is handed to the adapter, changed in place by the
     * callbacks, and passed again through updateList after each change.
     */
    private List<RedPacketDetailBean.DataBean.ListBean> list;


    /**
     * getData sends nothing unless this redid is non-empty, so a start without an id leaves the
     * screen with its layout defaults.
     */
    public static void start(String redid, Context context) {
        Intent i = new Intent(context, RedPacketDetail.class);
        i.putExtra("redid", redid);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_detail);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "红包详情";

        setToolBar(R.id.toolbar, options);
        mFlowSlv = findViewById(R.id.flow_slv);
        // Must follow the findViewById above, because initHeadView adds the header to mFlowSlv.
        initHeadView();
        list = new ArrayList<>();
        adapter = new RedDetailAdapter(this, list);
        mFlowSlv.setOnLoadListener(new SimpleListView.OnLoadListener() {
            @Override
            public void onLoad(boolean isRefresh) {
                // A refresh goes back to page 1, which makes the response clear the list. A
                // load-more asks for the next page, whose rows are appended.
                if (isRefresh) {
                    page = 1;
                    getData();
                } else {
                    page = page + 1;
                    getData();
                }
            }
        });
        mFlowSlv.setAdapter(adapter);
        // The first load shows the refresh indicator and fetches page 1 directly, without waiting
        // for the listener.
        mFlowSlv.setRefreshing(true);
        page = 1;
        getData();
    }


    /**
     * 1-based page number. The callbacks read it when the response arrives, not when the request
     * was sent.
     */
    int page = 1;

    private void getData() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("redid"))) {
            Map<String, String> params = new HashMap<>();
            params.put("uid", DemoCache.getAccount());
            params.put("page", page + "");
            params.put("redid", getIntent().getStringExtra("redid"));
            // Runs after every field is in the map, and the same map is posted, so whatever it
            // adds or changes goes out with the request.
            SignUtil.genParams(params);
            OkHttpUtils.post()
                    .url(Host.redPacketDetail())
                    .params(params)
                    .build()
                    .execute(new JsonCallback<RedPacketDetailBean>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            toast("获取数据失败");
                            mFlowSlv.finishLoad(false);
                            // A failed first page empties the list, so no stale rows stay. A
                            // failed later page keeps the rows already loaded, and is asked for
                            // again by the next load-more.
                            if (page == 1) {
                                list.clear();
                            } else {
                                page--;
                            }
                            adapter.updateList(list);
                        }

                        @Override
                        public void onResponse(RedPacketDetailBean response) {
                            // The header is rewritten from the red data of every successful page,
                            // not only page 1.
                            if (response.getData() != null && response.getData().getRed() != null) {
                                DemoCache.showAvatarCircle(mIvAvatarTop, response.getData().getRed().getUser_avatar());
                                mTvNameTop.setText(response.getData().getRed().getUser_nickname());
                                mTvWords.setText(response.getData().getRed().getWords());
                                // A zero share hides both the amount and the yuan label. A
                                // non-zero share shows the formatted amount and makes the label
                                // visible.
                                if (response.getData().getRed().getMyamount() != 0) {
                                    mTvMoneyTop.setText(FunUtils.formatRMB(response.getData().getRed().getMyamount()));
                                    mTvYuan.setVisibility(View.VISIBLE);
                                } else {
                                    mTvMoneyTop.setVisibility(View.GONE);
                                    mTvYuan.setVisibility(View.GONE);
                                }
                                // rand 0 hides the pin marker; any other value shows it.
                                if (response.getData().getRed().getRand() == 0) {
                                    mTvPin.setVisibility(View.GONE);
                                } else {
                                    mTvPin.setVisibility(View.VISIBLE);
                                }
                                int leftamount = response.getData().getRed().getLeftamount();
                                String tips = "";
                                // A missing list gives the "waiting to be claimed" text with the
                                // total. An empty but present list falls through to the branches
                                // below.
                                if (response.getData().getList() == null) {
                                    tips = "红包金额" + FunUtils.formatRMB(response.getData().getRed().getAmount()) + "元,等待对方领取";
                                    mTvTips.setText(tips);
                                } else {
                                    // leftamount 0 means every packet is claimed. The adapter gets
                                    // maxamount only for rand 1 and gets "" otherwise.
                                    if (leftamount == 0) {
                                        if (response.getData().getRed().getRand() == 1) {
                                            adapter.setMaxamount(response.getData().getRed().getMaxamount() + "");
                                        } else {
                                            adapter.setMaxamount("");
                                        }
                                        Date startDate = new Date();
                                        // tm and lasttm are in seconds, and multiplying by 1000
                                        // gives milliseconds. For example, tm 1000 and lasttm 1090
                                        // give an elapsed time of 90000 ms.
                                        startDate.setTime(response.getData().getRed().getTm() * 1000);
                                        Date endDate = new Date();
                                        endDate.setTime(response.getData().getRed().getLasttm() * 1000);
                                        long elapsed = endDate.getTime() - startDate.getTime();
                                        // Hours and days come from integer division. For example,
                                        // 7,200,000 ms gives h 2, shown as "2小时", and 259,200,000
                                        // ms gives h 72 and day 3, shown as "3天".
                                        long h = elapsed / 1000 / 3600;
                                        long day = h / 24;
                                        String sub;
                                        if (h < 1) {
                                            // Under one hour, 90000 ms gives m 1, shown as "1分钟".
                                            // 45000 ms gives m 0, so seconds are shown instead:
                                            // "45秒".
                                            long m = elapsed % (1000 * 60 * 60) / 1000 / 60;
                                            if (m == 0) {
                                                sub = elapsed / 1000 + "秒";
                                            } else {
                                                sub = +m + "分钟";
                                            }

                                        } else if (h < 24) {
                                            sub = h + "小时";
                                        } else {
                                            sub = day + "天";
                                        }
                                        // For example, count 5 with sub "2分钟" gives "5个红包共" +
                                        // formatted amount + "元,2分钟被抢光".
                                        tips = response.getData().getRed().getCount() + "个红包共" + FunUtils.formatRMB(response.getData().getRed().getAmount()) + "元," + sub + "被抢光";
                                        mTvTips.setText(tips);
                                    } else {
                                        // Partly claimed. For example, count 10, left 4, amount
                                        // 1000 and leftamount 600 give "已领取6/10个,共" +
                                        // formatRMB(400) + "/" + formatRMB(1000) + "元".
                                        int countnum = response.getData().getRed().getLeft();
                                        int countTotal = response.getData().getRed().getCount();
                                        int countamount = response.getData().getRed().getAmount();
                                        tips = "已领取" + (countTotal - countnum) + "/" + countTotal + "个,共" + FunUtils.formatRMB(countamount - leftamount) + "/" + FunUtils.formatRMB(countamount) + "元";
                                        mTvTips.setText(tips);
                                    }
                                }

                            }
                            // Clearing happens only for page 1 and after the header update, so a
                            // refresh replaces the rows while later pages append to them.
                            if (page == 1) {
                                list.clear();
                            }
                            // finishLoad gets true when the server's hasMore is "0" or no rows
                            // came back, and false when rows came and hasMore is anything else.
                            if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                                list.addAll(response.getData().getList());
                                if (response.getPage().getHasMore().equals("0")) {
                                    mFlowSlv.finishLoad(true);
                                } else {
                                    mFlowSlv.finishLoad(false);
                                }
                            } else {
                                mFlowSlv.finishLoad(true);
                            }
                            // The same list instance goes back to the adapter after every
                            // response.
                            adapter.updateList(list);
                        }
                    });
        }

    }

    /**
     * Inflates the header with no parent and keeps its views in the fields that the response
     * callback fills; mFlowSlv must already be set.
     */
    private void initHeadView() {
        View head = LayoutInflater.from(this).inflate(R.layout.red_packet_detail, null);
        mIvAvatarTop = head.findViewById(R.id.iv_avatar_top);
        mTvNameTop = head.findViewById(R.id.tv_name_top);
        mTvWords = head.findViewById(R.id.tv_words);
        mTvMoneyTop = head.findViewById(R.id.tv_money_top);
        mTvTips = head.findViewById(R.id.tv_tips);
        mTvPin = head.findViewById(R.id.tv_pin);
        mTvYuan = head.findViewById(R.id.tv_yuan);
        mFlowSlv.addHeaderView(head);
    }
}
