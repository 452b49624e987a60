// Stand-in for the com.hmy.popwindow popup-menu library (obfuscated names kept): an action sheet,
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

public class c {

    public enum b_2 {
        PopUp
    }

    /** Builder. Inside c the name a_2 means this class, so the action type is written in full. */
    public static class a_2 {
        private final Activity activity;
        private final List<com.hmy.popwindow.a_2> actions = new ArrayList<>();

        public a_2(Activity activity) {
            this.activity = activity;
        }

        public a_2 a(b_2 style) {
            return this;
        }

        public a_2 a(com.hmy.popwindow.a_2 action) {
            actions.add(action);
            return this;
        }

        public c a() {
            return new c(activity, actions);
        }
    }

    private final Dialog dialog;

    private c(Activity activity, List<com.hmy.popwindow.a_2> actions) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        List<com.hmy.popwindow.a_2> cancels = new ArrayList<>();
        for (com.hmy.popwindow.a_2 action : actions) {
            if (action.style == com.hmy.popwindow.a_2.b_2.Cancel) {
                cancels.add(action);
            } else {
                list.addView(row(activity, action, Color.BLACK));
            }
        }
        for (com.hmy.popwindow.a_2 action : cancels) {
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

    private TextView row(Activity activity, final com.hmy.popwindow.a_2 action, int color) {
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
                    action.onClick.a();
                }
            }
        });
        return t;
    }

    private static int dp(Activity activity, int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    /** Shows the menu. */
    public void a() {
        dialog.show();
    }
}
