/*
 * Static helpers that restyle toolbar spinners and tab layouts. createSpinner builds a drop-down
 * Spinner and passes it to modifySpinner. modifyTabLayout attaches a listener so that
 * refreshTabLayout re-applies bold and regular fonts whenever the tab selection changes.
 */
package com.meldalio.tv.util;

import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.ProjectBaseActivity;

public class ViewUtils {

    /**
     * Limits gravity arguments to left or right; modifySpinner ignores any other value.
     */
    @IntDef({Gravity.LEFT, Gravity.RIGHT})
    public @interface SpinnerGravity {}

    public static Spinner createSpinner(@NonNull ProjectBaseActivity baseActivity, @SpinnerGravity int gravity) {
        // The spinner is built with the toolbar's context rather than with the activity itself.
        Spinner spinner = new Spinner(baseActivity.getToolbar().getContext(), Spinner.MODE_DROPDOWN);
        modifySpinner(spinner, gravity);
        return spinner;
    }

    public static void modifySpinner(@NonNull Spinner spinner, @SpinnerGravity int gravity) {
        // View.setBackground and the drop-down offset setter need API 16. Older versions only get
        // the background cleared, through the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spinner.setBackground(null);
            spinner.setDropDownVerticalOffset(spinner.getContext().getResources().getDimensionPixelSize(R.dimen.grid_9));
        } else {
            spinner.setBackgroundDrawable(null);
        }

        if (gravity == Gravity.LEFT) {
            spinner.setGravity(gravity);
        } else if (gravity == Gravity.RIGHT) {
            spinner.setGravity(gravity);
            // Right-aligned spinners also get a grid_2 right padding, and the other three paddings
            // are kept.
            spinner.setPadding(spinner.getPaddingLeft(), spinner.getPaddingTop(), spinner.getResources().getDimensionPixelSize(R.dimen.grid_2), spinner.getPaddingBottom());
        }

    }

    public static void modifyTabLayout(@NonNull final TabLayout tabLayout) {
        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        refreshTabLayout(tabLayout);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        refreshTabLayout(tabLayout);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        refreshTabLayout(tabLayout);
                    }
                }
        );
        // This is applied once now so the current selection is styled before any tab event fires.
        refreshTabLayout(tabLayout);
    }

    public static void refreshTabLayout(@NonNull TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // This relies on the TabLayout's view tree: its first child holds one layout per tab,
            // and each of those has the label as its second child.
            LinearLayout linearLayout = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(i);
            TextView label = (TextView) linearLayout.getChildAt(1);
            if (tabLayout.getTabAt(i).isSelected()) {
                // Font asset paths come from string resources, and a new Typeface is created for
                // every tab on each refresh.
                label.setTypeface(Typeface.createFromAsset(tabLayout.getContext().getAssets(), tabLayout.getContext().getString(R.string.font_tele_bold)));
            } else {
                label.setTypeface(Typeface.createFromAsset(tabLayout.getContext().getAssets(), tabLayout.getContext().getString(R.string.font_tele_regular)));
            }
        }
    }

}
