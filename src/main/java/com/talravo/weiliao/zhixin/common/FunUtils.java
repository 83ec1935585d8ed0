package com.talravo.weiliao.zhixin.common;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FunUtils {
    /** Fen to yuan with two decimals: 1050 gives "10.50". */
    public static String formatRMB(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    /** Seconds since the epoch as a local date and time. */
    public static String formatDate(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
    }
}
