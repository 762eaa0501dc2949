/*
 * Starts one NuclearAttack game in a desktop window for every test and lets the tests drive it
 * frame by frame. start() builds the game once, then each test step goes through run(), which
 * posts it to the GL thread and waits. Helpers such as tap, key, step and play act on the current
 * screen. get, set and field reach private state by reflection. The static lists calls and
 * soundsPlayed are shared with every test, and start() empties them each time.
 */
package no.quadelin.games.nuclearattack;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Assume;

/**
 * The real game in the launcher's window, started once for the whole test run. Its own clock and
 * focus changes are held back: each test step runs on the GL thread and advances time through the
 * screens' render(delta). The game gets a listener that records each call and hands it on to the
 * game services stand-in.
 */
class TestGame {

    /**
     * Names of listener calls with their arguments, such as "SubmitScore[board, 120]", filled from
     * the GL thread and read by tests, hence synchronized.
     */
    static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Indices into the game screen's sounds array, one entry per play call.
     */
    static final List<Integer> soundsPlayed = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Answer given for IsAdLoaded in place of GameServicesStandIn, which always says false.
     */
    static boolean adLoaded;
    static NuclearAttack game;

    static Screen shownAfterLoading;

    static void start() {
        Assume.assumeTrue("the natives of libGDX 0.9.9 are x86 only",
                System.getProperty("os.arch").matches("x86|i386|amd64|x86_64"));
        // Reset before the early return, so a test starts clean even when the game is already
        // running.
        calls.clear();
        soundsPlayed.clear();
        adLoaded = false;
        if (game != null)
            return;
        final GameServicesStandIn services = new GameServicesStandIn();
        GooglePlayGameServicesListener listener = (GooglePlayGameServicesListener) Proxy.newProxyInstance(
                TestGame.class.getClassLoader(), new Class<?>[] {GooglePlayGameServicesListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("IsAdLoaded"))
                        return adLoaded;
                    // isSignedIn is forwarded but not recorded.
                    if (!method.getName().equals("isSignedIn"))
                        calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return method.invoke(services, args);
                });
        // Empty render, pause and resume keep the launcher's loop and focus changes from advancing
        // or pausing screens, so only steps passed to run move time.
        game = new NuclearAttack(listener) {
            @Override
            public void render() {
            }

            @Override
            public void pause() {
            }

            @Override
            public void resume() {
            }
        };
        LwjglApplicationConfiguration config = DesktopLauncher.config();
        // With forceExit off, closing the application does not call System.exit and end the test
        // JVM.
        config.forceExit = false;
        new LwjglApplication(game, config);
        run(() -> {
            assertTrue(game.getScreen() instanceof LoadingScreen);
            // Loading runs at 1/60 s per frame until the screen changes, all inside one step.
            while (game.getScreen() instanceof LoadingScreen)
                game.getScreen().render(1 / 60f);
            shownAfterLoading = game.getScreen();
        });
    }

    /** Runs a step on the game's GL thread and hands on what it throws. */
    static void run(Runnable step) {
        // One-element array, because the lambda can only capture an effectively final variable.
        Throwable[] failure = new Throwable[1];
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                step.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            // await gives false after five minutes, which fails the assertion instead of hanging
            // the run.
            assertTrue("the game did not run the step", done.await(5, TimeUnit.MINUTES));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Errors such as JUnit's AssertionError are rethrown unchanged, so a failed assertion in a
        // step still reads as a failure. Other throwables are wrapped.
        if (failure[0] instanceof Error)
            throw (Error) failure[0];
        if (failure[0] != null)
            throw new RuntimeException(failure[0]);
    }

    /** A tap at camera coordinates (y up), sent as the window's pixels (y down). */
    static boolean tap(float x, float y) {
        // With 479 - y, camera y 0 becomes pixel row 479; tap(412, 278) sends touchUp(412, 201).
        // The screen must implement InputProcessor or the cast throws.
        return ((InputProcessor) game.getScreen()).touchUp((int) x, (int) (479 - y), 0, 0);
    }

    static boolean key(int keyCode) {
        return ((InputProcessor) game.getScreen()).keyDown(keyCode);
    }

    static void step(float seconds) {
        // Each pass renders one 1/60 s frame. step(1 / 60f) renders exactly one, since t then
        // equals seconds. Zero or less renders none.
        for (float t = 0; t < seconds; t += 1 / 60f)
            game.getScreen().render(1 / 60f);
    }

    static void toMainMenu() {
        // setScreen hides and shows screens, so it is skipped when the main menu is already
        // showing.
        if (game.getScreen() != game.mainMenu)
            game.setScreen(game.mainMenu);
    }

    /** Taps Play in the main menu and records the game screen's sounds. */
    static GameScreen play() {
        toMainMenu();
        tap(412, 278);
        // The cast throws if the tap did not open a GameScreen.
        GameScreen screen = (GameScreen) game.getScreen();
        Array<Sound> sounds = get(screen, "sounds");
        for (int i = 0; i < sounds.size; i++) {
            // Sounds already wrapped by an earlier play() on the same screen are left alone, so
            // plays are not counted twice.
            if (Proxy.isProxyClass(sounds.get(i).getClass()))
                continue;
            Sound sound = sounds.get(i);
            int index = i;
            sounds.set(i, (Sound) Proxy.newProxyInstance(TestGame.class.getClassLoader(),
                    new Class<?>[] {Sound.class}, (proxy, method, args) -> {
                        if (method.getName().equals("play"))
                            soundsPlayed.add(index);
                        // The wrapper forwards every call, play included, to the real sound.
                        return method.invoke(sound, args);
                    }));
        }
        return screen;
    }

    /** Spends the level's enemy missiles, so the level ends once none is left in flight. */
    static void spendEnemyMissiles(GameScreen screen) {
        Level level = get(screen, "currentLevel");
        // The chained assignment zeroes all three counts.
        level.enemyMissilesNormal = level.enemyMissilesFast = level.enemyMissilesSuper = 0;
    }

    /** Makes the level launch its next enemy missile in the next frame. */
    static EnemyMissile launchEnemyMissile(GameScreen screen) {
        set(get(screen, "currentLevel"), "attackDelay", 0f);
        // With attackDelay at 0, this single frame lets the level launch. peek then gives the last
        // missile in the array.
        step(1 / 60f);
        Array<EnemyMissile> missiles = get(screen, "enemyMissiles");
        return missiles.peek();
    }

    static TextureAtlas gameAtlas() {
        return game.assetManager.get("textures/game.atlas", TextureAtlas.class);
    }

    /** An enemy missile held at (x, y). */
    static EnemyMissile enemyAt(float x, float y) {
        // Fixed position and a score of 50, whatever the missile's state.
        return new EnemyMissile(game, x, EnemyMissile.ENEMY_MISSILE_NORMAL, gameAtlas()) {
            @Override
            public float getX() {
                return x;
            }

            @Override
            public float getY() {
                return y;
            }

            @Override
            public int getScore() {
                return 50;
            }
        };
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object object, String name) {
        try {
            // The unchecked cast means a wrong T fails only where the caller uses the value.
            return (T) field(object, name).get(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object object, String name, Object value) {
        try {
            field(object, name).set(object, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Object object, String name) {
        // Walks up from the runtime class, so inherited private fields are found. A field declared
        // in a subclass shadows one of the same name higher up.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new IllegalArgumentException(name);
    }
}
