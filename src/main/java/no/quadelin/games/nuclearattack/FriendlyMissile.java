/*
 * The base class for the player's missiles. Each one launches from ground level at startX and
 * flies toward a target point at a speed set by its type constant. The constructor picks the
 * sprite and speed, then derives heading, rotation and velocity from calculateAngle. Subclasses
 * may change the destination, velocity and rotation before calling update. update moves the
 * missile while it is active. It switches to detonating once the missile is near its destination
 * or starts moving away from it, which it tracks through the last squared distance.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public abstract class FriendlyMissile {

	protected static final int FRIENDLY_MISSILE_NORMAL = 1;
	protected static final int FRIENDLY_MISSILE_FAST = 2;
	protected static final int FRIENDLY_MISSILE_BLIMP = 3;
	protected static final int FRIENDLY_MISSILE_SEEKER = 4;
	
	public static final int SCORE = 10;
	
	/**
	 * Drives only the looping sprite animation.
	 */
	private float stateTime;
	
	protected static final int STATE_ACTIVE = 1;
	protected static final int STATE_DETONATING = 2;
	
	private NuclearAttack game;
	private TextureAtlas atlas;
	
	private final float WIDTH = 32;
	private final float HEIGHT = 9;

	protected int state;
	
	private float x, y;
	
	protected float destinationX;
	protected float destinationY;
	protected float speed;

	protected float deltaX;
	protected float deltaY;
	protected float rotation;
	
	private Animation animation;
	/**
	 * Closest squared distance seen so far. It starts at Double.MAX_VALUE, so the first update can
	 * never count as moving away.
	 */
	private double previousDistanceSqr;
	
	public FriendlyMissile(NuclearAttack game, float startX, float destinationX, float destinationY, int type, TextureAtlas atlas) {
		this.game = game;
		this.atlas = atlas;
		
		// The type must be one of the four constants; otherwise animation stays null and
		// setPlayMode throws a NullPointerException.
		switch (type) {
		case FRIENDLY_MISSILE_NORMAL:
			animation = new Animation(0.1f, atlas.findRegions("friendly_missile_normal"));
			speed = 100;
			break;
		case FRIENDLY_MISSILE_FAST:
			animation = new Animation(0.1f, atlas.findRegions("friendly_missile_fast"));
			speed = 160;
			break;
		case FRIENDLY_MISSILE_BLIMP:
			animation = new Animation(0.1f, atlas.findRegions("friendly_missile_blimp"));
			speed = 190;
			break;
		case FRIENDLY_MISSILE_SEEKER:
			animation = new Animation(0.1f, atlas.findRegions("friendly_missile_seeker"));
			speed = 200;
			break;
		}
		animation.setPlayMode(Animation.LOOP);
		
		// The centre starts half a height up, with the sprite resting on y 0.
		y = HEIGHT/2;
		this.x = startX;
		this.destinationX = destinationX;
		this.destinationY = destinationY;

		// calculateAngle reads x, y and the destination, so they must be set before this call.
		double angle = calculateAngle();
		rotation = (float) Math.toDegrees(angle);
		deltaX = speed * (float) Math.cos(angle);
		deltaY = speed * (float) Math.sin(angle);
		
		previousDistanceSqr = Double.MAX_VALUE;
		
		state = STATE_ACTIVE;
	}
	
	protected double calculateAngle() {
		float deltaX = destinationX - x;
		float deltaY = destinationY - y;
		
		// Example: from (100, 4.5) to (100, 304.5), deltaX 0 makes the ratio infinite, atan gives
		// π/2, and no branch changes it, so the missile flies straight up.
		double alpha = Math.atan(Math.abs(deltaY)/Math.abs(deltaX));
		
		// Map the first-quadrant angle onto the full circle by the signs of the deltas
		if (deltaX < 0) {
			if (deltaY >= 0) {
				alpha = Math.PI - alpha;
			} else {
				alpha = Math.PI + alpha;
			}
		} else {
			if (deltaY < 0) {
				alpha = 2*Math.PI - alpha;
			}
		}

		return alpha;
	}

	public void update(float deltaTime) {
		stateTime += deltaTime;
		
		if (state == STATE_ACTIVE) {
			x += deltaX * deltaTime;
			y += deltaY * deltaTime;
				
			double distanceSqr = ((this.x - destinationX)*(this.x - destinationX) +
					(this.y - destinationY)*(this.y - destinationY));
			
			// Detonates within sqrt(50) ≈ 7.07 units of the target, or once the distance grows, so
			// a step that carries it past the target still detonates.
			if(distanceSqr < 50 || distanceSqr > previousDistanceSqr) {
				state = STATE_DETONATING;
			} else {
				// Stored only while the missile is closing in, so the value is always the minimum
				// so far.
				previousDistanceSqr = distanceSqr;
			}
		}
	}
	
	public void draw() {
		TextureRegion frame = animation.getKeyFrame(stateTime);
		// Rotates about the sprite centre by the heading in degrees.
		game.batch.draw(frame, x - WIDTH/2, y - HEIGHT/2, WIDTH/2, HEIGHT/2, WIDTH, HEIGHT, 1f, 1f, rotation);
	}
	
	
	public boolean isDetonating() {
		return (state == STATE_DETONATING);
	}

	public float getX() {
		return x;
	}
	
	public float getY() {
		return y;
	}
}
