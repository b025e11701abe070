/*
 * Single-method listener through which views and dialogs hand a choice back to the code that
 * created them.
 */
package app.util;

/**
 * Receives a change from a view, dialog or screen. The sender is whatever raised it, the value is
 * the chosen label or event (null when there is none).
 */
public interface Callback {
  void onChanged(Object sender, Object value);
}
