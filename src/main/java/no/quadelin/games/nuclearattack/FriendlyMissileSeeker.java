/*
 * A homing player missile that re-aims at one enemy missile every frame. Before each base update
 * it sets its destination to the target's position 0.2 s ahead and recomputes heading, rotation
 * and velocity. It detonates when the base proximity check fires or when the target is destroyed
 * or detonating.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class FriendlyMissileSeeker extends FriendlyMissile {

	private EnemyMissile target;

	public FriendlyMissileSeeker(NuclearAttack nuclearAttack, TextureAtlas atlas, float startX, EnemyMissile target) {
		super(nuclearAttack, startX, target.getX(), target.getY(),
				FriendlyMissile.FRIENDLY_MISSILE_SEEKER, atlas);
		this.target = target;
	}

	@Override
	public void update(float deltaTime) {
		// Steer towards the missile:
		destinationX = target.getExtrapolatedX(0.2f); // Extrapolate 0.2 s forward
		destinationY = target.getExtrapolatedY(0.2f); // Extrapolate 0.2 s forward
		double angle = calculateAngle();
		rotation = (float) Math.toDegrees(angle);
		deltaX = speed * (float) Math.cos(angle);
		deltaY = speed * (float) Math.sin(angle);
		
		// Runs after steering, so this frame's move uses the new velocity.
		super.update(deltaTime);
		
		// Check if the target was destroyed:
		if (target.isDestroyed() || target.isDetonating()) {
			this.state = STATE_DETONATING;
		}
	}
	
}
