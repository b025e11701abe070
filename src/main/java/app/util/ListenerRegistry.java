/*
 * One shared registry of listeners plus an id counter for message numbers. register skips a
 * listener already present, as judged by equals. notifyListeners works on a snapshot, so changes
 * made during delivery take effect only from the next message.
 */
package app.util;

import java.util.Vector;

/**
 * App-wide message bus. Message ids come from nextId(); notifyListeners calls every registered
 * listener on the calling thread, in registration order.
 */
public final class ListenerRegistry {

  private static final ListenerRegistry INSTANCE = new ListenerRegistry();

  public static final ListenerRegistry getInstance() {
    return INSTANCE;
  }

  private final Vector<Listener> listeners = new Vector<Listener>();
  /**
   * Only nextId touches this, under the instance lock.
   */
  private int lastId = 0;

  private ListenerRegistry() {
  }

  /**
   * Every call gives a new id, starting at 1.
   */
  public synchronized int nextId() {
    return ++lastId;
  }

  public void register(Listener listener) {
    // A repeated registration is ignored, so each listener gets every message once.
    if (!listeners.contains(listener)) {
      listeners.addElement(listener);
    }
  }

  public void notifyListeners(int msg, Object data) {
    // A copy, so a listener may register or clear while the message is delivered.
    Object[] copy = listeners.toArray();
    // An exception thrown by a listener ends the loop, so the listeners after it miss that
    // message.
    for (int i = 0; i < copy.length; i++) {
      ((Listener) copy[i]).onEvent(msg, data);
    }
  }

  /**
   * No method removes a single listener; clear drops all of them at once.
   */
  public void clear() {
    listeners.removeAllElements();
  }

  public static interface Listener {
    void onEvent(int msg, Object data);
  }
}
