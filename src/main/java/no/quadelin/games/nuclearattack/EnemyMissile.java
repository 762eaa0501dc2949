/*
 * An incoming missile that spawns just above the top of the world at a random x and flies straight
 * toward destinationX at ground level. The type constant picks the sprite and speed. The heading,
 * velocity and sprite rotation are fixed once in the constructor. update moves the missile while
 * it is active and switches it to detonating when it reaches the ground. Only setDestroyed leads
 * to the destroyed state. Subclasses supply the score.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public abstract class EnemyMissile {

	protected static final int ENEMY_MISSILE_NORMAL = 1;
	protected static final int ENEMY_MISSILE_FAST = 2;
	protected static final int ENEMY_MISSILE_SUPER = 3;
	
	private final int STATE_ACTIVE = 1;
	private final int STATE_DETONATING = 2;
	private final int STATE_DESTROYED = 3;
	
	private NuclearAttack game;
	
	private final float WIDTH = 32;
	private final float HEIGHT = 9;

	private float x, y;
	private float destinationX;
	private float deltaX;
	private float deltaY;
	private float rotation;
	private int state;
	private float stateTime;
	
	private Animation animation;
	

	public EnemyMissile(NuclearAttack nuclearAttack, float destinationX, int type, TextureAtlas atlas) {
		this.game = nuclearAttack;
		
		// The centre starts half a height above the world, so the sprite enters from offscreen.
		y = nuclearAttack.WORLD_HEIGHT + HEIGHT/2;
		x = (float)Math.random()*nuclearAttack.WORLD_WIDTH;
		this.destinationX = destinationX;		
		
		
		float speed = 0;
		// The type must be one of the three constants; otherwise animation stays null and
		// setPlayMode throws a NullPointerException.
		switch (type) {
		case ENEMY_MISSILE_NORMAL:
			animation = new Animation(0.1f, atlas.findRegions("enemy_missile"));
			speed = 100;
			break;
		case ENEMY_MISSILE_FAST:
			animation = new Animation(0.1f, atlas.findRegions("enemy_missile"));
			speed = 160;
			break;
		case ENEMY_MISSILE_SUPER:
			animation = new Animation(0.1f, atlas.findRegions("enemy_missile_advanced"));
			speed = 170;
			break;
		}
		animation.setPlayMode(Animation.LOOP);
		
		double angle = calculateAngle();
		// Velocity in units per second; e.g. speed 100 heading 3π/2 (straight down) gives deltaX
		// 0, deltaY -100.
		deltaX = speed * (float) Math.cos(angle);
		deltaY = speed * (float) Math.sin(angle);
		this.rotation = (float) Math.toDegrees(angle);
		
		this.state = STATE_ACTIVE;
		this.stateTime = 0f;
	}
	
	public void update(float deltaTime) {
		stateTime += deltaTime;
		
		if (state == STATE_ACTIVE) {
			x += deltaX * deltaTime;
			y += deltaY * deltaTime;
			
			// Detonates when the centre drops to 4.5, i.e. when the sprite's bottom touches y 0.
			if ( y <= HEIGHT/2) {
				state = STATE_DETONATING;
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
	
	public boolean isDestroyed() {
		return (state == STATE_DESTROYED);
	}
	
	public void setDestroyed() {
		state = STATE_DESTROYED;
	}
	
	public float getX() {
		return x;
	}
	
	public float getY() {
		return y;
	}
	
	/**
	 * Position factor seconds ahead along the fixed velocity.
	 */
	public float getExtrapolatedX(float factor) {
		return x + deltaX*factor;
	}
	
	public float getExtrapolatedY(float factor) {
		return y + deltaY*factor;
	}
	
	protected double calculateAngle() {
		float deltaX = destinationX - x;
		float deltaY = 0 - y;
		
		// The absolute ratio gives an angle in 0..π/2. Since y is positive, deltaY is negative; if
		// deltaX is 0 the ratio is infinite, atan gives π/2, and the else branch maps it to 3π/2,
		// straight down.
		double alpha = Math.atan(Math.abs(deltaY)/Math.abs(deltaX));
		
		// Map the first-quadrant angle onto the full circle by the signs of the deltas
		if (deltaX < 0) {
			if (deltaY >= 0) {
				alpha = Math.PI - alpha;
			} else {
				alpha = Math.PI + alpha;
			}
		} else {
			// Example: from (100, 500) to x 400, atan(500/300) ≈ 1.03, mapped to 2π - 1.03 ≈ 5.25
			// rad (down and right).
			if (deltaY < 0) {
				alpha = 2*Math.PI - alpha;
			}
		}
		
		return alpha;
	}

	public abstract int getScore();
	
}
