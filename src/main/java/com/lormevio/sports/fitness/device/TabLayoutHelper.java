/*
 * Narrows each tab of a support TabLayout to its label width plus an indicator allowance, and
 * centres it in an equal share of the layout width. It reaches the private tab strip and each
 * tab's private text view through reflection. The shorter overloads pass an indicator width of 16
 * and a width of 0; a width of 0 makes the share come from the screen size instead of a measured
 * layout width.
 */
package com.lormevio.sports.fitness.device;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.lang.reflect.Field;
import com.pelrorex.tryfits.common.net.NetworkUtils;

public class TabLayoutHelper {

    public static void adjustTabStrip(TabLayout tabLayout, int tabCount) {
        adjustTabStrip(tabLayout, tabCount, 16.f);
    }

    public static void adjustTabStrip(TabLayout tabLayout, int tabCount, float indicateWidth, int width) {
        try {
            // Any failure, such as a missing private field, is printed and ends the method, so
            // tabs handled before the failure keep their new layout.
            Field tabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
            tabStripField.setAccessible(true);
            LinearLayout tabStrip = (LinearLayout) tabStripField.get(tabLayout);
            Context context = tabLayout.getContext();
            int tabLayoutWidth = 0;
            if (width != 0) {
                tabLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.EXACTLY);
                tabLayoutWidth = tabLayout.getMeasuredWidth();
            }
            // Each tab's slot is the total width divided by tabCount; a tabCount of 0 throws
            // ArithmeticException, which the final catch prints.
            int tabWidth = tabLayoutWidth != 0 ? tabLayoutWidth/tabCount : NetworkUtils.getScreenSize(context)[0]/tabCount;

            int indicatePadding = DensityUtils.dp2px(context, indicateWidth);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                Field textViewField = tabView.getClass().getDeclaredField("mTextView");
                textViewField.setAccessible(true);
                TextView textView = (TextView) textViewField.get(tabView);
                // Padding is cleared so the width set below is taken up only by the label and the
                // indicator allowance.
                tabView.setPadding(0, 0, 0, 0);

                int textWidth = textView.getWidth();
                if (textWidth == 0) {
                    // A measure spec of 0 means unspecified size, so a label that has not been
                    // laid out yet is measured at its natural width.
                    textView.measure(0, 0);
                    textWidth = textView.getMeasuredWidth();
                }

                // Example: slot 360, label 100 and allowance 32 give left = (360 - 100 - 32) / 2 =
                // 114, so 114 + 132 + 114 fills the slot; a label wider than the slot gives
                // negative margins.
                int left = (tabWidth - textWidth - indicatePadding)/2;

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.width = textWidth + indicatePadding;
                params.leftMargin = left;
                params.rightMargin = left;
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void adjustTabStrip(TabLayout tabLayout, int tabCount, float indicateWidth) {
        adjustTabStrip(tabLayout, tabCount, indicateWidth, 0);
    }
}
