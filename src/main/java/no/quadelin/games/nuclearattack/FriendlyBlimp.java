/*
 * A stationary defensive cloud drawn from three "blimp_explosion" frames. Each enemy missile
 * inside the current radius counts as a hit and moves it to the next, smaller frame and radius.
 * After three hits it is finished.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class FriendlyBlimp extends FriendlyExplosion {
	
	public static final float WIDTH = 92;
	public static final float HEIGHT = 92;
	
	/**
	 * Catch radius for each hit count: 46 at first (half the 92 width), then 33, then 22.
	 */
	private final double[] radius = {46, 33, 22};
	
	public FriendlyBlimp(NuclearAttack game, TextureAtlas atlas, float x, float y) {
		super(game, new Animation(1, 
				atlas.findRegion("blimp_explosion", 1), 
				atlas.findRegion("blimp_explosion", 2),
				atlas.findRegion("blimp_explosion", 3)), 
				x, y);
	}
	
	@Override
	public boolean isHit(EnemyMissile enemyMissile) {
		float deltaX = enemyMissile.getX() - x;
		float deltaY = enemyMissile.getY() - y;
		double distance = Math.sqrt(deltaX*deltaX + deltaY*deltaY);
		if (hitCount < 3) {
			// Example: a missile 40 away is caught at hitCount 0 (40 < 46) but missed at hitCount
			// 1 (40 ≥ 33).
			if (distance < radius[hitCount]) {
				hitCount++;
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int getHitCount() {
		return 0;
	}
	
	@Override
	public void draw() {
		// The frame follows hits, not time: with frame duration 1, times 0, 1 and 2 select frames
		// 1, 2 and 3.
		game.batch.draw(animation.getKeyFrame(hitCount), x - WIDTH/2, y - HEIGHT/2, WIDTH, HEIGHT);
	}
	
	@Override
	public boolean isFinished() {
		return (hitCount >= 3);
	}
}
