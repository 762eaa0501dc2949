/*
 * Base class for timed explosion effects. update advances the clock, and draw shows the animation
 * frame for that time as a 96 by 96 sprite centred on x and y. isFinished reports when the
 * animation has played through.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.graphics.g2d.Animation;

public abstract class Explosion {
	
	protected NuclearAttack game;
	protected float x, y;
	public static final float WIDTH = 96;
	public static final float HEIGHT = 96;
	protected Animation animation;
	protected float stateTime;

	public Explosion(NuclearAttack game, Animation animation, float x, float y) {
		this.game = game;
		this.animation = animation;
		this.x = x;
		this.y = y;
	}
	

	public void update(float deltaTime) {
		stateTime += deltaTime;
	}

	public void draw() {
		game.batch.draw(animation.getKeyFrame(stateTime), x - WIDTH/2, y - HEIGHT/2, WIDTH, HEIGHT);
	}

	public boolean isFinished() {
		return animation.isAnimationFinished(stateTime);
	}

}
