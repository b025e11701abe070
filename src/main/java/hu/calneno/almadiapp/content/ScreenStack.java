/*
 * Keeps one shared history of screens. push shows the new screen before hiding the previous one
 * and records it. popScreen drops the top entry and shows the one beneath it. hideAll hides and
 * removes every entry.
 */
package hu.calneno.almadiapp.content;

import app.util.Logger;

import hu.calneno.almadiapp.MainMenuScreen;

import java.util.Vector;

public final class ScreenStack {
    private static final Logger.ClassLogger log = Logger.createLogger(ScreenStack.class, 210321238);
    private static final ScreenStack instance = new ScreenStack();

    private final Vector<TitledScreen> stack = new Vector<TitledScreen>();
    private TitledScreen current = null;
 
    private ScreenStack() {
        // singleton
    }

    public static final ScreenStack getInstance() {
        return instance;
    }

    public void hideAll() {
        while (stack.size() > 0) {
            stack.remove(0).hide();
        }
        stack.clear();
        current = null;
    }

    public TitledScreen getCurrent() {
        return current;
    }

    /**
     * Refuses with fewer than two entries, so the bottom screen always stays; the new top is shown
     * before the old current screen is hidden.
     */
    public boolean popScreen() {
        if (this.stack.size() < 2) {
            return false;
        }

        this.stack.remove(this.stack.size() - 1);
        final TitledScreen newScreen = this.stack.lastElement();

        final TitledScreen oldScreen = current;
        this.current = newScreen;
        newScreen.show();
        oldScreen.hide();
        return true;
    }

    public void push(final TitledScreen newScreen) {
        final TitledScreen oldScreen = this.current;
        if (oldScreen == newScreen) {
            return;
        }

        this.current = newScreen;

        newScreen.show();

        if (oldScreen != null) {
            oldScreen.hide();
        }

        // Reaching the main menu discards the whole history, so going back cannot pass it.
        if (this.current instanceof MainMenuScreen) {
            stack.clear();
        }
        stack.add(this.current);
    }
}
