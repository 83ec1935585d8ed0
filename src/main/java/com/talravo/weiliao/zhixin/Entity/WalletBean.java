/*
 * Each DataBean row carries its amount and time as longs, ready for FunUtils.formatRMB and, once
 * turned into text, FunUtils.formatDate; page carries the paging position.
 */
package com.talravo.weiliao.zhixin.Entity;

import java.util.List;

/** One page of wallet records. */
public class WalletBean extends BaseBean {
    private List<DataBean> data;
    private PageBean page;

    public List<DataBean> getData() {
        return data;
    }

    public PageBean getPage() {
        return page;
    }

    public static class DataBean {
        /**
         * type, wdstate and touid arrive as text, so compare them as strings, not numbers.
         */
        private String type;
        private String wdstate;
        private String touid;
        /** In fen. */
        private long amount;
        /** In seconds. */
        private long tm;

        public String getType() {
            return type;
        }

        public String getWdstate() {
            return wdstate;
        }

        public String getTouid() {
            return touid;
        }

        public long getAmount() {
            return amount;
        }

        /**
         * formatDate takes a string, so pass tm + "" as RedDetailAdapter does with its claim
         * times.
         */
        public long getTm() {
            return tm;
        }
    }

    public static class PageBean {
        private int page;
        private int total;

        public int getPage() {
            return page;
        }

        public int getTotal() {
            return total;
        }
    }
}
