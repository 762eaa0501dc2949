/*
 * Keeps the sound and music on/off flags in libGDX Preferences under a fixed name. The constructor
 * reads both, defaulting to true when a key is absent. Each setter writes both flags and flushes
 * them at once.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Settings {

    private static final String PREFERENCE_NAME = "no.quadelin.games.nuclearattack";

    /**
     * These initial values are overwritten by loadSettings in the constructor.
     */
    private boolean soundEnabled = true;
    private boolean musicEnabled = true;

    private Preferences preferences;

    public Settings() {
        preferences = Gdx.app.getPreferences(PREFERENCE_NAME);
        loadSettings();
    }

    public boolean isSoundEnabled() {
        return(soundEnabled);
    }

    public void setSoundEnabled(boolean enable) {
        soundEnabled = enable;
        saveSettings();
    }

    public boolean isMusicEnabled() {
        return(musicEnabled);
    }

    public void setMusicEnabled(boolean enable) {
        musicEnabled = enable;
        saveSettings();
    }

    private void loadSettings() {
        soundEnabled = preferences.getBoolean("soundEnabled", true);
        musicEnabled = preferences.getBoolean("musicEnabled", true);
    }

    private void saveSettings() {
        preferences.putBoolean("soundEnabled", soundEnabled);
        preferences.putBoolean("musicEnabled", musicEnabled);
        // Flushing right away means a change survives even if the app is killed before it exits
        // normally.
        preferences.flush();
    }
}
