/*
 * Fast enemy missile: flies at 160 toward a random ground x within the world width and is worth 80
 * points.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class EnemyMissileFast extends EnemyMissile {

	public EnemyMissileFast(NuclearAttack nuclearAttack, TextureAtlas atlas) {
		super(nuclearAttack, (float) Math.random() * nuclearAttack.WORLD_WIDTH, EnemyMissile.ENEMY_MISSILE_FAST, atlas);
	}

	@Override
	public int getScore() {
		return 80;
	}

}
