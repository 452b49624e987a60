/*
 * Wraps a MessageReceiver behind a Handler that holds it only through a weak reference, so the
 * handler alone does not keep the receiver reachable. A message is passed to onMessage only while
 * the receiver still exists and reports isActive. The no-argument constructor makes the holder its
 * own receiver, for subclasses that override onMessage and isActive.
 */
package com.cytemex.addtext.crop;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerHolder implements MessageReceiver {
    private final MessageReceiver receiver;
    private final WeakHandler handler;

    public static class WeakHandler extends Handler {
        private final WeakReference<MessageReceiver> targetRef;
        public WeakHandler(MessageReceiver target) {
            targetRef = new WeakReference<MessageReceiver>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the receiver has been collected, and the message is then
            // dropped without notice.
            MessageReceiver target = (targetRef == null) ? null : targetRef.get();
            if (target != null && target.isActive()) {
                target.onMessage(msg);
            }
        }
    }

    public HandlerHolder(MessageReceiver receiver) {
        this.receiver = receiver;
        handler = new WeakHandler(this.receiver);
    }

    public HandlerHolder() {
        receiver = this;
        handler = new WeakHandler(receiver);
    }

    public final WeakHandler getHandler() {
        return handler;
    }
    
    @Override
    public void onMessage(Message msg) {
    }

    @Override
    public boolean isActive() {
        // Always active by default, so a subclass must override this to stop delivery, for example
        // after its screen is closed.
        return true;
    }
}
