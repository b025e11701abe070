/*
 * Process-wide singleton over Preferences that reads and writes the sound and radio switches, the
 * ad unit id and the supported-actions string. Each getter reads straight from Preferences, with
 * no cached copy.
 */
package hu.calneno.almadiapp;

import app.util.Logger;
import app.util.Preferences;

public final class AppSettings {
    private static final String KEY_SOUND_ENABLED = "sound_enabled";
    private static final String KEY_RADIO_ENABLED = "radio_enabled";
    private static final String KEY_ADMOB_UNIT_ID = "admob_unitid";
    private static final String KEY_SUPPORTED_ACTIONS = "supported_actions";
    private static final Logger.ClassLogger logger = Logger.createLogger(AppSettings.class, 199259696);
    /**
     * Created eagerly when the class loads, so getInstance() always returns this one object and
     * never null.
     */
    private static final AppSettings INSTANCE = new AppSettings();

	public static AppSettings getInstance() {
        return INSTANCE;
	}

	private final Preferences preferences;

    private AppSettings() {
        this.preferences = new Preferences();
    }

    /**
     * Gives null until setAdmobUnitId has stored a value, because null is passed as the default;
     * getSupportedActions works the same way with its key.
     */
    protected String getAdmobUnitId() {
        return preferences.readString(KEY_ADMOB_UNIT_ID, null);
    }

    public String getSupportedActions() {
        return preferences.readString(KEY_SUPPORTED_ACTIONS, null);
    }

    /**
     * Called from AlmadiApp.onCreate at process start, but its body is empty.
     */
    protected void init() {
	}

    /**
     * Both the radio and the sound switch read as true when nothing has been stored under their
     * keys.
     */
    protected boolean isRadioEnabled() {
        return preferences.readBoolean(KEY_RADIO_ENABLED, true);
    }

    protected boolean isSoundEnabled() {
        return preferences.readBoolean(KEY_SOUND_ENABLED, true);
    }

    protected void setAdmobUnitId(String admobUnitId) {
        preferences.writeString(KEY_ADMOB_UNIT_ID, admobUnitId);
    }

    protected void setRadioEnabled(boolean radioEnabled) {
        preferences.writeBoolean(KEY_RADIO_ENABLED, radioEnabled);
	}

    protected void setSoundEnabled(boolean soundEnabled) {
        preferences.writeBoolean(KEY_SOUND_ENABLED, soundEnabled);
    }

    public void setSupportedActions(String supportedActions) {
        preferences.writeString(KEY_SUPPORTED_ACTIONS, supportedActions);
    }
}
