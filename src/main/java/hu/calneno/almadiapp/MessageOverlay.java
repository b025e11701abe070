/*
 * Single shared modal panel shown at the bottom of a screen with a title, a message, an optional
 * tappable link with trailing text, and up to two buttons. The instance is built once from the
 * application context and starts hidden; a screen calls attachTo to place its root into a view
 * group, then showWithButtons or showMessage fills and shows it. While visible, the root swallows
 * every touch it receives, so views beneath it cannot be used. A button press, or back through
 * handleBackPress, hides the panel and passes the button's value to the callback from the latest
 * show call; opening the link hides it without calling back.
 */
package hu.calneno.almadiapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppInfo;
import app.util.Callback;
import app.util.DisplayUtils;
import app.util.Logger;
import app.util.StringUtils;

public final class MessageOverlay
{
   private static final Logger.ClassLogger logger = Logger.createLogger(MessageOverlay.class, 1109460840);
   /**
    * Created eagerly when the class is first used, so the application context from AppInfo must
    * already be available at that point.
    */
   private static final MessageOverlay INSTANCE = new MessageOverlay();

   private final RelativeLayout root;
   private final TextView titleView, messageView, linkView, extraView;
   private final View contentLayout, primaryButton, secondaryButton;
   /**
    * Replaced on every show call; when null, a button press only hides the panel.
    */
   private Callback callback;

   /**
    * Kind of link named in the message text; schemeOf turns it into the prefix that openLink puts
    * before the displayed link text.
    */
   private enum LinkType{HTTP, HTTPS, MAILTO}

   public static final MessageOverlay getInstance()
   {
      return INSTANCE;
   }

