/*
 * Drives the running game through the TestGame helpers: start runs before each test, run wraps
 * each test body, tap and key send input at window coordinates, and get reads private fields. The
 * tests go from loading to the main menu, then page through the instructions and credits. They
 * flip sound and music and check the saved preferences. Leaderboard, achievement and sign-out taps
 * must reach the games-services listener, whose calls are logged in calls. Back must leave
 * submenus and quit from the main menu.
 */
package no.quadelin.games.nuclearattack;

import static no.quadelin.games.nuclearattack.TestGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

/** The start and the menus. */
public class MenuTest {

    @Before
    public void startGame() {
        start();
    }

    /**
     * Compared by its string form, so the names used below (mainMenu, howTo, credits) must match
     * what toString gives.
     */
    private static String menuState() {
        return get(game.mainMenu, "menuState").toString();
    }

    /**
     * Reads the stored preferences under the game's name, so a check here shows the setting was
     * written and not just held in memory.
     */
    private static boolean savedSetting(String key) {
        return new LwjglPreferences("no.quadelin.games.nuclearattack").getBoolean(key);
    }

    /**
     * Compares only the U coordinate of the two regions, which relies on the on and off images
     * having different U values.
     */
    private static void assertShows(String button, String region) {
        Sprite sprite = get(game.mainMenu, button);
        TextureRegion expected = get(game.mainMenu, region);
        assertEquals(expected.getU(), sprite.getU(), 0);
    }

    @Test
    public void startOpensTheWindowAndShowsTheMainMenuOnceEveryAssetIsLoaded() {
        run(() -> {
            assertEquals(800, Gdx.graphics.getWidth());
            assertEquals(480, Gdx.graphics.getHeight());
            // The screen recorded after loading must be the main menu, with nothing queued and all
            // 17 assets loaded.
            assertSame(game.mainMenu, shownAfterLoading);
            assertEquals(0, game.assetManager.getQueuedAssets());
            // 4 atlases and their pages, 2 music tracks and 7 sounds
            assertEquals(17, game.assetManager.getLoadedAssets());
            toMainMenu();
            Music music = game.assetManager.get("music/eternal.ogg", Music.class);
            // Menu music plays exactly when the music setting is on, whatever an earlier run left
            // it at.
            assertEquals(game.settings.isMusicEnabled(), music.isPlaying());
        });
    }

    @Test
    public void instructionsPageThroughAndBackToTheMenu() {
        run(() -> {
            toMainMenu();
            // (172, 148) opens the instructions. Here the next button at (484, 89) goes to page 1,
            // then back to the menu, so there are two pages; (316, 89) leaves at once.
            tap(172, 148);
            assertEquals("howTo", menuState());
            assertEquals(0, (int) get(game.mainMenu, "howToIdx"));
            tap(484, 89);
            assertEquals(1, (int) get(game.mainMenu, "howToIdx"));
            tap(484, 89);
            assertEquals("mainMenu", menuState());
            tap(172, 148);
            tap(316, 89);
            assertEquals("mainMenu", menuState());
        });
    }

    @Test
    public void creditsAndBack() {
        run(() -> {
            toMainMenu();
            tap(332, 148);
            assertEquals("credits", menuState());
            tap(400, 89);
            assertEquals("mainMenu", menuState());
        });
    }

    @Test
    public void soundButtonFlipsAndKeepsTheSettingAndSilencesTheGame() {
        run(() -> {
            toMainMenu();
            // The setting carries over between runs through preferences, so sound is first turned
            // on if it is off; the next tap then always turns it off.
            if (!game.settings.isSoundEnabled())
                tap(492, 148);
            tap(492, 148);
            assertFalse(game.settings.isSoundEnabled());
            assertFalse(savedSetting("soundEnabled"));
            assertShows("btnSoundOnOff", "soundOff");
            play();
            // In play a tap here fires a missile, which would make a sound, so soundsPlayed must
            // stay empty while sound is off.
            tap(200, 300);
            assertTrue(soundsPlayed.isEmpty());

            toMainMenu();
            tap(492, 148);
            assertTrue(savedSetting("soundEnabled"));
            assertShows("btnSoundOnOff", "soundOn");
            play();
            tap(200, 300);
            assertFalse(soundsPlayed.isEmpty());
            toMainMenu();
        });
    }

