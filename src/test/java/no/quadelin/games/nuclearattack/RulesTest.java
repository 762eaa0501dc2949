/*
 * Pins down the single rules that play rests on. These include the catch radius and play time of
 * FriendlyExplosion and FriendlyBlimp, when a friendly missile detonates, and that one enemy
 * inside two explosions scores once. They also cover hits and repairs of bases and cities, depot
 * launches, how LevelManager reads levels.txt, firing with no missiles or no base, the level bonus
 * and several achievement thresholds. Most tests build objects directly with gameAtlas and
 * enemyAt; the rest go through play and the PlayTest helpers.
 */
package no.quadelin.games.nuclearattack;

import static no.quadelin.games.nuclearattack.PlayTest.*;
import static no.quadelin.games.nuclearattack.TestGame.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import java.io.File;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

/** The rules that play rests on. */
public class RulesTest {

    @Before
    public void startGame() {
        start();
    }

    @Test
    public void friendlyExplosionCatchesWithinHalfItsWidthAndPlaysOnce() {
        run(() -> {
            FriendlyExplosion explosion = new FriendlyExplosion(game, gameAtlas(), 100, 100);
            // From (100, 100), a point 47 away is caught and one 49 away is not, so the radius
            // lies between them; only the catch is counted.
            assertTrue(explosion.isHit(enemyAt(100, 147)));
            assertFalse(explosion.isHit(enemyAt(149, 100)));
            assertEquals(1, explosion.getHitCount());
            // The animation plays once and finishes somewhere between 0.29 and 0.31 s of updates.
            explosion.update(0.29f);
            assertFalse(explosion.isFinished());
            explosion.update(0.02f);
            assertTrue(explosion.isFinished());
        });
    }

    @Test
    public void blimpCatchesThreeWithAShrinkingRadius() {
        run(() -> {
            FriendlyBlimp blimp = new FriendlyBlimp(game, gameAtlas(), 100, 100);
            // Each catch shrinks the radius, from 46 to 33 to 22. Half a unit inside catches; half
            // a unit outside misses and does not end the blimp. After three catches it is finished
            // and catches nothing more, even at its centre.
            for (float radius : new float[] {46, 33, 22}) {
                assertFalse(blimp.isHit(enemyAt(100 + radius + 0.5f, 100)));
                assertFalse(blimp.isFinished());
                assertTrue(blimp.isHit(enemyAt(100 + radius - 0.5f, 100)));
            }
            assertTrue(blimp.isFinished());
            assertFalse(blimp.isHit(enemyAt(100, 100)));
        });
    }

    @Test
    public void friendlyMissileSteppedPastItsTargetDetonates() {
        run(() -> {
            // A 0.1 s step leaves the missile flying; a further 1 s step carries it past its
            // target, so it detonates.
            FriendlyMissile missile = new FriendlyMissileNormal(game, 100, 100, 50, gameAtlas());
            missile.update(0.1f);
            assertFalse(missile.isDetonating());
            missile.update(1f);
            assertTrue(missile.isDetonating());
        });
    }

    @Test
    public void aSeekerDetonatesInTheFrameInWhichAnotherExplosionCatchesItsTarget() {
        run(() -> {
            GameScreen screen = play();
            EnemyMissile enemy = launchEnemyMissile(screen);
            Array<FriendlyMissile> missiles = get(screen, "friendlyMissiles");
            // Puts a seeker aimed at the enemy and an explosion on top of that enemy into the same
            // frame. The seeker detonates at once, leaving no missile and two explosions.
            missiles.add(new FriendlyMissileSeeker(game, gameAtlas(), 100, enemy));
            Array<FriendlyExplosion> explosions = get(screen, "friendlyExplosions");
            explosions.add(new FriendlyExplosion(game, gameAtlas(), enemy.getX(), enemy.getY()));
            step(1 / 60f);
            assertEquals(0, missiles.size);
            assertEquals(2, explosions.size);
        });
    }

