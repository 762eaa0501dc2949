/*
 * A ground structure whose sprite frames come from the atlas regions "base" plus the type number,
 * one frame per damage stage. The hit count picks the frame, and reaching the last frame means
 * destroyed. Once destroyed, a smoke particle effect is updated and drawn at the base. Repair has
 * no effect, so damage here is permanent.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;

public class Base implements IStructure {
	
	private NuclearAttack game;
	
	public static final int BASE_BLUE = 1;
	public static final int BASE_GREEN = 3;
	public static final int BASE_RED = 2;

	public static final float WIDTH = 40;
	public static final float HEIGHT = 33;
	
	/**
	 * Frame i is the look after i hits, so the frame count sets how much damage the base can take.
	 */
	private Array<AtlasRegion> frames;
	private final int maxHits;
	private int hitCount;
	private ParticleEffect smokeEffect;
	
	private float x;
	
	public static final int SCORE = 300;
	
	public Base(NuclearAttack nuclearAttack, TextureAtlas atlas, int type) {
		game = nuclearAttack;
		
		frames =  atlas.findRegions("base" + type);
		
		// The last frame is the destroyed look, so N frames survive N-1 hits; e.g. 4 frames give
		// maxHits 3.
		maxHits = frames.size - 1;
		smokeEffect = new ParticleEffect();
		smokeEffect.load(Gdx.files.internal("effects/smoke.p"), atlas);
		
		// Default centre is half the width, putting the left edge at 0 until setX moves it.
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
		// Smoke is drawn first, so the base sprite is painted over it.
		game.batch.draw(frames.get(hitCount), x - WIDTH/2, 0, WIDTH, HEIGHT);
	}
	
	@Override
	public boolean isDestroyed() {
		return (hitCount == maxHits);
	}
	
	@Override
	public boolean isHitBy(EnemyMissile enemyMissile) {
		// Only x is tested, inclusive at both edges, against a span 40 wide centred on x.
		return (enemyMissile.getX() >= x - WIDTH/2 &&
				enemyMissile.getX() <= x + WIDTH/2 );
	}
	
	@Override
	public void takeDamage() {
		// Stopping at maxHits keeps hitCount a valid index into frames.
		if (!isDestroyed()) hitCount++;
	}
	@Override
	public void repair() {
	}
	
	@Override
	public float getX() {
		return x;
	}
	
	@Override
	public void setX(float newX) {
		x = newX;
		// The constructor never positions the smoke, so setX is what places it at the structure's
		// foot (y 0).
		smokeEffect.setPosition(x, 0);
	}
	
}
