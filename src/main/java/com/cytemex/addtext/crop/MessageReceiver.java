/*
 * Contract for Handler targets: isActive decides whether a message is delivered, and onMessage
 * handles it.
 */
package com.cytemex.addtext.crop;

import android.os.Message;

public interface MessageReceiver {
    public boolean isActive();
    public void onMessage(Message message);
}
