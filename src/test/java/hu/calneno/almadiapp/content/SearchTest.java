/*
 * Tests the search screen. It covers opening the form from the title bar or by the
 * open_search_view action, suggestions, and submitting terms. Results show as a list whose rows
 * run their actions. It also covers the no-result and error texts and the banner under the form.
 * The tests drive the UI through Device and inspect the fake server's received requests, except
 * search, which calls SearchHandler directly and waits for its listener. The private views walk
 * collects the visible views depth-first, and view, banner and rows pick from it, so they see only
 * what is currently shown.
 */
package hu.calneno.almadiapp.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.xml.XmlElement;
import app.xml.XmlValues;

import host.Device;
import host.PhoneTestBase;

import hu.calneno.almadiapp.action.ActionDispatcher;
import hu.calneno.almadiapp.net.SearchHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends PhoneTestBase {
  @Test
  public void searchButtonAndOpenSearchViewOpenTheFormWithSuggestionsTermKeyboardAndBanner() throws Exception {
    device = Device.launch();
    // The title bar's search button, right of the app title.
    View titleBar = (View) device.find("Almádi").getParent();
    ((ViewGroup) titleBar).getChildAt(2).performClick();
    device.settle(1500);
    AutoCompleteTextView field = view(AutoCompleteTextView.class);
    assertNotNull(device.texts().toString(), field);
    // The field takes focus as soon as the form opens, and the banner request has already gone
    // out.
    assertTrue(field.isFocused());
    assertTrue(server.getReceived().toString(), received("GetSearchViewBannerRequest"));
    // Typing "v" gives exactly one suggestion, "vár".
    field.setText("v");
    device.settle(500);
    assertEquals(1, field.getAdapter().getCount());
    assertEquals("vár", field.getAdapter().getItem(0));

    Map<String, String> params = new HashMap<>();
    // The term is passed percent-encoded and appears decoded as "kilátó" in the field of the form
    // that opens.
    params.put("search_term", "kil%C3%A1t%C3%B3");
    ActionDispatcher.getInstance().dispatch("open_search_view", "Keresés", params);
    device.settle(1000);
    assertEquals("kilátó", view(AutoCompleteTextView.class).getText().toString());
  }

  @Test
  public void submittedTermOpensTheServersResultsAsAListWhoseItemsRunTheirActions() throws Exception {
    device = openSearchForm();
    AutoCompleteTextView field = view(AutoCompleteTextView.class);
    // Picking a suggestion searches at once.
    field.setText("vá");
    device.settle(500);
    field.showDropDown();
    device.settle(300);
    // Choosing the first dropdown entry and completing it stands in for a user's pick. The request
    // that follows carries SearchTerm=vár.
    field.setListSelection(0);
    field.performCompletion();
    device.settle(1500);
    assertTrue(server.getReceived().toString(), received("SearchTerm=vár"));
    // The results list follows the server's order, and the term "vár" shows as their title.
    assertEquals(List.of("Városi strand", "Vár", "Értékelje a várat"), rows());
    assertNotNull(device.find("vár"));

    // Back from the results returns to the same form, whose field is still shown.
    device.back();
    assertTrue(field.isShown());
    field.setText("strand");
    // The first visible ImageButton is used as the submit button.
    view(ImageButton.class).performClick();
    device.settle(1500);
    assertNotNull(device.find("strand"));
    assertTrue(rows().toString(), rows().contains("Strandgondnok hívása"));
    // The first result list left the layout when back closed it.
    assertEquals(1, find(device.activity().getWindow().getDecorView(), ListView.class).size());
    device.tap("Strandgondnok hívása");
    device.settle(500);
    // The result row's call action dials its number.
    assertEquals("tel:0688123457", device.intents.get(0).getDataString());
  }

  @Test
  public void blankTermSendsNothingNoResultShowsTheServersOrOwnTextAndFailureShowsErrorSearch() throws Exception {
    device = openSearchForm();
    AutoCompleteTextView field = view(AutoCompleteTextView.class);
    // A term made only of spaces sends no SearchRequest at all.
    field.setText("   ");
    view(ImageButton.class).performClick();
    device.settle(1000);
    assertFalse(received("SearchRequest"));

    // With no text from the server, the app's own "Nincs találat." is shown.
    field.setText("zzz");
    view(ImageButton.class).performClick();
    assertNotNull(device.waitFor("Nincs találat.", 3000));
    device.tap("OK");

    // Server-provided title and text replace the app's own, and ${term} is filled in: "Nincs
    // ${term} nevű hely." becomes "Nincs zzz nevű hely.".
    server.setSetting("SearchNoResultTitle", "Semmi");
    server.setSetting("SearchNoResultText", "Nincs ${term} nevű hely.");
    view(ImageButton.class).performClick();
    assertNotNull(device.waitFor("Nincs zzz nevű hely.", 3000));
    assertNotNull(device.find("Semmi"));
    device.tap("OK");

    // When the server returns this error message, the app shows its own retry text.
    server.setSetting("ErrorMessage", "INTERNAL_SERVER_ERROR");
    view(ImageButton.class).performClick();
    assertNotNull(device.waitFor("A keresés nem sikerült. Kérjük, próbálja újra.", 3000));
  }

  @Test
  public void searchActionListsItsTermTitledWithIt() throws Exception {
    device = Device.launch();
    device.tap("Látnivalók");
    device.waitFor("Vár", 3000);
    ListView list = view(ListView.class);
    // The row titled "Templomok keresése" runs a search for "templom". The results are titled with
    // the term and include that row itself.
    list.performItemClick(null, rows().indexOf("Templomok keresése"), 0);
    device.settle(2000);
    assertTrue(server.getReceived().toString(), received("SearchTerm=templom"));
    assertNotNull(device.find("templom"));
    assertEquals(List.of("Református templom", "Templomok keresése"), rows());
  }

  @Test
  public void bannerShowsUnderTheFormRunsItsActionAndAnErrorHidesIt() throws Exception {
    device = openSearchForm();
    ImageView banner = banner();
    assertNotNull(banner);
    // Clicking the banner runs its action, a search for "strand" whose results are titled
    // "Strand".
    banner.performClick();
    device.settle(2000);
    assertTrue(server.getReceived().toString(), received("SearchTerm=strand"));
    assertNotNull(device.find("Strand"));
    assertTrue(rows().toString(), rows().contains("Városi strand"));

    // After the SearchViewBannerImage setting changes, a freshly reopened form shows no banner.
    server.setSetting("SearchViewBannerImage", "");
    device.back();
    device.tap("Keresés");
    device.settle(1500);
    assertNotNull(view(AutoCompleteTextView.class));
    assertNull(banner());
  }

  @Test
  public void serverMatchesTitlesCaseInsensitivelySkippingBannerRowsAndDuplicates() throws Exception {
    // The list holds a banner row, two rows sharing a title and a non-matching row. "CAFÉ" matches
    // "Café" regardless of case, the banner is skipped though its title matches, and only the
    // first duplicate, the one with the icon, is kept.
    server.setFile("pages/extra.xml", "<list><items>"
        + "<item banner=\"b.png\" action=\"rate\"><title>Banner CAFÉ</title><action>rate</action></item>"
        + "<item page=\"castle\" icon=\"i.png\"><title>Kávé és Café</title><action>load_file</action></item>"
        + "<item page=\"church\"><title>Kávé és Café</title><action>load_file</action></item>"
        + "<item><title>Tea</title><action>load_file</action></item></items></list>");
    Vector items = search("CAFÉ");
    assertEquals(1, items.size());
    XmlElement item = (XmlElement) items.get(0);
    assertEquals("Kávé és Café", XmlValues.getValue(item, "title"));
    assertEquals("load_file", XmlValues.getValue(item, "action"));
    assertEquals("i.png", item.getAttributes().get("icon"));
    // The rate of 5 does not appear in the XML set above.
    assertEquals(5, XmlValues.getInt(item, "rate"));
  }

  /**
   * Runs a real search and waits for either callback for up to 100 rounds. Each round sleeps 50
   * ms, then idles the main looper for 50 ms so callbacks posted to it run. Errors store a String,
   * which makes the cast to Vector throw; a timeout returns null.
   */
  private Vector search(String term) throws InterruptedException {
    // A one-element array lets the anonymous listener hand its result back to this method.
    final Object[] result = new Object[1];
    new SearchHandler(new SearchHandler.SearchListener() {
      @Override
      public void onSearchResults(Vector items, String title, String text) {
        result[0] = items;
      }

      @Override
      public void onError(String message, String data) {
        result[0] = message;
      }
    }).search(term);
    for (int i = 0; i < 100 && result[0] == null; i++) {
      Thread.sleep(50);
      Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    return (Vector) result[0];
  }

  /**
   * Settles 1.5 s after tapping "Keresés" so the form is built before a test looks for its views.
   */
  private Device openSearchForm() throws Exception {
    Device d = Device.launch();
    d.tap("Keresés");
    d.settle(1500);
    return d;
  }

  /**
   * Scans a copy of the received list and matches the text anywhere in a request, so a part such
   * as "SearchTerm=vár" finds the request that carries it.
   */
  private boolean received(String request) {
    for (String r : new ArrayList<>(server.getReceived())) {
      if (r.contains(request)) return true;
    }
    return false;
  }

  /**
   * Builds each row view from the adapter and reads its view tagged text, with "" for rows that
   * have none. It returns an empty list when no ListView is shown.
   */
  private List<String> rows() {
    ListView list = view(ListView.class);
    List<String> titles = new ArrayList<>();
    for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
      TextView text = list.getAdapter().getView(i, null, list).findViewWithTag("text");
      titles.add(text == null ? "" : text.getText().toString());
    }
    return titles;
  }

  /**
   * Picks the first visible ImageView that has a click listener, is wider than 200 px and is not
   * an ImageButton. It returns null if there is none.
   */
  private ImageView banner() {
    for (View v : views(device.activity().getWindow().getDecorView(), new ArrayList<View>())) {
      if (v instanceof ImageView && !(v instanceof ImageButton) && v.hasOnClickListeners() && v.getWidth() > 200) return (ImageView) v;
    }
    return null;
  }

  /**
   * Returns the first visible view of the type in depth-first order, or null.
   */
  private <T extends View> T view(Class<T> type) {
    for (View v : views(device.activity().getWindow().getDecorView(), new ArrayList<View>())) {
      if (type.isInstance(v)) return type.cast(v);
    }
    return null;
  }

  /**
   * Adds the view before its children and skips any view that is not VISIBLE, together with its
   * whole subtree.
   */
  private static List<View> views(View view, List<View> into) {
    if (view.getVisibility() != View.VISIBLE) return into;
    into.add(view);
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      views(((ViewGroup) view).getChildAt(i), into);
    }
    return into;
  }
}
