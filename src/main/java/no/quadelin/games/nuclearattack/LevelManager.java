/*
 * Loads level definitions from levels.txt once, at construction, and hands them out in order
 * through a single reused Level object. Each line is split on ';', and only lines with exactly
 * seven fields become a Level. reset sets the index to -1, so the next getNextLevel returns the
 * first definition. After the list runs out, the last definition is repeated while the position
 * passed on keeps rising.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;

public class LevelManager {

    private int levelIdx;
    private Array<Level> levels;
    /**
     * The one Level instance that every getNextLevel call overwrites, so a reference a caller
     * already holds changes on the next call.
     */
    private Level level;

    public LevelManager() {
        // The level list must be filled before reset, because getNextLevel indexes into it.
        readLevelFile();
        level = new Level();
        reset();
    }

    private void readLevelFile() {
        levels = new Array<>();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(Gdx.files.internal("levels.txt").reader());
            String line;

            while((line = reader.readLine()) != null) {
                String[] components = line.split(";");
                if(components.length == 7) {
                    Level level = new Level(components);
                    levels.add(level);
                }
            }
        }
        catch(Exception e) {
        }
        finally {
            try {
                reader.close();
            }
            catch (Exception e) {}
        }
    }

    public void reset() {
        // Starts one below zero because getNextLevel increments before it reads.
        levelIdx = -1;
    }

    public Level getNextLevel() {
        // increment level counter
        levelIdx++;
        // use level read from file
        levels.get(levelIdx <= levels.size - 1 ? levelIdx : levels.size - 1).cloneTo(level, levelIdx + 1);
        // return level
        return(level);
    }
}
