/*
 * Player missile of the normal type: flies at 100 from startX on the ground to the given point.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class FriendlyMissileNormal extends FriendlyMissile {

	public FriendlyMissileNormal(NuclearAttack game, float startX, float destinationX, float destinationY, TextureAtlas atlas) {
		super(game, startX, destinationX, destinationY, FriendlyMissile.FRIENDLY_MISSILE_NORMAL, atlas);
	}

}
