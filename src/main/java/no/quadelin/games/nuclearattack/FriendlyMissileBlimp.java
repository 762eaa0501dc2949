/*
 * Player missile of the blimp type: flies at 190 from startX on the ground straight to the given
 * point.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class FriendlyMissileBlimp extends FriendlyMissile {

	public FriendlyMissileBlimp(NuclearAttack nuclearAttack, float startX, float destinationX, float destinationY, TextureAtlas atlas) {
		super(nuclearAttack, startX, destinationX, destinationY, FriendlyMissile.FRIENDLY_MISSILE_BLIMP, atlas);
	}

}