    @Test
    public void musicButtonFlipsAndKeepsTheSettingAndStopsTheMusic() {
        run(() -> {
            Music menuMusic = game.assetManager.get("music/eternal.ogg", Music.class);
            Music gameMusic = game.assetManager.get("music/hardnoise.ogg", Music.class);
            toMainMenu();
            // Same start as for sound: turn music on first if needed, so the next tap always turns
            // it off.
            if (!game.settings.isMusicEnabled())
                tap(652, 148);
            tap(652, 148);
            assertFalse(savedSetting("musicEnabled"));
            assertShows("btnMusicOnOff", "musicOff");
            assertFalse(menuMusic.isPlaying());
            play();
            assertFalse(gameMusic.isPlaying());

            toMainMenu();
            tap(652, 148);
            assertTrue(savedSetting("musicEnabled"));
            assertShows("btnMusicOnOff", "musicOn");
            assertTrue(menuMusic.isPlaying());
            play();
            assertTrue(gameMusic.isPlaying());
            toMainMenu();
        });
    }

    /**
     * Leaves the listener signed out and clears the call log, so each later assertion sees only
     * the calls its own taps cause.
     */
    private static void signOut() {
        if (game.gpgsListener.isSignedIn())
            game.gpgsListener.SignOut();
        calls.clear();
    }

    @Test
    public void leaderboardsSignInFirstThenShow() {
        run(() -> {
            toMainMenu();
            signOut();
            // While signed out, the first tap only signs in; the second, now signed in, shows the
            // leaderboard.
            tap(212, 278);
            tap(212, 278);
            assertEquals(Arrays.asList("SignIn", "ShowLeaderboard"), calls);
        });
    }

    @Test
    public void achievementsSignInFirstThenShow() {
        run(() -> {
            toMainMenu();
            signOut();
            tap(612, 278);
            tap(612, 278);
            assertEquals(Arrays.asList("SignIn", "ShowAchievements"), calls);
        });
    }

    @Test
    public void signOutWorksOnlyWhileSignedIn() {
        run(() -> {
            toMainMenu();
            signOut();
            // The sign-out tap reports false while signed out and true once SignIn has run, and
            // only then is SignOut called.
            assertFalse(tap(755, 50));
            game.gpgsListener.SignIn();
            assertTrue(tap(755, 50));
            assertEquals(Arrays.asList("SignIn", "SignOut"), calls);
            assertFalse(game.gpgsListener.isSignedIn());
        });
    }

    @Test
    public void backReturnsToTheMainMenuAndQuitsFromIt() {
        run(() -> {
            toMainMenu();
            tap(332, 148);
            // Back from the credits and from the instructions is handled and lands on the main
            // menu.
            assertTrue(key(Keys.BACK));
            assertEquals("mainMenu", menuState());
            tap(172, 148);
            key(Keys.BACK);
            assertEquals("mainMenu", menuState());

            Application app = Gdx.app;
            boolean[] exited = {false};
            // Wraps Gdx.app in a proxy that passes every call through except exit, which only
            // records the call. This lets Back on the main menu be seen quitting without closing
            // the application the tests run in.
            Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {Application.class}, (proxy, method, args) -> {
                        if (!method.getName().equals("exit"))
                            return method.invoke(app, args);
                        exited[0] = true;
                        return null;
                    });
            // Restored in finally, so even a failure inside key leaves the real application for
            // the checks and tests that follow.
            try {
                key(Keys.BACK);
            } finally {
                Gdx.app = app;
            }
            assertTrue(exited[0]);
        });
    }
}
