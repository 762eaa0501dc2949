/*
 * An explosion that plays the atlas "explosion" frames once, at 0.1 s each, centred on the given
 * point.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class EnemyExplosion extends Explosion {

	public EnemyExplosion(NuclearAttack game, TextureAtlas atlas, float x, float y) {
		super(game, new Animation(0.1f, atlas.findRegions("explosion"), Animation.NORMAL), x, y);
	}

}
