/*
 * Advanced enemy missile with its own sprite: flies at 170 toward a caller-chosen x and scores
 * 100.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class EnemyMissileSuper extends EnemyMissile {

	public EnemyMissileSuper(NuclearAttack nuclearAttack, float destinationX, TextureAtlas atlas) {
		super(nuclearAttack, destinationX, EnemyMissile.ENEMY_MISSILE_SUPER, atlas);
	}

	@Override
	public int getScore() {
		return 100;
	}
}
