/*
 * A red-packet detail answer: data.red describes the packet as a whole, data.list holds the claims
 * on this page, and page.hasMore says whether more pages follow. RedDetailAdapter renders the
 * claim rows, one per ListBean.
 */
package com.talravo.weiliao.zhixin.Entity;

import java.util.List;

/** A red packet with one page of its claims. Amounts are in fen, times in seconds. */
public class RedPacketDetailBean extends BaseBean {
    private DataBean data;
    private PageBean page;

    public DataBean getData() {
        return data;
    }

    public PageBean getPage() {
        return page;
    }

    public static class DataBean {
        private RedBean red;
        /** Absent while nobody has claimed. */
        private List<ListBean> list;

        public RedBean getRed() {
            return red;
        }

        /**
         * Null rather than empty while nobody has claimed, so check it before handing it to
         * RedDetailAdapter, whose getCount calls size() on the list.
         */
        public List<ListBean> getList() {
            return list;
        }

        /** One claim. */
        public static class ListBean {
            private String user_avatar;
            private String user_nickname;
            /**
             * In fen; RedDetailAdapter shows it through FunUtils.formatRMB, so 1050 reads 10.50元,
             * and compares its decimal text with the best share.
             */
            private int amount;
            private long tm;

            public String getUser_avatar() {
                return user_avatar;
            }

            public String getUser_nickname() {
                return user_nickname;
            }

            public int getAmount() {
                return amount;
            }

            public long getTm() {
                return tm;
            }
        }
    }

    public static class RedBean {
        private String user_avatar;
        private String user_nickname;
        private String words;
        /** What the asking user claimed. */
        private int myamount;
        /** 1 random shares, 0 equal shares. */
        private int rand;
        private int amount;
        private int count;
        private int left;
        private int leftamount;
        /**
         * The best single share as an int, while RedDetailAdapter.setMaxamount takes text: 250
         * must go in as "250" to match a row whose amount is 250.
         */
        private int maxamount;
        private long tm;
        private long lasttm;

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getWords() {
            return words;
        }

        public int getMyamount() {
            return myamount;
        }

        public int getRand() {
            return rand;
        }

        public int getAmount() {
            return amount;
        }

        public int getCount() {
            return count;
        }

        public int getLeft() {
            return left;
        }

        public int getLeftamount() {
            return leftamount;
        }

        public int getMaxamount() {
            return maxamount;
        }

        public long getTm() {
            return tm;
        }

        public long getLasttm() {
            return lasttm;
        }
    }

    public static class PageBean {
        /**
         * Text rather than a boolean, so read it with a string comparison.
         */
        private String hasMore;

        public String getHasMore() {
            return hasMore;
        }
    }
}
