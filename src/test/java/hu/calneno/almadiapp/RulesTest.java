/*
 * Unit-tests two sets of rules on a plain Robolectric activity registered as the current activity,
 * without a device or server. The first is how MenuBadges parses items and counts up their badges.
 * The second is how ScreenStack shows and returns through screens. parse builds a fixed five-item
 * menu whose badges come from its arguments, and requires parseItems to succeed. Both objects are
 * singletons, so the tests clear the badges or push the main menu before they check anything.
 */
package hu.calneno.almadiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.util.AppInfo;
import app.xml.XmlDocument;

import hu.calneno.almadiapp.action.SupportedActions;
import hu.calneno.almadiapp.content.PageNavigator;
import hu.calneno.almadiapp.content.ScreenStack;
import hu.calneno.almadiapp.content.TitledScreen;
import hu.calneno.almadiapp.model.MenuBadges;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
  private Activity activity;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Registered so that code reading AppInfo's current activity gets this one.
    AppInfo.setCurrentActivity(activity);
  }

  private static void parse(String... badges) {
    StringBuilder xml = new StringBuilder("<MainMenuItems>");
    // These are label and action pairs. Labels A repeat on items 0 and 2, and the fourth item's
    // action is not among the loaded supported actions.
    String[] items = {"A", "load_file", "B", "load_file", "A", "send_mail", "C", "no_such_action", "D", "phone_call"};
    for (int i = 0; i < items.length; i += 2) {
      xml.append("<Item><Label>").append(items[i]).append("</Label><Action>").append(items[i + 1])
          .append("</Action>").append(badges[i / 2] == null ? "" : "<Badge>" + badges[i / 2] + "</Badge>").append("</Item>");
    }
    XmlDocument doc = new XmlDocument();
    doc.parseString(xml.append("</MainMenuItems>").toString());
    assertTrue(MenuBadges.getInstance().parseItems(doc.getRoot()));
  }

  @Test
  public void menuBadgesCountUpPerLabelAndRestartOnANewValue() {
    // Loads the supported actions first, so parseItems can leave out unknown ones.
    SupportedActions.getInstance().load();
    MenuBadges badges = MenuBadges.getInstance();
    badges.clearBadges();
    parse("25", "új", "25", "5", null);

    // The unsupported item is left out; the third item shares the first one's label and counter.
    assertEquals("send_mail", badges.entryAt(2).getAction());
    assertEquals(4, badges.size());
    assertTrue(badges.hasBadge(0));
    // No label is shown before the first tick.
    assertNull(badges.getBadgeLabel(0));
    List<String> shown = new ArrayList<>();
    for (int tick = 0; tick < 16; tick++) {
      // Alternating ticks between entries 0 and 2 still drive a single counter.
      badges.tickBadge(tick % 2 == 0 ? 0 : 2);
      shown.add(badges.getBadgeLabel(0));
    }
    // From 1, steps of three while more than ten remain, then steps of one, never past the value.
    assertEquals(List.of("4", "7", "10", "13", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "25", "25"),
        shown);
    // Once the value is reached hasBadge turns false, while entry 2 still shows 25.
    assertFalse(badges.hasBadge(0));
    assertEquals("25", badges.getBadgeLabel(2));
    // Text badges are kept as they are but never count; no badge, no counter.
    assertEquals("új", badges.getBadge(1));
    assertNull(badges.getBadgeLabel(1));
    assertFalse(badges.hasBadge(1));
    assertNull(badges.getBadge(3));
    // Positions outside the entries have no badge.
    assertFalse(badges.hasBadge(4));
    // Negative positions return null instead of throwing.
    assertNull(badges.getBadgeLabel(-1));

    // The same value keeps the progress, a new one starts again, "0" or none drops the counter.
    parse("25", "0", "25", null, "3");
    assertEquals("25", badges.getBadgeLabel(0));
    assertNull(badges.getBadge(1));
    assertEquals("3", badges.getBadge(3));
    // A's new value of 30 restarts the counter: there is no label until a tick, and the first tick
    // shows 4 again.
    parse("30", null, "30", null, "3");
    assertNull(badges.getBadgeLabel(0));
    assertTrue(badges.hasBadge(0));
    badges.tickBadge(0);
    assertEquals("4", badges.getBadgeLabel(0));
    // Removing entry 2's badge also clears entry 0, because they share label A.
    badges.removeBadge(2);
    assertNull(badges.getBadge(0));
    assertFalse(badges.hasBadge(0));
  }

  private TitledScreen screen() {
    View content = new View(activity);
    // An anonymous TitledScreen whose content is a plain view, enough to check how visibility
    // switches.
    return new TitledScreen(activity) {
      @Override
      protected View createContent() {
        return content;
      }
    };
  }

  private static boolean visible(TitledScreen screen) {
    return screen.getRootView().getVisibility() == View.VISIBLE;
  }

  @Test
  public void screenStackShowsTheTopAndReturnsToTheOneBelow() {
    ScreenStack stack = ScreenStack.getInstance();
    MainMenuScreen menu = new MainMenuScreen(activity);
    menu.setListener(new PageNavigator(activity, menu));
    TitledScreen list = screen();
    TitledScreen page = screen();

    // The main menu starts the history afresh.
    stack.push(menu);
    // popScreen returns false when the main menu is the only screen.
    assertFalse(stack.popScreen());
    stack.push(list);
    stack.push(page);
    // The page pushed twice stays a single entry, since one pop below already returns to list.
    stack.push(page);
    assertSame(page, stack.getCurrent());
    assertTrue(visible(page));
    assertFalse(visible(list));

    assertTrue(stack.popScreen());
    assertSame(list, stack.getCurrent());
    assertTrue(visible(list));
    assertFalse(visible(page));
    // goBack on list returns true and brings the menu back into view.
    assertTrue(list.goBack());
    assertSame(menu, stack.getCurrent());
    assertTrue(visible(menu));
    assertFalse(stack.popScreen());

    // Pushing the menu again drops what was above it.
    stack.push(page);
    stack.push(menu);
    assertFalse(stack.popScreen());
    assertTrue(visible(menu));
  }
}
