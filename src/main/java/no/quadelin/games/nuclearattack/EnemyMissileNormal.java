/*
 * Normal enemy missile: flies at 100 toward a random ground x within the world width and is worth
 * 50 points.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class EnemyMissileNormal extends EnemyMissile {

	public EnemyMissileNormal(NuclearAttack nuclearAttack, TextureAtlas atlas) {
		super(nuclearAttack, (float) Math.random() * nuclearAttack.WORLD_WIDTH, EnemyMissile.ENEMY_MISSILE_NORMAL, atlas);
	}

	@Override
	public int getScore() {
		return 50;
	}

}
