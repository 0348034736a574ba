/*
 * Builds styled label text by wrapping each input string in its own SpannableStringBuilder and
 * giving that piece one foreground colour and one absolute pixel size over its whole length. The
 * pieces are then appended in argument order. Every method reads the display density from the
 * application singleton, halves it and multiplies a fixed base size by the result, so the base
 * sizes are the pixel sizes at density 2. The methods share no state and differ only in which
 * pieces they take, their RGB values and their base sizes. getBindDeviceString alone puts a blank
 * line between its pieces.
 */
package com.quarolor.utils.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import com.quarolor.utils.application.GlobalApplication;

/**
 * Stateless static helpers that cache nothing, so each call uses the density current at that
 * moment.
 */
public class StringColorUtils {
    /**
     * 设置不同大小颜色的字体
     *
     * @param desc 描述文字
     * @param size 需要特殊处理的文字
     * @param unit 特殊处理单位
     */
    public static SpannableStringBuilder getString(String desc, String size, String unit) {
        DisplayMetrics dm = GlobalApplication.getInstance().getResources().getDisplayMetrics();
        //获取标签分辨率来设置字体大小
        float scaledDensity = dm.density / 2F;
        // Worked scale: density 3.0 gives 1.5, so base 24 becomes 36 px and base 44 becomes 66 px.
        // Density 1.5 gives 0.75, so 24 becomes 18 and 44 becomes 33; the int cast drops any
        // fraction.
        SpannableStringBuilder builder1 = new SpannableStringBuilder(desc);
        ForegroundColorSpan fgcspan1 = new ForegroundColorSpan(Color.rgb(140, 140, 140));
        // AbsoluteSizeSpan(int) takes raw pixels, not dp, which is why the density scale is
        // applied by hand.
        AbsoluteSizeSpan textSizeSpan1 = new AbsoluteSizeSpan((int) (24 * scaledDensity));
        // Each argument is wrapped directly, so none may be null. An empty string still gets its
        // spans, because only SPAN_EXCLUSIVE_EXCLUSIVE spans are refused at zero length.
        builder1.setSpan(fgcspan1, 0, builder1.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder1.setSpan(textSizeSpan1, 0, builder1.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder builder2 = new SpannableStringBuilder(size);
        ForegroundColorSpan fgcspan2 = new ForegroundColorSpan(Color.rgb(33, 33, 33));
        AbsoluteSizeSpan textSizeSpan2 = new AbsoluteSizeSpan((int) (44 * scaledDensity));
        builder2.setSpan(fgcspan2, 0, builder2.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder2.setSpan(textSizeSpan2, 0, builder2.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder builder3 = new SpannableStringBuilder(unit);
        ForegroundColorSpan fgcspan3 = new ForegroundColorSpan(Color.rgb(140, 140, 140));
        AbsoluteSizeSpan textSizeSpan3 = new AbsoluteSizeSpan((int) (24 * scaledDensity));
        builder3.setSpan(fgcspan3, 0, builder3.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder3.setSpan(textSizeSpan3, 0, builder3.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // append copies the text and spans of size and unit onto builder1, and the returned object
        // is builder1 itself, reading desc, then size, then unit.
        return builder1.append(builder2).append(builder3);
    }

    /**
     * Same three-piece layout as getString with bases 28, 48 and 28 (28, 48 and 28 px at density
     * 2). desc and size share RGB 209,35,109, and unit alone uses 33,33,33.
     */
    public static SpannableStringBuilder getCashString(String desc, String size, String unit) {
        DisplayMetrics dm = GlobalApplication.getInstance().getResources().getDisplayMetrics();
        //获取标签分辨率来设置字体大小
        float scaledDensity = dm.density / 2F;
        SpannableStringBuilder builder1 = new SpannableStringBuilder(desc);
        ForegroundColorSpan fgcspan1 = new ForegroundColorSpan(Color.rgb(209, 35, 109));
        AbsoluteSizeSpan textSizeSpan1 = new AbsoluteSizeSpan((int) (28 * scaledDensity));
        builder1.setSpan(fgcspan1, 0, builder1.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder1.setSpan(textSizeSpan1, 0, builder1.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder builder2 = new SpannableStringBuilder(size);
        ForegroundColorSpan fgcspan2 = new ForegroundColorSpan(Color.rgb(209, 35, 109));
        AbsoluteSizeSpan textSizeSpan2 = new AbsoluteSizeSpan((int) (48 * scaledDensity));
        builder2.setSpan(fgcspan2, 0, builder2.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder2.setSpan(textSizeSpan2, 0, builder2.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder builder3 = new SpannableStringBuilder(unit);
        ForegroundColorSpan fgcspan3 = new ForegroundColorSpan(Color.rgb(33, 33, 33));
        AbsoluteSizeSpan textSizeSpan3 = new AbsoluteSizeSpan((int) (28 * scaledDensity));
        builder3.setSpan(fgcspan3, 0, builder3.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder3.setSpan(textSizeSpan3, 0, builder3.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return builder1.append(builder2).append(builder3);
    }

    /**
     * Differs from getCashString only in desc, which takes 33,33,33 like unit, so size is the only
     * piece in 209,35,109.
     */
    public static SpannableStringBuilder getFlowString(String desc, String size, String unit) {
        DisplayMetrics dm = GlobalApplication.getInstance().getResources().getDisplayMetrics();
        //获取标签分辨率来设置字体大小
        float scaledDensity = dm.density / 2F;
        SpannableStringBuilder builder1 = new SpannableStringBuilder(desc);
        ForegroundColorSpan fgcspan1 = new ForegroundColorSpan(Color.rgb(33, 33, 33));
        AbsoluteSizeSpan textSizeSpan1 = new AbsoluteSizeSpan((int) (28 * scaledDensity));
        builder1.setSpan(fgcspan1, 0, builder1.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder1.setSpan(textSizeSpan1, 0, builder1.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder builder2 = new SpannableStringBuilder(size);
        ForegroundColorSpan fgcspan2 = new ForegroundColorSpan(Color.rgb(209, 35, 109));
        AbsoluteSizeSpan textSizeSpan2 = new AbsoluteSizeSpan((int) (48 * scaledDensity));
        builder2.setSpan(fgcspan2, 0, builder2.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder2.setSpan(textSizeSpan2, 0, builder2.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder builder3 = new SpannableStringBuilder(unit);
        ForegroundColorSpan fgcspan3 = new ForegroundColorSpan(Color.rgb(33, 33, 33));
        AbsoluteSizeSpan textSizeSpan3 = new AbsoluteSizeSpan((int) (28 * scaledDensity));
        builder3.setSpan(fgcspan3, 0, builder3.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder3.setSpan(textSizeSpan3, 0, builder3.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return builder1.append(builder2).append(builder3);
    }

    /**
     * Two-piece form of getString without desc: size at base 44 in 33,33,33, then unit at base 24
     * in 140,140,140. The returned object is the size builder with unit appended.
     */
    public static SpannableStringBuilder getEnString(String size, String unit) {
        DisplayMetrics dm = GlobalApplication.getInstance().getResources().getDisplayMetrics();
        //获取标签分辨率来设置字体大小
        float scaledDensity = dm.density / 2F;

        SpannableStringBuilder builder2 = new SpannableStringBuilder(size);
        ForegroundColorSpan fgcspan2 = new ForegroundColorSpan(Color.rgb(33,33,33));
        AbsoluteSizeSpan textSizeSpan2 = new AbsoluteSizeSpan((int) (44 * scaledDensity));
        builder2.setSpan(fgcspan2, 0, builder2.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder2.setSpan(textSizeSpan2, 0, builder2.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder builder3 = new SpannableStringBuilder(unit);
        ForegroundColorSpan fgcspan3 = new ForegroundColorSpan(Color.rgb(140,140,140));
        AbsoluteSizeSpan textSizeSpan3 = new AbsoluteSizeSpan((int) (24 * scaledDensity));
        builder3.setSpan(fgcspan3, 0, builder3.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder3.setSpan(textSizeSpan3, 0, builder3.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return builder2.append(builder3);
    }

    public static SpannableStringBuilder getBindDeviceString(String topdesc,String bottomDesc) {
        DisplayMetrics dm = GlobalApplication.getInstance().getResources().getDisplayMetrics();
        //获取标签分辨率来设置字体大小
        float scaledDensity = dm.density / 2F;
        SpannableStringBuilder builder1 = new SpannableStringBuilder(topdesc);
        // (int) (255 * 0.8) is 204, so both pieces are white at about 80 percent opacity. Only the
        // size differs: base 36 on top and 28 below.
        ForegroundColorSpan fgcspan1 = new ForegroundColorSpan(Color.argb((int) (255 * 0.8), 255, 255, 255));
        AbsoluteSizeSpan textSizeSpan1 = new AbsoluteSizeSpan((int) (36 * scaledDensity));
        builder1.setSpan(fgcspan1, 0, builder1.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder1.setSpan(textSizeSpan1, 0, builder1.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder builder2 = new SpannableStringBuilder(bottomDesc);
        ForegroundColorSpan fgcspan2 = new ForegroundColorSpan(Color.argb((int) (255 * 0.8), 255, 255, 255));
        AbsoluteSizeSpan textSizeSpan2 = new AbsoluteSizeSpan((int) (28 * scaledDensity));
        builder2.setSpan(fgcspan2, 0, builder2.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder2.setSpan(textSizeSpan2, 0, builder2.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The two newline characters carry no spans of their own and leave one empty line between
        // topdesc and bottomDesc.
        return builder1.append("\n\n").append(builder2);
    }
}
