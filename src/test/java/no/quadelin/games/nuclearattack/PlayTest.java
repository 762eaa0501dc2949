/*
 * Plays whole games through the TestGame helpers, reading and writing GameScreen's private fields
 * with get and set. The helpers here end a level by using up the enemy missiles and stepping
 * frames at 60 a second until the state leaves PLAYING. They also step until a list empties,
 * destroy structures through repeated takeDamage, and read a level's line from levels.txt. The
 * tests cover the start of level one, firing from the nearest base, choosing a depot, enemy
 * launches and damage, scoring, the level bonus, game over and score submission, achievement ids,
 * pausing, and the interstitial ad.
 */
package no.quadelin.games.nuclearattack;

import static no.quadelin.games.nuclearattack.TestGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

/** Playing a game. */
public class PlayTest {

    /**
     * Values of GameScreen's private gameState as these tests read it; they must match the values
     * the screen uses.
     */
    static final int PLAYING = 1, LEVEL_SUMMARY = 2, GAME_SUMMARY = 3, DISPLAY_AD = 5;

    @Before
    public void startGame() {
        start();
    }

    static int gameState(GameScreen screen) {
        return get(screen, "gameState");
    }

    /** Ends the level in the next frames, once no enemy missile or explosion is left. */
    static void endLevel(GameScreen screen) {
        spendEnemyMissiles(screen);
        // spendEnemyMissiles stops new launches; the cap of 600 frames, 10 s of game time, keeps a
        // level that never ends from looping forever, and the assert then fails.
        for (int frame = 0; frame < 600 && gameState(screen) == PLAYING; frame++)
            step(1 / 60f);
        assertNotEquals(PLAYING, gameState(screen));
    }

    static void stepUntilGone(Array<?> list) {
        // The same 600-frame cap, so a list that never empties fails the assert instead of
        // hanging.
        for (int frame = 0; frame < 600 && list.size > 0; frame++)
            step(1 / 60f);
        assertEquals(0, list.size);
    }

    static void destroyAll(Iterable<? extends IStructure> structures) {
        // Hits each structure until it reports destroyed, so it works whatever number of hits that
        // structure takes.
        for (IStructure structure : structures)
            while (!structure.isDestroyed())
                structure.takeDamage();
    }

    static String[] levelLine(int number) {
        // One level per line with fields split by ';'; number counts from 1, so level 1 is line
        // index 0.
        return Gdx.files.internal("levels.txt").readString().split("\n")[number - 1].split(";");
    }

    static void assertDepotsFilledFrom(GameScreen screen, String[] line) {
        Array<WeaponDepot> depots = get(screen, "weaponDepots");
        // The first four fields of a level line are the missile counts of the four depots, in
        // order.
        for (int i = 0; i < 4; i++)
            assertEquals(Integer.parseInt(line[i]), depots.get(i).getMissileCount());
    }

    @Test
    public void playStartsLevelOneWithBasesCitiesAndFilledDepots() {
        run(() -> {
            GameScreen screen = play();
            assertEquals("Score: 0", get(screen, "scoreString"));
            assertEquals("Level: 1", ((Level) get(screen, "currentLevel")).getLevelString());
            Array<Base> bases = get(screen, "bases");
            Array<City> cities = get(screen, "cities");
            assertEquals(6, cities.size);
            // base, 3 cities, base, 3 cities, base, with gaps of 11.2 left of the weapon column
            assertEquals(31.2f, bases.get(0).getX(), 0.01f);
            assertEquals(371.0f, bases.get(1).getX(), 0.01f);
            assertEquals(710.8f, bases.get(2).getX(), 0.01f);
            assertEquals(104.9f, cities.get(0).getX(), 0.01f);
            assertDepotsFilledFrom(screen, levelLine(1));
            Array<WeaponDepot> depots = get(screen, "weaponDepots");
            // Depot 0 starts as the active weapon, and its index is 0.
            assertTrue(get(depots.get(0), "isActive"));
            assertEquals(0, (int) get(screen, "activeWeaponDepotIdx"));
        });
    }

    @Test
    public void aTapFiresFromTheNearestBaseAndDetonatesAtTheTap() {
        run(() -> {
            GameScreen screen = play();
            Array<WeaponDepot> depots = get(screen, "weaponDepots");
            Array<FriendlyMissile> missiles = get(screen, "friendlyMissiles");
            Array<FriendlyExplosion> explosions = get(screen, "friendlyExplosions");
            int count = depots.get(0).getMissileCount();
            // The tap at x 700 is nearest the right base at 710.8, so the missile starts there and
            // depot 0 loses one missile.
            assertTrue(tap(700, 60));
            assertEquals(count - 1, depots.get(0).getMissileCount());
            assertEquals(710.8f, missiles.first().getX(), 0.01f);
            stepUntilGone(missiles);
            // The explosion lands within 7.1 of the tapped point on each axis.
            assertEquals(700, explosions.first().x, 7.1f);
            assertEquals(60, explosions.first().y, 7.1f);

            // Picks the depot at (770, 186), whose missile ends in a FriendlyBlimp, seen as the
            // last explosion added.
            tap(770, 186);
            tap(100, 100);
            stepUntilGone(missiles);
            assertTrue(explosions.peek() instanceof FriendlyBlimp);
        });
    }

