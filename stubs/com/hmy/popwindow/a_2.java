// Stand-in for the com.hmy.popwindow popup-menu library (obfuscated names kept): one action of the menu.
package com.hmy.popwindow;

public class a_2 {

    /** Normal actions are listed in order; Cancel actions sit apart at the bottom and only close. */
    public enum b_2 {
        Normal, Cancel
    }

    /** Run when the action is tapped. */
    public interface a_3 {
        void a();
    }

    final String text;
    final b_2 style;
    final a_3 onClick;

    public a_2(String text, b_2 style, a_3 onClick) {
        this.text = text;
        this.style = style;
        this.onClick = onClick;
    }

    public a_2(String text, b_2 style) {
        this(text, style, null);
    }
}
