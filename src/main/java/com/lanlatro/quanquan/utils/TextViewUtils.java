/*
 * Splits a string into page-sized pieces by letting a TextView lay out the whole text at the page
 * width. It then groups consecutive layout lines until the next line would overflow the page
 * height. Each page is the exact substring between its first line's start offset and its last
 * line's end offset, so joining the pages gives back the content.
 */
package com.lanlatro.quanquan.utils;

import android.content.Context;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextViewUtils {

    /**
     * 按 textView 的字体和行距把正文分页，每页高度不超过 container（未布局时用屏幕尺寸）。
     * 所有文字都会分到页里，至少返回一页
     */
    public static List<String> getList(String content, TextView textView, Context context, View container) {
        List<String> pages = new ArrayList<>();
        if (content == null) {
            content = "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A container that is null or not yet measured reports width or height 0, so the screen
        // size stands in for it.
        int width = container != null && container.getWidth() > 0 ? container.getWidth() : dm.widthPixels;
        int height = container != null && container.getHeight() > 0 ? container.getHeight() : dm.heightPixels;
        height -= textView.getPaddingTop() + textView.getPaddingBottom();
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            width -= mlp.leftMargin + mlp.rightMargin;
            height -= mlp.topMargin + mlp.bottomMargin;
        }
        // textView 自己排版：行高、断行与页面上的 TextView 相同（含后备字体的行距）
        textView.setText(content);
        // The exact width makes lines break as they will on screen, and the unspecified height
        // lets the layout hold every line rather than only those that fit. The passed TextView is
        // left holding the full content.
        textView.measure(View.MeasureSpec.makeMeasureSpec(Math.max(1, width), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Layout layout = textView.getLayout();
        int lineCount = layout.getLineCount();
        int start = 0;
        while (start < lineCount) {
            int top = layout.getLineTop(start);
            int end = start;
            // 每页至少一行
            while (end + 1 < lineCount && layout.getLineBottom(end + 1) - top <= height) {
                end++;
            }
            pages.add(content.substring(layout.getLineStart(start), layout.getLineEnd(end)));
            start = end + 1;
        }
        if (pages.isEmpty()) {
            pages.add(content);
        }
        return pages;
    }
}