    @Test
    public void aDepotTapChoosesTheWeaponAndTheSeekerHomesOnTheNearestEnemy() {
        run(() -> {
            GameScreen screen = play();
            Array<WeaponDepot> depots = get(screen, "weaponDepots");
            // Depots are tapped in the column at x 770. (770, 293) is index 1, and choosing it
            // clears depot 0's active flag.
            tap(770, 293);
            assertEquals(1, (int) get(screen, "activeWeaponDepotIdx"));
            assertTrue(get(depots.get(1), "isActive"));
            assertFalse(get(depots.get(0), "isActive"));

            // Picks the seeker depot at (770, 79). The two enemies are then moved along x only, so
            // the one at 500 is nearer the tap at 490 and must become the missile's target.
            tap(770, 79);
            EnemyMissile far = launchEnemyMissile(screen);
            EnemyMissile near = launchEnemyMissile(screen);
            set(far, "x", 200f);
            set(near, "x", 500f);
            tap(490, 470);
            Array<FriendlyMissile> missiles = get(screen, "friendlyMissiles");
            assertSame(near, get(missiles.first(), "target"));
            stepUntilGone(missiles);
            // One more frame after the missile is gone lets its explosion remove the enemy it
            // reached.
            step(1 / 60f);
            Array<EnemyMissile> enemies = get(screen, "enemyMissiles");
            assertFalse(enemies.contains(near, true));
        });
    }

    @Test
    public void enemyMissilesAreLaunchedAndDamageWhatTheyHit() {
        run(() -> {
            GameScreen screen = play();
            Level level = get(screen, "currentLevel");
            // Overwrites the level's counts so that exactly four launch: one normal, one fast and
            // two super.
            level.enemyMissilesNormal = 1;
            level.enemyMissilesFast = 1;
            level.enemyMissilesSuper = 2;
            Array<EnemyMissile> enemies = get(screen, "enemyMissiles");
            List<IStructure> structures = new ArrayList<>();
            structures.addAll(Arrays.asList(((Array<Base>) get(screen, "bases")).toArray(Base.class)));
            structures.addAll(Arrays.asList(((Array<City>) get(screen, "cities")).toArray(City.class)));
            List<String> launched = new ArrayList<>();
            List<EnemyMissile> seen = new ArrayList<>();
            List<IStructure> targets = new ArrayList<>();
            float time = 0;
            // Runs until nothing is left to launch and nothing is still in flight.
            while (level.getRemainingEnemyMissileCount() > 0 || enemies.size > 0) {
                step(1 / 60f);
                time += 1 / 60f;
                for (EnemyMissile enemy : enemies) {
                    if (seen.contains(enemy))
                        continue;
                    seen.add(enemy);
                    launched.add(enemy.getClass().getSimpleName());
                    // Every launch must come within about 60 s of play.
                    assertTrue(time < 61);
                    // A super missile is matched to the structure whose x equals its destinationX.
                    // Both matched targets must later show damage in hitCount.
                    for (IStructure structure : structures)
                        if (enemy instanceof EnemyMissileSuper
                                && structure.getX() == (float) get(enemy, "destinationX"))
                            targets.add(structure);
                }
            }
            Collections.sort(launched);
            assertEquals(Arrays.asList("EnemyMissileFast", "EnemyMissileNormal", "EnemyMissileSuper",
                    "EnemyMissileSuper"), launched);
            assertEquals(2, targets.size());
            for (IStructure target : targets)
                assertTrue((int) get(target, "hitCount") > 0);
        });
    }

    @Test
    public void aFriendlyExplosionDestroysAndScoresAnEnemyMissile() {
        run(() -> {
            GameScreen screen = play();
            // Uses the blimp depot and aims at the enemy's extrapolated position so the explosion
            // meets it after it has moved.
            tap(770, 186);
            EnemyMissile enemy = launchEnemyMissile(screen);
            spendEnemyMissiles(screen);
            set(enemy, "x", 400f);
            tap(enemy.getExtrapolatedX(3), enemy.getExtrapolatedY(3));
            stepUntilGone((Array<?>) get(screen, "enemyMissiles"));
            // One enemy destroyed gives a score of 50, one destroyed count and one catch on the
            // explosion.
            assertEquals(50, (int) get(screen, "score"));
            assertEquals(1, (int) get(screen, "enemyMissilesDestroyedCount"));
            Array<FriendlyExplosion> explosions = get(screen, "friendlyExplosions");
            assertEquals(1, (int) get(explosions.first(), "hitCount"));
        });
    }