   private MessageOverlay()
   {
      Context context = AppInfo.getAppContext();
      root = new RelativeLayout(context);
      root.setBackgroundColor(ViewStyles.TRANSLUCENT_WHITE);

      LinearLayout content = new LinearLayout(context);
      content.setOrientation(LinearLayout.VERTICAL);
      content.setBackgroundColor(ViewStyles.LIGHT_GRAY_BG);
      // A black separator line sits above the title at the top of the panel.
      ViewStyles.addSeparator(content, Color.BLACK);

      titleView = new TextView(context);
      ViewStyles.styleButton(titleView, Gravity.CENTER, null);
      content.addView(titleView);
      ((LinearLayout.LayoutParams) titleView.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
      ((LinearLayout.LayoutParams) titleView.getLayoutParams()).gravity = Gravity.CENTER;

      // 33 dp is used for the side padding of the text views and as the height of the spacer above
      // the buttons.
      int messagePadding = (int) DisplayUtils.dpToPx(context, 33f);
      messageView = new TextView(context);
      messageView.setPadding(messagePadding, messagePadding, messagePadding, 0);
      styleTextView(messageView, content);

      linkView = new TextView(context);
      linkView.setPadding(messagePadding, 0, messagePadding, 0);
      styleTextView(linkView, content);

      // Tapping anywhere on the link row opens the link through openLink, which rebuilds the
      // address from the tag and the visible text.
      linkView.setOnClickListener(new View.OnClickListener()
      {
         @Override public void onClick(View v)
         {
            openLink();
         }
      });

      extraView = new TextView(context);
      extraView.setPadding(messagePadding, 0, messagePadding, 0);
      styleTextView(extraView, content);

      View bottomSpace = new View(context);
      content.addView(bottomSpace);
      ((LinearLayout.LayoutParams) bottomSpace.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
      ((LinearLayout.LayoutParams) bottomSpace.getLayoutParams()).height = messagePadding;

      LinearLayout buttonPanel = new LinearLayout(context);
      buttonPanel.setBackgroundColor(Color.WHITE);
      buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
      // Both buttons forward the value DisplayUtils hands them, cast to String, to the same
      // handler; callers compare that value with their button labels.
      primaryButton = DisplayUtils.addButton(context, buttonPanel, new Callback()
      {
         @Override public void onChanged(Object sender, Object value)
         {
            onButtonClicked((String) value);
         }
      });
      secondaryButton = DisplayUtils.addButton(context, buttonPanel, new Callback()
      {
         @Override public void onChanged(Object sender, Object value)
         {
            onButtonClicked((String) value);
         }
      });
      content.addView(buttonPanel);
      ((LinearLayout.LayoutParams) buttonPanel.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
      ((LinearLayout.LayoutParams) buttonPanel.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;

      root.addView(content);
      ((RelativeLayout.LayoutParams) content.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      ((RelativeLayout.LayoutParams) content.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;

      // Returning true consumes every touch on the root, which blocks the screen underneath while
      // the panel is visible.
      root.setOnTouchListener(new View.OnTouchListener()
      {
         @Override public boolean onTouch(View v, MotionEvent event)
         {
            return true; // eat all events
         }
      });

      // The panel starts hidden; hide touches only root, so it can run before contentLayout is
      // assigned.
      hide();
      contentLayout = content;
   }

   /**
    * Unknown names fall back to HTTP.
    */
   private LinkType parseLinkType(String type)
   {
      switch (type)
      {
         case "http" :
            return LinkType.HTTP;
         case "https" :
            return LinkType.HTTPS;
         case "mailto" :
            return LinkType.MAILTO;
         default :
            return LinkType.HTTP;
      }
   }

   private String schemeOf(LinkType type)
   {
      switch (type)
      {
         case HTTPS :
            return "https://";
         case HTTP :
            return "http://";
         case MAILTO :
            return "mailto:";
      }
      // Needed because a switch statement over an enum is not treated as exhaustive by the
      // compiler.
      return "http://";
   }

   private View getRoot()
   {
      return root;
   }

   private void hide()
   {
      getRoot().setVisibility(View.GONE);
   }

   private void styleTextView(TextView textView, LinearLayout content)
   {
      textView.getContext();
      textView.setTextColor(ViewStyles.DARK_TEXT);
      textView.setTextSize(ViewStyles.getBodyTextSize());
      textView.setGravity(Gravity.CENTER);
      content.addView(textView);
      ((LinearLayout.LayoutParams) textView.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
      ((LinearLayout.LayoutParams) textView.getLayoutParams()).gravity = Gravity.CENTER;
   }

   /**
    * Hides first, so a callback that shows the overlay again is not undone afterwards.
    */
   private void onButtonClicked(final String newValue)
   {
      hide();
      if (callback != null) callback.onChanged(this, newValue);
   }

   private void openLink()
   {
      LinkType type = (LinkType) linkView.getTag();
      String link = schemeOf(type) + linkView.getText();
      String action = type == LinkType.MAILTO
            ? Intent.ACTION_SENDTO
            : Intent.ACTION_VIEW;
      AppInfo.openLink(AppInfo.getAppContext(), action, link);
      hide();
   }

   private void setMessage(String message)
   {
      // An empty message leaves the previous message, link and extra text in place.
      if (StringUtils.isEmpty(message)) return;

      message = StringUtils.replaceAll(message, "\\n", "\n");
      // Expected format is text, then "[link]", then type:link text, then "[link]" and trailing
      // text; for example "A[link]https:B[link]C" shows A, a link B of type HTTPS, then C.
      if (message.contains("[link]"))
      {
         String[] messageAndLink = StringUtils.split(message, "[link]", true);
         messageView.setText(messageAndLink[0]);

         // Splits on the first colon only, so the link text may itself contain colons.
         String[] linkAndExtra = messageAndLink[1].split(":", 2);
         LinkType type = parseLinkType(linkAndExtra[0]);
         linkView.setTag(type);
         // The markup only gives the text link styling; its href is not used, since openLink
         // builds the address itself.
         String linkTag = "<a href='x'>" + linkAndExtra[1] + "</a>";
         // From API 24 the two-argument fromHtml is used; older releases only have the
         // one-argument form.
         final Spanned text = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
               ? Html.fromHtml(linkTag, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY)
               : Html.fromHtml(linkTag);
         linkView.setText(text);
         linkView.setVisibility(View.VISIBLE);

         extraView.setText(messageAndLink[2]);
         extraView.setVisibility(View.VISIBLE);
      }
      else
      {
         // Without a link marker the link and extra rows are cleared and hidden so nothing from a
         // previous message remains.
         messageView.setText(message);
         linkView.setText("");
         linkView.setVisibility(View.GONE);
         extraView.setText("");
         extraView.setVisibility(View.GONE);
      }
   }

   private void show()
   {
      getRoot().setVisibility(View.VISIBLE);
   }

   /**
    * A view can have only one parent, so the root is removed from any earlier parent before it is
    * added to the new one.
    */
   protected void attachTo(ViewGroup parent)
   {
      ViewParent oldParent = this.root.getParent();
      if (oldParent != null) ((ViewGroup) oldParent).removeView(root); // detach from parent - so that it can be attached to the new parent
      parent.addView(root);
   }

   protected boolean handleBackPress()
   {
      if (getRoot().getVisibility() == View.VISIBLE)
      {
         // The primary button's text is read from its child tagged "label", so callbacks see the
         // same value as for a real tap on that button.
         String label = ((TextView) primaryButton.findViewWithTag("label")).getText().toString();
         onButtonClicked(label); // back press acts as the primary button
         return true;
      }
      else return false;
   }

   /**
    * Fills every part of the panel and shows it; a button whose label is empty is hidden, and
    * isError switches the title background from the dark colour to salmon.
    */
   protected void showWithButtons(String title, String message, String primaryButtonIcon, String primaryButtonLabel, String secondaryButtonIcon,
                                  String secondaryButtonLabel, boolean isError, Callback callback)
   {
      titleView.setText(title);
      setMessage(message);

      DisplayUtils.updateButton(primaryButton, primaryButtonIcon, primaryButtonLabel, Color.WHITE, Typeface.DEFAULT);
      primaryButton.setVisibility(StringUtils.isEmpty(primaryButtonLabel) ? View.GONE : View.VISIBLE);
      DisplayUtils.updateButton(secondaryButton, secondaryButtonIcon, secondaryButtonLabel, Color.WHITE, Typeface.DEFAULT);
      secondaryButton.setVisibility(StringUtils.isEmpty(secondaryButtonLabel) ? View.GONE : View.VISIBLE);

      // Stored before show so a press in the new panel reaches this callback rather than the
      // previous one.
      this.callback = callback;

      int titleBackground = isError ? ViewStyles.SALMON : ViewStyles.DARK_BACKGROUND;
      contentLayout.setBackgroundColor(ViewStyles.LIGHT_GRAY_BG);
      titleView.setBackgroundColor(titleBackground);
      show();
   }

   /**
    * Single-button form: the secondary button gets a null label and is therefore hidden.
    */
   public void showMessage(String title, String message, String buttonIcon, String buttonLabel, boolean isError, Callback callback)
   {
      showWithButtons(title, message, buttonIcon, buttonLabel, null, null, isError, callback);
   }
}
