// Stand-in for the com.hmy.popwindow popup-menu library: one action of the menu.
package com.hmy.popwindow;

public class PopItemAction {

    /** Normal actions are listed in order; Cancel actions sit apart at the bottom and only close. */
    public enum PopItemStyle {
        Normal, Cancel
    }

    /** Run when the action is tapped. */
    public interface OnClickListener {
        void onClick();
    }

    final String text;
    final PopItemStyle style;
    final OnClickListener onClick;

    public PopItemAction(String text, PopItemStyle style, OnClickListener onClick) {
        this.text = text;
        this.style = style;
        this.onClick = onClick;
    }

    public PopItemAction(String text, PopItemStyle style) {
        this(text, style, null);
    }
}
