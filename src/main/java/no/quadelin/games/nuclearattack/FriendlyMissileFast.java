/*
 * Player missile of the fast type: flies at 160 from startX on the ground straight to the given
 * point.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class FriendlyMissileFast extends FriendlyMissile {

	public FriendlyMissileFast(NuclearAttack nuclearAttack, float startX, float destinationX, float destinationY, TextureAtlas atlas) {
		super(nuclearAttack, startX, destinationX, destinationY, FriendlyMissile.FRIENDLY_MISSILE_FAST, atlas);
	}

}