    @Test
    public void aMissileInsideTwoExplosionsScoresOnceAndCountsOnce() {
        run(() -> {
            GameScreen screen = play();
            EnemyMissile enemy = launchEnemyMissile(screen);
            Array<FriendlyExplosion> explosions = get(screen, "friendlyExplosions");
            // Two explosions on one enemy raise the score and the destroyed count once, and only
            // one explosion counts the catch.
            for (int i = 0; i < 2; i++)
                explosions.add(new FriendlyExplosion(game, gameAtlas(), enemy.getX(), enemy.getY()));
            step(1 / 60f);
            assertEquals(enemy.getScore(), (int) get(screen, "score"));
            assertEquals(1, (int) get(screen, "enemyMissilesDestroyedCount"));
            assertEquals(1, explosions.get(0).getHitCount() + explosions.get(1).getHitCount());
        });
    }

    @Test
    public void baseTakesThreeHitsAndIsNeverRepaired() {
        run(() -> {
            Base base = new Base(game, gameAtlas(), Base.BASE_BLUE);
            // A base at x 100 is hit from x 80 to 120 but not at 121, a reach of 20 on each side,
            // inclusive.
            base.setX(100);
            assertTrue(base.isHitBy(enemyAt(80, 300)));
            assertTrue(base.isHitBy(enemyAt(120, 300)));
            assertFalse(base.isHitBy(enemyAt(121, 300)));
            base.takeDamage();
            // repair does nothing to a base. The third hit destroys it, and a fourth leaves
            // hitCount at 3.
            base.repair();
            base.takeDamage();
            assertFalse(base.isDestroyed());
            base.takeDamage();
            assertTrue(base.isDestroyed());
            base.takeDamage();
            assertEquals(3, (int) get(base, "hitCount"));
        });
    }

    @Test
    public void cityTakesFourHitsAndIsRepairedAStepUnlessDestroyed() {
        run(() -> {
            City city = new City(game, gameAtlas());
            // repair at zero hits stays at zero, and after two hits it goes back one step to 1.
            // Three more hits make four, which destroys the city, and a destroyed city stays
            // destroyed.
            city.repair();
            assertEquals(0, (int) get(city, "hitCount"));
            city.takeDamage();
            city.takeDamage();
            city.repair();
            assertEquals(1, (int) get(city, "hitCount"));
            city.takeDamage();
            city.takeDamage();
            assertFalse(city.isDestroyed());
            city.takeDamage();
            assertTrue(city.isDestroyed());
            city.repair();
            assertTrue(city.isDestroyed());
        });
    }

    @Test
    public void depotLaunchesUntilEmpty() {
        run(() -> {
            WeaponDepot depot = new WeaponDepot(game, gameAtlas(), WeaponDepot.DEPOT_TYPE_FAST, 240);
            // Two missiles launch; after that launchMissile returns false and the count stays at
            // 0.
            depot.setMissileCount(2);
            assertTrue(depot.launchMissile());
            assertTrue(depot.launchMissile());
            assertTrue(depot.isEmpty());
            assertFalse(depot.launchMissile());
            assertEquals(0, depot.getMissileCount());
        });
    }

    @Test
    public void levelManagerSkipsLinesNotOfSevenFieldsAndRepeatsTheLastLevel() {
        // Writes levels.txt in the working directory, deleted in finally, and expects LevelManager
        // to read it. The lines of 3 and 8 fields are skipped, leaving two levels. The third
        // request repeats the last line (first field 7, last field 1) under the number 3.
        FileHandle levels = new FileHandle(new File("levels.txt"));
        levels.writeString("1;2;3;4;5;6;7\n1;2;3\n1;2;3;4;5;6;7;8\n7;6;5;4;3;2;1\n", false);
        try {
            run(() -> {
                LevelManager manager = new LevelManager();
                assertEquals(1, manager.getNextLevel().friendlyMissilesNormal);
                assertEquals(7, manager.getNextLevel().friendlyMissilesNormal);
                Level third = manager.getNextLevel();
                assertEquals(7, third.friendlyMissilesNormal);
                assertEquals(1, third.enemyMissilesSuper);
                assertEquals("Level: 3", third.getLevelString());
            });
        } finally {
            levels.delete();
        }
    }