    @Test
    public void levelEndAddsTheBonusAndATapStartsTheNextLevel() {
        run(() -> {
            GameScreen screen = play();
            City city = ((Array<City>) get(screen, "cities")).first();
            // Two hits now, then one repair at the level's end leaves the city's hitCount at 1,
            // checked after level 2 starts.
            city.takeDamage();
            city.takeDamage();
            // One missile is fired, so 19 of level one's 20 are left for the bonus.
            tap(200, 300);
            endLevel(screen);
            assertEquals(LEVEL_SUMMARY, gameState(screen));
            // 3 bases, 6 cities and 19 missiles left
            assertEquals(3 * 300 + 6 * 200 + 19 * 10, (int) get(screen, "score"));
            // With no ad loaded, a new ad is asked for once the level ends.
            assertTrue(calls.contains("LoadNewAd"));

            // A tap on the summary starts level 2, with the depots refilled from its line.
            tap(400, 240);
            assertEquals(PLAYING, gameState(screen));
            assertEquals(2, ((Level) get(screen, "currentLevel")).getLevelNumber());
            assertDepotsFilledFrom(screen, levelLine(2));
            assertEquals(1, (int) get(city, "hitCount"));
        });
    }

    @Test
    public void gameOverShowsTheSummarySubmitsTheScoreAndReturnsToTheMenu() {
        run(() -> {
            GameScreen screen = play();
            // With every city gone, the next tap after the level ends goes to game over. The
            // submitted score is the bonus for 3 bases and 20 unused missiles: 900 + 200 = 1100.
            destroyAll((Array<City>) get(screen, "cities"));
            endLevel(screen);
            tap(400, 240);
            assertEquals(GAME_SUMMARY, gameState(screen));
            assertTrue(calls.contains("SubmitScore[" + GooglePlayGameServicesListener.LEADERBOARD + ", "
                    + (3 * 300 + 20 * 10) + "]"));
            step(1 / 60f);
            tap(400, 240);
            assertSame(game.mainMenu, game.getScreen());
        });
    }

    @Test
    public void achievementsGoToTheListenerUnderTheDeclaredIds() {
        run(() -> {
            GameScreen screen = play();
            // A friendly explosion placed on the first enemy, with the second moved to the same x,
            // catches both for DOUBLE_HITTER. Since no missile was fired, CHEAPSKATE is earned
            // too.
            EnemyMissile first = launchEnemyMissile(screen);
            EnemyMissile second = launchEnemyMissile(screen);
            Array<FriendlyExplosion> explosions = get(screen, "friendlyExplosions");
            explosions.add(new FriendlyExplosion(game, gameAtlas(), first.getX(), first.getY()));
            set(second, "x", first.getX());
            endLevel(screen);
            assertTrue(calls.contains("AwardAchievement[" + GooglePlayGameServicesListener.DOUBLE_HITTER + "]"));
            assertTrue(calls.contains("AwardAchievement[" + GooglePlayGameServicesListener.CHEAPSKATE + "]"));

            // Ends levels 2 to 5, after which WARM_UP_IS_OVER must have been awarded.
            for (int level = 2; level <= 5; level++) {
                tap(400, 240);
                endLevel(screen);
            }
            assertTrue(calls.contains("AwardAchievement[" + GooglePlayGameServicesListener.WARM_UP_IS_OVER + "]"));
            set(screen, "friendlyMissilesFiredCount", 100);
            set(screen, "enemyMissilesDestroyedCount", 96);
            // With 96 of 100 fired missiles scoring, a 96% rate, losing every base ends the game,
            // and SHARPSHOOTER must then be awarded.
            tap(400, 240);
            destroyAll((Array<Base>) get(screen, "bases"));
            endLevel(screen);
            tap(400, 240);
            assertTrue(calls.contains("AwardAchievement[" + GooglePlayGameServicesListener.SHARPSHOOTER + "]"));
        });
    }

    @Test
    public void backOrAnAppPausePausesUntilResumeAndQuitLeaves() {
        run(() -> {
            GameScreen screen = play();
            tap(200, 300);
            FriendlyMissile missile = ((Array<FriendlyMissile>) get(screen, "friendlyMissiles")).first();
            // Back pauses the game, and the missile's y holds through half a second of steps.
            assertTrue(key(Keys.BACK));
            float y = missile.getY();
            step(0.5f);
            assertEquals(y, missile.getY(), 0);
            // (399, 322) resumes, so after 0.1 s the missile has moved.
            tap(399, 322);
            step(0.1f);
            assertNotEquals(y, missile.getY(), 0);

            // An app pause also sets isPaused, and (399, 174) on the pause menu quits to the main
            // menu.
            screen.pause();
            assertTrue(get(screen, "isPaused"));
            tap(399, 174);
            assertSame(game.mainMenu, game.getScreen());
        });
    }

    @Test
    public void aLoadedAdShowsAtLevelEndAndTheSummaryFollowsOnResume() {
        run(() -> {
            GameScreen screen = play();
            // With an ad ready, the level end goes to DISPLAY_AD and shows it. A new ad is asked
            // for only on resume, which moves on to LEVEL_SUMMARY.
            adLoaded = true;
            endLevel(screen);
            assertEquals(DISPLAY_AD, gameState(screen));
            assertTrue(calls.contains("DisplayInterstitialAd"));
            assertFalse(calls.contains("LoadNewAd"));
            screen.resume();
            assertEquals(LEVEL_SUMMARY, gameState(screen));
            assertTrue(calls.contains("LoadNewAd"));
        });
    }
}
