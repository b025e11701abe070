/*
 * Parses menu XML into MenuEntry objects, keeps only supported actions, and tracks one
 * BadgeCounter per entry label whose shown number climbs towards the badge value as tickBadge is
 * called. Positional methods go through entryAt and then the label, so entries with the same label
 * share a badge. Parsing updates badges at once on the calling thread but swaps the entry list on
 * the UI thread, so until that runs, positions still resolve through the old entries.
 */
package hu.calneno.almadiapp.model;

import app.util.AppInfo;
import app.util.DownloadCache;
import app.util.Logger;
import app.util.MathUtil;
import app.util.StringUtils;
import app.xml.XmlElement;
import app.xml.XmlValues;

import hu.calneno.almadiapp.action.SupportedActions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class MenuBadges {
	private final static Logger.ClassLogger log = Logger.createLogger(MenuBadges.class,171989975);
	private final static MenuBadges instance = new MenuBadges();
	private final Vector<MenuEntry> entries = new Vector<MenuEntry>();
	private final Map<String, BadgeCounter> badges = new HashMap<String, BadgeCounter>();
	private long lastUpdate;
	
	/**
	 * Counts the shown number up towards max. Both reset to 0 whenever the badge text changes, and
	 * a non-integer badge never counts or shows.
	 */
	private final class BadgeCounter {
		private String badge;
		private int max;
		private int shown;
		private boolean hasUnseen() {
			if(!StringUtils.isInteger(badge)) {return false;}
			return shown != max;
		}
		private void update(String newBadge) {
			// A repeated value keeps the progress, so a re-parse with the same badge does not
			// restart the count.
			if(StringUtils.equalsNullSafe(badge, newBadge)){return;}
			badge = newBadge;
			max = 0;
			shown = 0;
			if(StringUtils.isInteger(newBadge)) {
				max = StringUtils.parseIntOr(newBadge,0);
			}
		}
		// A megjelenített számot lépésenként közelíti a badge értékéhez
		private void advance() {
			if(!StringUtils.isInteger(badge)) {return;}
			if(shown<1) {shown=1;}
			if(shown<max) {
				if(max-shown>10) { this.shown = (int) MathUtil.moveTowardsLong(shown, max, 3L); }
				else {shown++;}
			}
			else {shown = max;}
		}
		public String getDisplayText() {
			if(!StringUtils.isInteger(badge)) {return null;}
			// Returns null until advance has run at least once, since shown starts at 0.
			if(this.shown<1) {return null;}
			return Integer.toString(this.shown);
		}
		private BadgeCounter(String initialValue){
			update(initialValue);
		}
}
	public final class MenuEntry {
		private final String id;
		private final String label;
		private final String multiLineLabel;
		private final String icon;
		private final String background;
		private final String action;
		private final Map<String, String> extras;
		public String getAction() {
			return action;
		}
		public String getBackground() {
			return background;
		}
		public String getIcon() {
			return icon;
		}
		public String getId() {
			return id;
		}
		public String getLabel() {
			return label;
		}
		public String getMultiLineLabel() {
			return multiLineLabel;
		}
		public Map<String, String> getExtras() {
			return extras;
		}
		private MenuEntry(XmlElement el) {
			id = XmlValues.getValue(el, "Id");
			label = XmlValues.getValue(el, "Label");
			String mLabel = XmlValues.getValue(el, "MultiLineLabel");
			// Replaces each backslash followed by n with a real line break.
			multiLineLabel = (!StringUtils.isEmpty(mLabel))?StringUtils.replaceAll(mLabel, "\\n", "\n"):mLabel;
			icon = XmlValues.getValue(el, "Icon");
			background = XmlValues.getValue(el, "BackGround");
			action = XmlValues.getValue(el, "Action");
			extras = new HashMap<String, String>();
			// Stores every child element by its name; when a name repeats, the last value wins.
			for(int i=0;i<el.getChildren().size();i++) {
				XmlElement extraEl = (XmlElement)el.getChildren().get(i);
				extras.put(extraEl.getName(), extraEl.getValue());
			}
		}
	}
	private MenuBadges(){}
	public final static MenuBadges getInstance() {
		return instance;
	}
	
	/**
	 * Collects each URL once and skips empty and already cached ones.
	 */
	private void addIfUncached(String url, Set<String> set) {
		if(StringUtils.isEmpty(url)) {return;}
		if(set.contains(url)) {return;}
		if(DownloadCache.getInstance().isCached(url)){return;}
		set.add(url);
	}
	
	private MenuEntry findEntry(Vector<MenuEntry> searchIn, String action) {
		for(MenuEntry item:searchIn) {
			if(StringUtils.equalsNullSafe(item.getAction(), action)) {return item;}
		}
		return null;
	}
	private BadgeCounter badgeAt(int position) {
		MenuEntry item = entryAt(position);
		if(item==null){return null;}
		return badges.get(item.label);
	}
	private void updateBadge(XmlElement el) {
		String badge = XmlValues.getValue(el, "Badge");
		// An empty or "0" badge removes the counter; any other value creates a counter or passes
		// the new text to update.
		boolean clear = (StringUtils.isEmpty(badge) || badge.equals("0"));
		String label = XmlValues.getValue(el, "Label");
		if(clear) {
			badges.remove(label); 
			return;
			}
		BadgeCounter counter = badges.get(label);
		if(counter==null) {
			counter = new BadgeCounter(badge);
			badges.put(label, counter);
		}
		else {
			counter.update(badge);
		}
	}
	private void replaceEntries(Vector<MenuEntry> newEntries) {
		entries.clear();
		entries.addAll(newEntries);
	
	}
	public void preloadImages(DownloadCache.Callback notifyOnFinished) {
		// Returns without calling notifyOnFinished when nothing needs downloading, that is, when
		// the menu is empty or every image is already cached.
		if(entries.isEmpty()) {return;}
		Set<String> set = new HashSet<String>();
		for(MenuEntry item:entries) {
			addIfUncached(item.icon,set);
			addIfUncached(item.background,set);
		}
		if(set.isEmpty()) {return;}
		DownloadCache.getInstance().requestAll(set, "cacheImages", notifyOnFinished);
	}
	public void removeBadge(int position) {
		MenuEntry item = entryAt(position);
		if(item==null){return;}
		badges.remove(item.label);
	}
	public void clearBadges()  {
		badges.clear();}
	public String getBadge(int position) {
		BadgeCounter counter = badgeAt(position);
		if(counter==null){return null;}
		// Gives the raw badge text, while getBadgeLabel gives the animated number.
		return counter.badge;
	}
	public String getBadgeLabel(int position) {
		BadgeCounter counter = badgeAt(position);
		if(counter==null){return null;}
		return counter.getDisplayText();
	}
	public MenuEntry entryAt(int index) {
		if(index<0||index>=entries.size()){return null;}
		return entries.get(index);
	}
	public long getTimestamp() {return lastUpdate; }
	public boolean allImagesCached() {
		for(MenuEntry item:entries) {
			// Checks icons only; backgrounds are not tested here, unlike in preloadImages.
			if(!StringUtils.isEmpty(item.icon) && !DownloadCache.getInstance().isCached(item.icon)){return false; }
		}
		return true;
	}
	public boolean hasBadge(int index) {
		BadgeCounter counter = badgeAt(index);
		if(counter==null){return false;}
		return counter.hasUnseen();
	}
	public boolean isEmpty() {
		return entries.isEmpty();
	}
	public boolean parseItems(XmlElement el) {
			final Vector<MenuEntry> parsed = new Vector<MenuEntry>();
			// Set before parsing, so it marks the start of the latest parse; the method always
			// returns true.
			lastUpdate = System.currentTimeMillis();
			Vector children = el.getChildren();
			for(int i=0;i<children.size();i++) {
				XmlElement child = (XmlElement)children.get(i);
				String action = XmlValues.getValue(child, "Action");
				// Skipped entries do not take a position, so indices count supported entries only.
				if(SupportedActions.getInstance().isSupported(action)) {
				parsed.add(new MenuEntry(child));
				// Nem feltétlenül adtak meg badget, erre is számítani kell
				updateBadge(child);
				}
				else {Logger.logError(log,"Unsupported action: "+action+"\n"+child);}
			}

			// runOnUiThread runs the swap at once if parseItems is already on the UI thread;
			// otherwise the swap is queued.
			AppInfo.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {replaceEntries(parsed);
				}
			});
			return true;
			
		}
	public int size() {
		return entries.size();
	}

	public void tickBadge(int position) {
			BadgeCounter counter = badgeAt(position);
			if(counter==null) {return;}
			counter.advance();
		}
}
