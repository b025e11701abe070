/*
 * Contract that PageNavigator uses to load, title, show, clear and time each page it stacks.
 */
package hu.calneno.almadiapp.content;

import android.view.View;

public interface Page {

  boolean isRoot();

  boolean loadUrl(String title, String url);

  void clear();

  boolean loadContent(byte[] bytes);

  String getTitle();

  View getView();

  long getShownTime();

}