    @Test
    public void anEmptyDepotOrNoLiveBaseFiresNothing() {
        run(() -> {
            // Sound is turned on so the two refused taps can be heard: first depot 0 is empty,
            // then it holds 5 but no base stands. Nothing fires, and the 5 stay.
            game.settings.setSoundEnabled(true);
            GameScreen screen = play();
            Array<WeaponDepot> depots = get(screen, "weaponDepots");
            Array<FriendlyMissile> missiles = get(screen, "friendlyMissiles");
            depots.first().setMissileCount(0);
            tap(200, 300);
            depots.first().setMissileCount(5);
            destroyAll((Array<Base>) get(screen, "bases"));
            tap(200, 300);
            assertEquals(0, missiles.size);
            assertEquals(5, depots.first().getMissileCount());
            // the "weapon unavailable" sound, twice
            assertEquals(Arrays.asList(6, 6), soundsPlayed);
        });
    }

    @Test
    public void levelBonusCountsOnlyWhatIsLeftAndCheapskateNeedsHalfTheMissiles() {
        run(() -> {
            GameScreen screen = play();
            // Losing one base and one city leaves 2 bases and 5 cities. With 9 missiles left the
            // bonus is 600 + 1000 + 90 = 1690, and 9 of 20 is too few for CHEAPSKATE.
            destroyAll(Arrays.asList(((Array<Base>) get(screen, "bases")).first(),
                    ((Array<City>) get(screen, "cities")).first()));
            // level 1 issues 20 missiles; 9 left is under half
            ((Array<WeaponDepot>) get(screen, "weaponDepots")).first().setMissileCount(1);
            endLevel(screen);
            assertEquals(2 * 300 + 5 * 200 + 9 * 10, (int) get(screen, "score"));
            assertFalse(calls.contains("AwardAchievement[" + GooglePlayGameServicesListener.CHEAPSKATE + "]"));
        });
    }

    @Test
    public void higherAchievementTiersAndAHitRateOfNinetyFiveAwardNoSharpshooter() {
        run(() -> {
            GameScreen screen = play();
            Array<FriendlyExplosion> explosions = get(screen, "friendlyExplosions");
            // Adds two explosions already holding 3 and 5 catches. After 12 levels have ended,
            // TRIPLE_HITTER, QUADRUPLE_HITTER, HOT_STUFF and LEGENDARY must have been awarded, but
            // DOUBLE_HITTER not.
            for (int hits : new int[] {3, 5}) {
                FriendlyExplosion explosion = new FriendlyExplosion(game, gameAtlas(), 300, 300);
                for (int i = 0; i < hits; i++)
                    explosion.isHit(enemyAt(300, 300));
                explosions.add(explosion);
            }
            // This step lets the screen process the added explosions before the levels start
            // ending.
            step(0.5f);
            for (int level = 1; level < 13; level++) {
                endLevel(screen);
                tap(400, 240);
            }
            for (String id : new String[] {GooglePlayGameServicesListener.TRIPLE_HITTER,
                    GooglePlayGameServicesListener.QUADRUPLE_HITTER, GooglePlayGameServicesListener.HOT_STUFF,
                    GooglePlayGameServicesListener.LEGENDARY})
                assertTrue(id, calls.contains("AwardAchievement[" + id + "]"));
            assertFalse(calls.contains("AwardAchievement[" + GooglePlayGameServicesListener.DOUBLE_HITTER + "]"));
            set(screen, "friendlyMissilesFiredCount", 100);
            set(screen, "enemyMissilesDestroyedCount", 95);
            // 95 of 100 falls short of the SHARPSHOOTER line that 96 of 100 meets in PlayTest, so
            // game over must not award it.
            destroyAll((Array<Base>) get(screen, "bases"));
            endLevel(screen);
            tap(400, 240);
            assertEquals(GAME_SUMMARY, gameState(screen));
            assertFalse(calls.contains("AwardAchievement[" + GooglePlayGameServicesListener.SHARPSHOOTER + "]"));
        });
    }
}
