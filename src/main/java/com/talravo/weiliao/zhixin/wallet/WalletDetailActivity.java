/*
 * Shows the user's wallet records as a paged list. The list is shared with WalletAdapter. The page
 * field decides which page getDataFromNet asks for, and the SimpleListView load listener sets it
 * for refresh or load-more. Each response adds to list, replacing it on page 1, then pushes it to
 * the adapter and tells the view through finishLoad whether more pages exist.
 */
package com.talravo.weiliao.zhixin.wallet;

import android.os.Bundle;

import com.talravo.weiliao.zhixin.DemoCache;
import com.talravo.weiliao.zhixin.Entity.WalletBean;
import com.talravo.weiliao.zhixin.R;
import com.talravo.weiliao.zhixin.common.Host;
import com.talravo.weiliao.zhixin.common.SignUtil;
import com.talravo.weiliao.zhixin.common.SimpleListView;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WalletDetailActivity extends UI {
    SimpleListView mFlowSlv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wallet_detail);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "零钱明细";
        setToolBar(R.id.toolbar, options);
        initView();
    }

    /**
     * The activity owns this list and passes it to the adapter; the callbacks change it and then
     * call updateList.
     */
    List<WalletBean.DataBean> list;
    WalletAdapter adapter;
    /**
     * Starts at 1. onLoad resets or increments it, and a failed later page decrements it.
     */
    int page = 1;

    private void initView() {
        mFlowSlv = findViewById(R.id.flow_slv);

        list = new ArrayList<>();
        adapter = new WalletAdapter(list,this);

        mFlowSlv.setOnLoadListener(new SimpleListView.OnLoadListener() {
            @Override
            public void onLoad(boolean isRefresh) {
                // A refresh restarts at page 1. A load-more asks for the next page.
                if (isRefresh) {
                    page = 1;
                    getDataFromNet();
                } else {
                    page++;
                    getDataFromNet();
                }
            }
        });
        mFlowSlv.setAdapter(adapter);
        mFlowSlv.setRefreshing(true);
        // The first fetch on creation asks for page 1 while the refresh indicator shows.
        page = 1;
        getDataFromNet();
    }

    private void getDataFromNet() {


        Map<String, String> params = new HashMap<>();
        params.put("uid", DemoCache.getAccount());
        params.put("page", page + "");
        SignUtil.genParams(params);
        OkHttpUtils.post().url(Host.walletRecords()).params(params).build().execute(new JsonCallback<WalletBean>() {
                    @Override
                    public void onResponse(WalletBean response) {

                        // page is read when the response arrives, so page 1 replaces the old rows
                        // and any later page appends to them.
                        if (page == 1) {
                            list.clear();
                        }

                        if (response.getData() != null && response.getData().size() > 0) {
                            list.addAll(response.getData());
                            // finishLoad gets false while the server's page number is below its
                            // total, so the next page can load, and true on the last page.
                            if (response.getPage().getPage() < response.getPage().getTotal()) {
                                mFlowSlv.finishLoad(false);
                            } else {
                                mFlowSlv.finishLoad(true);
                            }
                        } else {
                            // An empty or null page ends loading with true. On page 1 the list has
                            // already been cleared; on a later page the page number stays
                            // incremented.
                            toast("暂无数据");
                            mFlowSlv.finishLoad(true);
                        }
                        adapter.updateList(list);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        toast("获取数据失败");
                        mFlowSlv.finishLoad(false);
                        // A failed first page empties the list. A failed later page keeps what was
                        // already shown, and is asked for again by the next load-more.
                        if (page == 1) {
                            list.clear();
                        } else {
                            page--;
                        }
                        adapter.updateList(list);

                    }
                }

        );


    }
}
