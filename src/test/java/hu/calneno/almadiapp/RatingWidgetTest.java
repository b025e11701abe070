/*
 * Tests the rating dialog reached from the "Látnivalók" list on a 1000dp-tall screen. It opens the
 * dialog, picks stars, saves or cancels, and checks what the server records and later reports. The
 * helpers find the star row as the view right after the "Az Ön szavazata:" label. A star counts as
 * lit when it shows the yellow star bitmap.
 */
package hu.calneno.almadiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.BitmapUtils;

import host.Device;
import host.PhoneTestBase;

import hu.calneno.almadiapp.action.ActionDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RatingWidgetTest extends PhoneTestBase {
  @Test
  public void rateItemSavesAChangedVoteOnceAndTheServerCountsIt() throws Exception {
    device = Device.launch();
    device.tap("Látnivalók");
    assertNotNull(device.waitFor("Értékelje a várat", 5000));
    // Clearing the log makes the later RateRequest counts start from zero.
    server.getReceived().clear();

    // castle: earlier votes 5,4,5 -> average 4.7, stars at the rounded 5
    device.tap("Értékelje a várat");
    // The average is shown with one decimal, and the stars light up to that average rounded.
    assertTrue(device.texts().containsAll(java.util.List.of("Mennyire tetszett: Értékelje a várat?", "4.7", "Mégse", "Mentés")));
    assertEquals(5, litStars());
    pickStar(4);
    assertEquals(4, litStars());
    device.tap("Mentés");
    device.settle(1500);
    assertNull(device.find("Mentés"));
    // Saving a changed vote sends exactly one RateRequest with the page and the new value.
    assertEquals(1, rateRequests("Page=castle Rate=4"));

    // reopened: the saved vote shows; the same vote again and a cancelled one send nothing
    device.tap("Értékelje a várat");
    assertEquals(4, litStars());
    pickStar(4);
    // Saving the same value of 4 again sends nothing.
    device.tap("Mentés");
    device.tap("Értékelje a várat");
    pickStar(2);
    // Picking 2 and then cancelling leaves the saved vote at 4.
    device.tap("Mégse");
    device.settle(1000);
    assertNull(device.find("Mégse"));
    device.tap("Értékelje a várat");
    assertEquals(4, litStars());
    device.back();
    assertNull(device.find("Mentés"));
    assertNotNull(device.find("Értékelje a várat"));
    // Across all these steps, only the first save reached the server.
    assertEquals(1, rateRequests("RateRequest"));

    // the list loaded again reports the server's new count and sum: 18 / 4
    device.back();
    device.settle(1000);
    device.tap("Látnivalók");
    assertNotNull(device.waitFor("Értékelje a várat", 5000));
    device.tap("Értékelje a várat");
    assertNotNull(device.find("4.5"));
    device.back();

    // a page without votes: the prompt, but no average, no stars; the castle vote no longer applies
    Map<String, String> museum = new HashMap<>(Map.of("page", "museum"));
    // Opens the dialog straight through the dispatcher with a page parameter, without going
    // through the list.
    ActionDispatcher.getInstance().dispatch("rate", "Múzeum", museum);
    device.settle(300);
    assertNotNull(device.find("Mennyire tetszett: Múzeum?"));
    assertNotNull(device.find("Az Ön szavazata:"));
    // No text has the form digit, dot, digit, so no average is shown.
    assertFalse(device.texts().toString(), device.texts().stream().anyMatch(t -> t.matches("\\d\\.\\d")));
    assertEquals(0, litStars());
  }

  private ViewGroup starRow() {
    View vote = device.find("Az Ön szavazata:");
    ViewGroup panel = (ViewGroup) vote.getParent();
    // The star row is the panel's next child after the label, so anything inserted between the two
    // would break these helpers.
    return (ViewGroup) panel.getChildAt(panel.indexOfChild(vote) + 1);
  }

  private void pickStar(int stars) throws InterruptedException {
    // Star n is the row's child at n - 1, so pickStar(4) clicks child 3.
    starRow().getChildAt(stars - 1).performClick();
    device.settle(100);
  }

  private int litStars() {
    int lit = 0;
    ViewGroup row = starRow();
    for (int i = 0; i < row.getChildCount(); i++) {
      BitmapDrawable star = (BitmapDrawable) ((ImageView) row.getChildAt(i)).getDrawable();
      // The check is by reference: a star is lit only if its drawable holds the same Bitmap object
      // that loadBitmap returns for star_yellow.png.
      if (star.getBitmap() == BitmapUtils.loadBitmap("star_yellow.png")) lit++;
    }
    return lit;
  }

  private long rateRequests(String part) {
    // Passing "RateRequest" itself as the part counts every rate request in the log.
    return server.getReceived().stream().filter(r -> r.startsWith("RateRequest") && r.contains(part)).count();
  }
}
