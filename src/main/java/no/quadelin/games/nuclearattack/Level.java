/*
 * Holds one level's missile allowances, parsed from seven numeric strings, and paces the enemy
 * attack. After initialize, which cloneTo calls, update counts down random delays that average 60
 * seconds divided by the total number of enemy missiles, and each expiry arms one launch.
 * getMissileTypeToLaunch uses up that armed launch, picking a type weighted by how many of each
 * remain and decrementing that count. It returns -1 when no launch is armed or no missiles remain.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.math.MathUtils;

public class Level {
	
	private final float LEVEL_DURATION = 60;
	private final float INITIAL_ATTACK_DELAY = 1;

	public int friendlyMissilesNormal;
	public int friendlyMissilesFast;
	public int friendlyMissilesBlimp;
	public int friendlyMissilesSuper;
	
	public int enemyMissilesNormal;
	public int enemyMissilesFast;
	public int enemyMissilesSuper;
	
	private boolean attack;
	
	/**
	 * Time left until the next launch is armed.
	 */
	private float attackDelay;
	private float avgAttackDelay;
	private int levelNumber;
	private String levelString;

	public Level(String[] resourceStrings) {
		// The string order is friendly normal, fast, blimp, super, then enemy normal, fast, super;
		// parseInt throws NumberFormatException on non-numeric text.
		friendlyMissilesNormal = Integer.parseInt(resourceStrings[0]);
		friendlyMissilesFast = Integer.parseInt(resourceStrings[1]);
		friendlyMissilesBlimp = Integer.parseInt(resourceStrings[2]);
		friendlyMissilesSuper = Integer.parseInt(resourceStrings[3]);
		enemyMissilesNormal = Integer.parseInt(resourceStrings[4]);
		enemyMissilesFast = Integer.parseInt(resourceStrings[5]);
		enemyMissilesSuper = Integer.parseInt(resourceStrings[6]);
	}
	
	public Level() {
		this(new String[]{"0", "0", "0", "0", "0", "0", "0"});
	}
	
	protected void initialize(int levelNumber) {
		// Example: 10 + 5 + 5 enemy missiles give an average delay of 3 s; with no enemy missiles
		// the float division yields Infinity.
		avgAttackDelay = LEVEL_DURATION/(enemyMissilesNormal + enemyMissilesFast + enemyMissilesSuper);
		attackDelay = INITIAL_ATTACK_DELAY;
		attack = false;
		this.levelNumber = levelNumber;
		levelString = "Level: " + Integer.toString(levelNumber);
	}

	/**
	 * Copies every count into nextLevel and then initializes it, which resets its attack timer and
	 * sets its number and label.
	 */
	public void cloneTo(Level nextLevel, int levelNumber) {
		nextLevel.friendlyMissilesNormal = friendlyMissilesNormal;
		nextLevel.friendlyMissilesFast = friendlyMissilesFast;
		nextLevel.friendlyMissilesBlimp = friendlyMissilesBlimp;
		nextLevel.friendlyMissilesSuper = friendlyMissilesSuper;
		nextLevel.enemyMissilesNormal = enemyMissilesNormal;
		nextLevel.enemyMissilesFast = enemyMissilesFast;
		nextLevel.enemyMissilesSuper = enemyMissilesSuper;
		nextLevel.initialize(levelNumber);
	}

	public void update(float deltaTime) {
		attackDelay -= deltaTime;
		if (attackDelay <= 0) {
			attack = true;
			// Uniform over 0 to twice the average, so the mean spacing equals the average; e.g. an
			// average of 3 s draws from 0 to 6 s.
			attackDelay = MathUtils.random(0f, 2*avgAttackDelay);
		}
		
	}

	public int getMissileTypeToLaunch() {
		int typeIdx = -1;
		
		if (attack) {
			int remaining = getRemainingEnemyMissileCount();
			if (remaining > 0) {
				// Weighted pick: with 3 normal, 2 fast and 1 super left, idx 1–3 gives normal, 4–5
				// fast and 6 super.
				int idx = MathUtils.random(1, remaining);
				if (idx <= enemyMissilesNormal) {
					typeIdx = EnemyMissile.ENEMY_MISSILE_NORMAL;
					--enemyMissilesNormal;
				} else if (idx <= enemyMissilesNormal + enemyMissilesFast) {
					typeIdx = EnemyMissile.ENEMY_MISSILE_FAST;
					--enemyMissilesFast;
				} else {
					typeIdx = EnemyMissile.ENEMY_MISSILE_SUPER;
					--enemyMissilesSuper;
				}
			}
			// Cleared even when nothing remains, so each expiry yields at most one launch.
			attack = false;
		}
		return typeIdx;
	}

	public int getRemainingEnemyMissileCount() {
		return enemyMissilesNormal + enemyMissilesFast + enemyMissilesSuper;
	}

	public int getLevelNumber() {
		return levelNumber;
	}

	public String getLevelString() {
		return levelString;
	}
	
}
