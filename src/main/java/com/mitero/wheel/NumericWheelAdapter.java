/*
 * Feeds a wheel a contiguous run of integers, formatting each one on demand instead of storing a
 * list.
 */
package com.mitero.wheel;

import java.util.Locale;

/**
 * 数字滚轮适配器：第index项为 minValue + index，按format显示（如 "%02d月"）。
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included: 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        return String.format(Locale.CHINA, format, minValue + index);
    }

    @Override
    public int getMaximumLength() {
        // Width is taken from the last item, so 1990 to 2100 with "%d年" gives "2100年", which is 5
        // chars.
        return getItem(getItemsCount() - 1).length();
    }
}
