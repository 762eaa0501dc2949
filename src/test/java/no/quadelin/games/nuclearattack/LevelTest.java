/*
 * Checks Level's launch schedule without a window. level() builds a level from seven count fields,
 * and the tests advance time with update. getMissileTypeToLaunch answers -1 when nothing is due,
 * otherwise an enemy type from 1 to 3.
 */
package no.quadelin.games.nuclearattack;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.MathUtils;
import org.junit.Test;

/** The enemy launch schedule of a level; no window needed. */
public class LevelTest {

    /**
     * The launches are read from the copy that cloneTo fills, not from the Level parsed from the
     * strings.
     */
    private static Level level(String... counts) {
        Level level = new Level();
        new Level(counts).cloneTo(level, 1);
        return level;
    }

    @Test
    public void launchesStartAfterOneSecondAndComeWithinTwiceTheAverageGap() {
        // 10 enemy missiles over 60 s: an average gap of 6 s
        Level level = level("0", "0", "0", "0", "10", "0", "0");
        // Launches start between 0.9 and 1.1 s, so the first comes at about 1 s.
        level.update(0.9f);
        assertEquals(-1, level.getMissileTypeToLaunch());
        level.update(0.2f);
        assertEquals(1, level.getMissileTypeToLaunch());
        assertEquals(-1, level.getMissileTypeToLaunch());
        for (int launch = 2; launch <= 10; launch++) {
            float gap = 0;
            do {
                level.update(0.01f);
                gap += 0.01f;
            } while (level.getMissileTypeToLaunch() < 0);
            // 10 missiles over 60 s gives an average gap of 6 s, so no gap may reach 12 s; the
            // extra 0.02 absorbs drift from adding 0.01 in float.
            assertTrue(gap < 12.02f);
        }
        level.update(30);
        assertEquals(-1, level.getMissileTypeToLaunch());
        assertEquals(0, level.getRemainingEnemyMissileCount());
    }

    @Test
    public void typeChoiceIsWeightedByWhatRemains() {
        Level level = level("0", "0", "0", "0", "2", "1", "1");
        int[] launched = new int[4];
        for (int i = 0; i < 4; i++) {
            // With 30 s per step, each step yields one launch, and four launches use the 2, 1 and
            // 1 exactly.
            level.update(30);
            launched[level.getMissileTypeToLaunch()]++;
        }
        assertArrayEquals(new int[] {0, 2, 1, 1}, launched);

        // Seeded so the 3000 draws repeat; from counts 6, 3 and 1 the first choice should come out
        // near 60%, 30% and 10%.
        MathUtils.random.setSeed(1);
        int[] first = new int[4];
        for (int i = 0; i < 3000; i++) {
            level = level("0", "0", "0", "0", "6", "3", "1");
            level.update(1);
            first[level.getMissileTypeToLaunch()]++;
        }
        assertEquals(1800, first[1], 150);
        assertEquals(900, first[2], 150);
        assertEquals(300, first[3], 100);
    }
}
