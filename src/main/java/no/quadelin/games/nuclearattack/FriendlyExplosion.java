/*
 * Marks where the player's explosion catches enemy missiles, by distance from the x and y that
 * Explosion holds. The game asks isHit once per missile, and each true answer adds to hitCount.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * The player's explosion: catches each enemy missile within its radius, half its drawn width.
 */
public class FriendlyExplosion extends Explosion {

	/**
	 * Never reset here, so asking twice about the same missile counts it twice.
	 */
	protected int hitCount;

	/**
	 * Plays the "explosion" regions once at 0.1 s per frame.
	 */
	public FriendlyExplosion(NuclearAttack game, TextureAtlas atlas, float x, float y) {
		this(game, new Animation(0.1f, atlas.findRegions("explosion"), Animation.NORMAL), x, y);
	}

	public FriendlyExplosion(NuclearAttack game, Animation animation, float x, float y) {
		super(game, animation, x, y);
	}

	/**
	 * True when the enemy missile is within the radius; each catch is counted.
	 */
	public boolean isHit(EnemyMissile enemyMissile) {
		float deltaX = enemyMissile.getX() - x;
		float deltaY = enemyMissile.getY() - y;
		// Compares squared distance with the squared radius, so no square root is needed. The test
		// is strict: for a point 3 and 4 away with a radius of 5, 25 is not less than 25, so it
		// misses.
		if (deltaX*deltaX + deltaY*deltaY < (WIDTH/2)*(WIDTH/2)) {
			hitCount++;
			return true;
		}
		return false;
	}

	public int getHitCount() {
		return hitCount;
	}

}
