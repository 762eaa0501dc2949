/*
 * A city that shows one atlas "city" frame per damage stage, indexed by its hit count, and counts
 * as destroyed on the last frame. Damage and repair move the hit count up and down between
 * undamaged and destroyed. Once destroyed, a smoke effect is updated and drawn behind the sprite,
 * and repair no longer applies.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;

public class City implements IStructure {
	
	private NuclearAttack game;
	private TextureAtlas atlas;
	
	public static final float WIDTH = 85;
	public static final float HEIGHT = 86;
	
	/**
	 * Frame i is the look after i hits.
	 */
	private Array<AtlasRegion> frames;
	private final int maxHits;
	private int hitCount;
	private ParticleEffect smokeEffect;
	
	private float x;
	
	public static final int SCORE = 200;
	
	public City(NuclearAttack nuclearAttack, TextureAtlas atlas) {
		this.game = nuclearAttack;
		this.atlas = atlas;
		
		this.frames =  atlas.findRegions("city");
		
		// The last frame marks destruction, so N frames survive N-1 hits; e.g. 4 frames give
		// maxHits 3.
		maxHits = frames.size - 1;
		smokeEffect = new ParticleEffect();
		smokeEffect.load(Gdx.files.internal("effects/smoke.p"), atlas);
		
		// Default centre is half the width until setX moves it.
		x = WIDTH/2;
		hitCount = 0;
	}
	
	@Override
	public void update(float deltaTime) {
		if (this.isDestroyed()) {
			smokeEffect.update(deltaTime);
		}
	}
	
	@Override
	public void draw() {
		if (this.isDestroyed()) {
			smokeEffect.draw(game.batch);
		}
		game.batch.draw(frames.get(hitCount), x - WIDTH/2, 0, WIDTH, HEIGHT);
	}
	
	@Override
	public boolean isDestroyed() {
		return (hitCount == maxHits);
	}
	
	@Override
	public boolean isHitBy(EnemyMissile enemyMissile) {
		// Only x is compared, inclusive at both edges, over the 85-unit width.
		return (enemyMissile.getX() >= x - WIDTH/2 &&
				enemyMissile.getX() <= x + WIDTH/2 );
	}
	
	@Override
	public void takeDamage() {
		// Capping at maxHits keeps hitCount a valid frame index.
		if (!isDestroyed()) hitCount++;
	}
	@Override
	public void repair() {
		// Undoes one hit but never revives a destroyed city or goes below frame 0; e.g. hitCount 2
		// of maxHits 3 goes to 1.
		if (!isDestroyed() && hitCount > 0) hitCount--;
	}
	
	@Override
	public float getX() {
		return x;
	}
	
	@Override
	public void setX(float newX) {
		x = newX;
		// Smoke is placed only here, at ground level under the city's centre.
		smokeEffect.setPosition(x, 0);
	}
	
}
