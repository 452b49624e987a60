// Stand-in for the com.hmy.popwindow popup-menu library: an action sheet,
// a dialog at the bottom of the screen listing the actions; a tap closes it and runs the action.
package com.hmy.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopWindow {

    public enum PopWindowStyle {
        PopUp
    }

    public static class Builder {
        private final Activity activity;
        private final List<PopItemAction> actions = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setStyle(PopWindowStyle style) {
            return this;
        }

        public Builder addItemAction(PopItemAction action) {
            actions.add(action);
            return this;
        }

        public PopWindow create() {
            return new PopWindow(activity, actions);
        }
    }

    private final Dialog dialog;

    private PopWindow(Activity activity, List<PopItemAction> actions) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        List<PopItemAction> cancels = new ArrayList<>();
        for (PopItemAction action : actions) {
            if (action.style == PopItemAction.PopItemStyle.Cancel) {
                cancels.add(action);
            } else {
                list.addView(row(activity, action, Color.BLACK));
            }
        }
        for (PopItemAction action : cancels) {
            View gap = new View(activity);
            gap.setBackgroundColor(Color.LTGRAY);
            list.addView(gap, ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 8));
            list.addView(row(activity, action, Color.GRAY));
        }
        dialog.setContentView(list);
        Window w = dialog.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView row(Activity activity, final PopItemAction action, int color) {
        TextView t = new TextView(activity);
        t.setText(action.text);
        t.setTextColor(color);
        t.setTextSize(17);
        t.setGravity(Gravity.CENTER);
        t.setMinHeight(dp(activity, 50));
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (action.onClick != null) {
                    action.onClick.onClick();
                }
            }
        });
        return t;
    }

    private static int dp(Activity activity, int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    /** Shows the menu. */
    public void show() {
        dialog.show();
    }
}
