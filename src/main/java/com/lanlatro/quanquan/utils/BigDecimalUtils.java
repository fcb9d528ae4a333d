/*
 * Division helper that rounds to a fixed number of decimals.
 */
package com.lanlatro.quanquan.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtils {

    /**
     * 除法，保留 scale 位小数，四舍五入
     */
    public static BigDecimal div(BigDecimal v1, BigDecimal v2, int scale) {
        // 2 / 3 at scale 2 gives 0.67; a zero divisor throws.
        return v1.divide(v2, scale, RoundingMode.HALF_UP);
    }
}
