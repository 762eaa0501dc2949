/*
 * Runs one session of a missile-defence game on a libGDX screen. show() loads the assets, builds
 * the bases, cities and four weapon depots, starts the first level and registers this object as
 * the input processor. Each render() advances the world unless paused, draws it, and when a level
 * ends adds bonus points and switches to a summary state, sometimes showing an interstitial ad
 * first. touchUp routes taps by gameState: during play a tap picks a depot or launches a missile
 * from the nearest surviving base, and in the summaries it moves on to the next level, the game
 * summary or the main menu. The entity arrays, score and counters are shared state that the
 * update, render and input methods all read and change.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class GameScreen extends InputAdapter implements Screen {
	/**
	 * Values of gameState. updateWorld advances the world in PLAYING and in both summary states,
	 * so missiles and explosions keep animating behind the summary overlays. DISPLAY_AD and QUIT
	 * freeze the world.
	 */
	private final int STATE_READY = 0;
	private final int STATE_PLAYING = 1;
	private final int STATE_LEVEL_SUMMARY = 2;
	private final int STATE_GAME_SUMMARY = 3;
	private final int STATE_QUIT = 4;
	private final int STATE_DISPLAY_AD = 5;

	/**
	 * Indices into sounds. They must match the order in which show() adds the seven sound assets.
	 */
	private final int SOUND_EXPLODING_BUILDING1 = 0;
	private final int SOUND_EXPLODING_BUILDING2 = 1;
	private final int SOUND_EXPLODING_MISSILE1 = 2;
	private final int SOUND_EXPLODING_MISSILE2 = 3;
	private final int SOUND_LAUNCH = 4;
	private final int SOUND_NEW_WEAPON = 5;
	private final int SOUND_WEAPON_UNAVAILABLE = 6;

	private int gameState;
	/**
	 * Set by pause() and by the Back key. While true, updateWorld is skipped, the pause overlay is
	 * drawn, and taps reach only the two pause buttons.
	 */
	private boolean isPaused;
	private TextureAtlas atlas;
	private TextureRegion background;
	private Music music;

	private int score;
	private String scoreString;
	/**
	 * Index into weaponDepots of the selected depot. touchUp also uses it to pick the missile
	 * kind: 0 normal, 1 fast, 2 blimp, 3 seeker. This matches the order in which initNewLevel
	 * fills the depots.
	 */
	private int activeWeaponDepotIdx;
	/**
	 * Both counters feed the game summary's hit percentage. They are reset per game, not per
	 * level.
	 */
	private int friendlyMissilesFiredCount;
	private int enemyMissilesDestroyedCount;

	private LevelManager levelManager;
	private Level currentLevel;

	private Array<EnemyMissile> enemyMissiles;
	private Array<FriendlyMissile> friendlyMissiles;
	private Array<Base> bases;
	private Array<City> cities;
	private Array<EnemyExplosion> enemyExplosions;
	private Array<FriendlyExplosion> friendlyExplosions;
	private Array<WeaponDepot> weaponDepots;
	private Array<Sound> sounds;
	/**
	 * Effects obtained from explosionPool. updateExplosionEffects removes each one from this array
	 * and frees it back to the pool once it completes.
	 */
	private Array<PooledEffect> particleExplosions;

	private NuclearAttack game;
	private ShapeRenderer shapeRenderer;
	private Vector3 touchPos;
	private BitmapFont font;
	private BitmapFontCache fontCache;
	private Sprite btnResume;
	private Sprite btnQuit;

	private FPSLogger fps;
	private ParticleEffectPool explosionPool;

	public GameScreen(NuclearAttack game) {
		enemyMissiles = new Array<EnemyMissile>();
		friendlyMissiles = new Array<FriendlyMissile>();
		bases = new Array<Base>();
		cities = new Array<City>();
		enemyExplosions = new Array<EnemyExplosion>();
		friendlyExplosions = new Array<FriendlyExplosion>();
		weaponDepots = new Array<WeaponDepot>();
		// Ordered array with capacity 7, one slot per SOUND_ constant. It is filled only once, in
		// show().
		sounds = new Array<Sound>(true, 7);
		particleExplosions = new Array<PooledEffect>();

		this.game = game;
		this.shapeRenderer = new ShapeRenderer();
		this.touchPos = new Vector3();
		this.font = new BitmapFont();
		this.fontCache = new BitmapFontCache(font);

		fps = new FPSLogger();

		// The pool is built in show(), because loading the effect needs the texture atlas.
		explosionPool = null;
	}

	@Override
	public void show() {
		// Assets are fetched from game.assetManager, so they must already have been loaded there
		// before this screen is shown.
		atlas = game.assetManager.get("textures/game.atlas",
				TextureAtlas.class);
		music = game.assetManager.get("music/hardnoise.ogg", Music.class);

		background = atlas.findRegion("background");

		// The size check means the sounds are added only on the first show(), even though show()
		// runs each time this screen is set.
		if (sounds.size == 0) {
			sounds.add(game.assetManager.get(
					"sounds/exploding_building01.ogg", Sound.class));
			sounds.add(game.assetManager.get(
					"sounds/exploding_building02.ogg", Sound.class));
			sounds.add(game.assetManager.get(
					"sounds/exploding_missile01.ogg", Sound.class));
			sounds.add(game.assetManager.get(
					"sounds/exploding_missile02.ogg", Sound.class));
			sounds.add(game.assetManager.get("sounds/launch.ogg",
					Sound.class));
			sounds.add(game.assetManager.get("sounds/new_weapon.ogg",
					Sound.class));
			sounds.add(game.assetManager.get(
					"sounds/weapon_unavailable.ogg", Sound.class));
		}

		// Created once and reused across games. The pool starts with 10 effects and keeps at most
		// 20 freed ones.
		if (explosionPool == null) {
			ParticleEffect explosionTemplate = new ParticleEffect();
			explosionTemplate.load(Gdx.files.internal("effects/explosion.p"),
					atlas);

			explosionPool = new ParticleEffectPool(explosionTemplate, 10, 20);
		}

		music.setVolume(1f);
		music.setLooping(true);

		if(game.settings.isMusicEnabled()) {
			music.play();
		}

		// Order matters: initDatastructures creates the depots that initNewLevel fills, and
		// initNewGame creates the levelManager that initNewLevel reads.
		initDatastructures();
		initNewGame();
		initNewLevel();

		Gdx.input.setInputProcessor(this);

		gameState = STATE_PLAYING;
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {
		// isPaused stays true after the app returns. resume() clears it only when returning from
		// an ad, so otherwise the player must tap the resume button.
		music.pause();
		isPaused = true;
	}

	@Override
	public void resume() {
		if(game.settings.isMusicEnabled()) {
			music.play();
		}
		// The app loses focus while the interstitial ad is shown. Regaining it moves on to the
		// level summary and requests the next ad.
		if(gameState == STATE_DISPLAY_AD) {
			gameState = STATE_LEVEL_SUMMARY;
			isPaused = false;
			// Load new ad
			game.gpgsListener.LoadNewAd();
		}
	}

	@Override
	public void hide() {
		music.stop();
	}

	@Override
	public void dispose() {
		// The pool is still null if show() never ran.
		if (explosionPool != null) {
			explosionPool.clear();
		}
		for (WeaponDepot depot : weaponDepots) {
			depot.dispose();
		}
		shapeRenderer.dispose();
		font.dispose();
	}

	@Override
	public void render(float delta) {
		// The world is still drawn while paused, so the pause overlay appears over a frozen scene.
		if (!isPaused) {
			updateWorld(delta);
		}

		renderWorld();

		// This check runs only in PLAYING, and the state changes inside it, so the bonus is added
		// exactly once per level. Example: 2 bases, 4 cities and 10 unused missiles give
		// 2*Base.SCORE + 4*City.SCORE + 10*FriendlyMissile.SCORE.
		if(gameState == STATE_PLAYING && isLevelOver()) {
			int bonusPoints = (getRemainingBasesCount() * Base.SCORE)
					+ (getRemainingCitiesCount() * City.SCORE)
					+ (getRemainingFriendlyMissilesCount() * FriendlyMissile.SCORE);

			addScore(bonusPoints);

			// This uses integer division. A level with 10+5+3+2 = 20 missiles needs at least 10
			// left; a level with 21 missiles also needs 10.
			if (getRemainingFriendlyMissilesCount() >= (currentLevel.friendlyMissilesNormal +
					currentLevel.friendlyMissilesFast +
					currentLevel.friendlyMissilesBlimp +
					currentLevel.friendlyMissilesSuper) / 2) {
				// Award achievement for keeping at least half of the missiles
				game.gpgsListener.AwardAchievement(GooglePlayGameServicesListener.CHEAPSKATE);
			}

			// DISPLAY_AD stops world updates until resume() switches to LEVEL_SUMMARY.
			if(game.gpgsListener.IsAdLoaded()) {
				gameState = STATE_DISPLAY_AD;
				game.gpgsListener.DisplayInterstitialAd();
			} else {
				gameState = STATE_LEVEL_SUMMARY;
				// Load new ad
				game.gpgsListener.LoadNewAd();
			}
		}
	}

	private void updateWorld(float delta) {
		if (gameState == STATE_PLAYING || gameState == STATE_LEVEL_SUMMARY
				|| gameState == STATE_GAME_SUMMARY) {
			currentLevel.update(delta);
			updateEnemyMissiles(delta);
			updateFriendlyMissiles(delta);
			updateEnemyExplosions(delta);
			updateExplosionEffects(delta);
			updateFriendlyExplosions(delta);
			updateWeaponDepots(delta);
			updateStructures(delta);
		}
	}

	private void updateEnemyMissiles(float delta) {
		// Should we launch a new enemy missile?
		int missileTypeIdx = currentLevel.getMissileTypeToLaunch();
		// A negative index means the level launches nothing this frame.
		if (missileTypeIdx >= 0) {
			EnemyMissile newMissile = null;

			// Launch new missile
			switch (missileTypeIdx) {
			case EnemyMissile.ENEMY_MISSILE_NORMAL:
				newMissile = new EnemyMissileNormal(game, atlas);
				break;
			case EnemyMissile.ENEMY_MISSILE_FAST:
				newMissile = new EnemyMissileFast(game, atlas);
				break;
			// The super missile picks its target uniformly among the bases and cities that are
			// still standing.
			case EnemyMissile.ENEMY_MISSILE_SUPER: {
				// Find a target
				int remainingEnemyBases = getRemainingBasesCount();
				int remainingEnemyCities = getRemainingCitiesCount();

				if (remainingEnemyBases + remainingEnemyCities > 0) {
					// Example: 2 bases and 3 cities alive give a roll of 1..5. A roll of 4 is
					// above 2, so it becomes 4-2 = 2, which is the second surviving city in array
					// order.
					int targetIdx = MathUtils.random(1, remainingEnemyBases
							+ remainingEnemyCities);

					// The loop counts down over surviving bases only, so targetIdx n means the
					// n-th base that is not destroyed.
					if (targetIdx <= remainingEnemyBases) {
						// Target a base
						for (int i = 0; i < bases.size; i++) {
							if (!bases.get(i).isDestroyed()) {
								targetIdx--;
								if (targetIdx == 0) {
									newMissile = new EnemyMissileSuper(game,
											bases.get(i).getX(), atlas);
									break;
								}
							}
						}
					} else {
						// Target a city
						targetIdx -= remainingEnemyBases;
						for (int i = 0; i < cities.size; i++) {
							if (!cities.get(i).isDestroyed()) {
								targetIdx--;
								if (targetIdx == 0) {
									newMissile = new EnemyMissileSuper(game,
											cities.get(i).getX(), atlas);
									break;
								}
							}
						}
					}
				} else {
					// Random target
					newMissile = new EnemyMissileSuper(game,
							MathUtils.random(0, game.WORLD_WIDTH - 58), atlas);
				}

				break;
			}
			}

			enemyMissiles.add(newMissile);
		}

		// Process active enemy missiles
		for (EnemyMissile enemyMissile : enemyMissiles) {
			enemyMissile.update(delta);

			// A detonating missile is handled before the friendly-explosion check, so it can no
			// longer be shot down.
			if (enemyMissile.isDetonating()) {
				// Enemy hit the world. Did it destroy any structure?
				for (Base base : bases) {
					// Every structure the blast hits takes damage, so one detonation can damage
					// several buildings, each playing its own sound.
					if (!base.isDestroyed() && base.isHitBy(enemyMissile)) {
						base.takeDamage();
						playSound(MathUtils.randomBoolean() ? SOUND_EXPLODING_BUILDING1
								: SOUND_EXPLODING_BUILDING2);
					}
				}
				for (City city : cities) {
					if (!city.isDestroyed() && city.isHitBy(enemyMissile)) {
						city.takeDamage();
						playSound(MathUtils.randomBoolean() ? SOUND_EXPLODING_BUILDING1
								: SOUND_EXPLODING_BUILDING2);
					}
				}

				enemyExplosions.add(new EnemyExplosion(game, atlas, enemyMissile
						.getX(), enemyMissile.getY()));
				playSound(MathUtils.randomBoolean() ? SOUND_EXPLODING_MISSILE1
						: SOUND_EXPLODING_MISSILE2);
				enemyMissiles.removeValue(enemyMissile, true);
			} else {
				// Check if enemy missile hit a friendly explosion
				for (FriendlyExplosion friendlyExplosion : friendlyExplosions) {
					// A missile caught by a friendly explosion scores, spawns both a sprite
					// explosion and a pooled particle effect, and counts as destroyed. The break
					// stops the search so the missile scores only once, even if several explosions
					// overlap it.
					if (friendlyExplosion.isHit(enemyMissile)) {
						addScore(enemyMissile.getScore());
						enemyExplosions.add(new EnemyExplosion(game, atlas,
								enemyMissile.getX(), enemyMissile.getY()));
						PooledEffect effect = explosionPool.obtain();
						// Pooled effects are reused, so reset() restarts one that may have
						// finished earlier.
						effect.reset();
						effect.setPosition(enemyMissile.getX(),
								enemyMissile.getY());
						particleExplosions.add(effect);
						playSound(MathUtils.randomBoolean() ? SOUND_EXPLODING_MISSILE1
								: SOUND_EXPLODING_MISSILE2);
						enemyMissile.setDestroyed();
						enemyMissiles.removeValue(enemyMissile, true);
						enemyMissilesDestroyedCount++;
						break;
					}
				}
			}
		}
	}

	private void updateFriendlyMissiles(float delta) {
		for (FriendlyMissile friendlyMissile : friendlyMissiles) {
			friendlyMissile.update(delta);
			if (friendlyMissile.isDetonating()) {

				// Blimps go into friendlyExplosions as a FriendlyBlimp, so they catch enemy
				// missiles the same way updateEnemyMissiles checks ordinary explosions.
				if (friendlyMissile instanceof FriendlyMissileBlimp) {
					friendlyExplosions.add(new FriendlyBlimp(game, atlas,
							friendlyMissile.getX(), friendlyMissile.getY()));
				} else {
					friendlyExplosions.add(new FriendlyExplosion(game, atlas,
							friendlyMissile.getX(), friendlyMissile.getY()));
				}

				friendlyMissiles.removeValue(friendlyMissile, true);
				playSound(MathUtils.randomBoolean() ? SOUND_EXPLODING_MISSILE1
						: SOUND_EXPLODING_MISSILE2);
			}
		}
	}

	private void updateEnemyExplosions(float delta) {
		// Process active enemy explosions
		for (EnemyExplosion enemyExplosion : enemyExplosions) {
			enemyExplosion.update(delta);
			if (enemyExplosion.isFinished()) {
				enemyExplosions.removeValue(enemyExplosion, true);
			}
		}
	}

	private void updateFriendlyExplosions(float delta) {
		// Process active friendly explosions
		for (FriendlyExplosion friendlyExplosion : friendlyExplosions) {
			friendlyExplosion.update(delta);
			if (friendlyExplosion.isFinished()) {
				// The hit count is read only when the explosion finishes, and the else-if chain
				// awards just the highest tier that applies. Example: 5 hits give only
				// QUADRUPLE_HITTER.
				if (friendlyExplosion.getHitCount() >= 4) {
					// Achievement for four or more hits with one explosion
					game.gpgsListener.AwardAchievement(GooglePlayGameServicesListener.QUADRUPLE_HITTER);
				} else if(friendlyExplosion.getHitCount() == 3) {
					// Achievement for three hits with one explosion
					game.gpgsListener.AwardAchievement(GooglePlayGameServicesListener.TRIPLE_HITTER);
				} else if(friendlyExplosion.getHitCount() == 2) {
					// Achievement for two hits with one explosion
					game.gpgsListener.AwardAchievement(GooglePlayGameServicesListener.DOUBLE_HITTER);
				}

				friendlyExplosions.removeValue(friendlyExplosion, true);
			}
		}
	}

	private void updateWeaponDepots(float delta) {
		for (WeaponDepot depot : weaponDepots) {
			depot.update(delta);
		}
	}

	private void updateStructures(float delta) {
		for (City city : cities) {
			city.update(delta);
		}
		for (Base base : bases) {
			base.update(delta);
		}
	}

	/**
	 * Finished effects go back to explosionPool, so later obtain() calls reuse them instead of
	 * allocating new ones.
	 */
	private void updateExplosionEffects(float delta) {
		for (PooledEffect effect : particleExplosions) {
			effect.update(delta);
			if (effect.isComplete()) {
				particleExplosions.removeValue(effect, true);
				explosionPool.free(effect);
			}
		}
	}

	private void renderWorld() {
		// Draw order sets the layering. The background is drawn with blending off because it
		// covers the whole world, then the entities, and the HUD last so it sits on top. The
		// overlays start their own batch after end(), because they draw with the ShapeRenderer
		// first.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		game.camera.update();
		game.batch.setProjectionMatrix(game.camera.combined);

		game.batch.begin();
		game.batch.disableBlending();
		game.batch.draw(background, 0, 0, game.WORLD_WIDTH, game.WORLD_HEIGHT);
		game.batch.enableBlending();

		renderEnemyMissiles();
		renderFriendlyMissiles();
		renderBases();
		renderCities();
		renderEnemyExplosions();
		renderExplosionEffects();
		renderFriendlyExplosions();
		renderWeaponDepots();
		renderHud();

		game.batch.end();

		if (gameState == STATE_LEVEL_SUMMARY) {
			renderLevelSummary();
		}

		if (gameState == STATE_GAME_SUMMARY) {
			renderGameSummary();
		}

		if (isPaused) {
			renderPauseMenu();
		}
	}

	private void renderEnemyMissiles() {
		for (EnemyMissile enemyMissile : enemyMissiles) {
			enemyMissile.draw();
		}
	}

	private void renderFriendlyMissiles() {
		for (FriendlyMissile friendlyMissile : friendlyMissiles) {
			friendlyMissile.draw();
		}
	}

	private void renderBases() {
		for (Base base : bases) {
			base.draw();
		}
	}

	private void renderCities() {
		for (City city : cities) {
			city.draw();
		}
	}

	private void renderEnemyExplosions() {
		for (EnemyExplosion enemyExplosion : enemyExplosions) {
			enemyExplosion.draw();
		}
	}

	private void renderFriendlyExplosions() {
		for (FriendlyExplosion friendlyExplosion : friendlyExplosions) {
			friendlyExplosion.draw();
		}
	}

	private void renderWeaponDepots() {
		for (WeaponDepot depot : weaponDepots) {
			depot.draw();
		}
	}

	private void renderHud() {
		// The score is left-aligned from x 50. The level text is right-aligned to end 50 units
		// left of the 58-wide depot column.
		font.drawMultiLine(game.batch, scoreString, 50, game.WORLD_HEIGHT,
				game.WORLD_WIDTH - 50, HAlignment.LEFT);
		font.drawMultiLine(game.batch, currentLevel.getLevelString(),
				0, game.WORLD_HEIGHT, game.WORLD_WIDTH - 58 - 50, HAlignment.RIGHT);
	}

	private void renderExplosionEffects() {
		for (PooledEffect effect : particleExplosions) {
			effect.draw(game.batch);
		}
	}

	private void renderPauseMenu() {
		// Blending is needed for the 0.67-alpha black rectangle that dims the whole world behind
		// the buttons.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setProjectionMatrix(game.camera.combined);
		shapeRenderer.identity();
		shapeRenderer.setColor(0, 0, 0, 0.67f);
		shapeRenderer.rect(0, 0, game.WORLD_WIDTH, game.WORLD_HEIGHT);
		shapeRenderer.end();

		Gdx.gl.glDisable(GL20.GL_BLEND);

		game.batch.begin();
		game.batch.enableBlending();

		btnResume.draw(game.batch);
		btnQuit.draw(game.batch);

		game.batch.end();
	}

	private void renderLevelSummary() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setProjectionMatrix(game.camera.combined);
		shapeRenderer.identity();
		shapeRenderer.setColor(0, 0, 0, 0.67f);
		// The box starts a quarter of the way across, is half the world wide, and spans y 100 to
		// 380.
		shapeRenderer.rect(game.WORLD_WIDTH / 4, 100, game.WORLD_WIDTH / 2,
				280);
		shapeRenderer.end();

		Gdx.gl.glDisable(GL20.GL_BLEND);

		game.batch.begin();
		game.batch.enableBlending();

		// The font is shared with the HUD, so its scale is restored to 1.0 after the 1.5 title.
		font.setScale(1.5f);
		font.drawMultiLine(game.batch, "Level bonus", 0, 360, game.WORLD_WIDTH,
				HAlignment.CENTER);

		font.setScale(1.0f);
		font.drawMultiLine(game.batch, getRemainingBasesCount()
				+ " active bases", 220, 300, game.WORLD_WIDTH - 220,
				HAlignment.LEFT);
		// Values are right-aligned in a box starting at x 200 and WORLD_WIDTH/2 - 20 wide, so they
		// end at WORLD_WIDTH/2 + 180. Labels start at x 220.
		font.drawMultiLine(game.batch, Integer
				.toString(getRemainingBasesCount() * Base.SCORE), 200, 300,
				game.WORLD_WIDTH / 2 - 20, HAlignment.RIGHT);

		font.drawMultiLine(game.batch, getRemainingCitiesCount()
				+ " remaining cities", 220, 260, game.WORLD_WIDTH - 220,
				HAlignment.LEFT);
		font.drawMultiLine(game.batch, Integer
				.toString(getRemainingCitiesCount() * City.SCORE), 200, 260,
				game.WORLD_WIDTH / 2 - 20, HAlignment.RIGHT);

		font.drawMultiLine(game.batch, getRemainingFriendlyMissilesCount()
				+ " unused missiles", 220, 220, game.WORLD_WIDTH - 220,
				HAlignment.LEFT);
		font.drawMultiLine(game.batch, Integer
				.toString(getRemainingFriendlyMissilesCount() * FriendlyMissile.SCORE), 200, 220,
				game.WORLD_WIDTH / 2 - 20, HAlignment.RIGHT);

		font.drawMultiLine(game.batch, "Tap to continue", 0, 140,
				game.WORLD_WIDTH, HAlignment.CENTER);
		game.batch.end();
	}

	private void renderGameSummary() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setProjectionMatrix(game.camera.combined);
		shapeRenderer.identity();
		shapeRenderer.setColor(0, 0, 0, 0.67f);
		shapeRenderer.rect(game.WORLD_WIDTH / 4, 100, game.WORLD_WIDTH / 2,
				280);
		shapeRenderer.end();

		Gdx.gl.glDisable(GL20.GL_BLEND);

		game.batch.begin();
		game.batch.enableBlending();

		font.setScale(1.5f);
		font.drawMultiLine(game.batch, "Game summary", 0, 360, game.WORLD_WIDTH,
				HAlignment.CENTER);

		font.setScale(1.0f);
		font.drawMultiLine(game.batch, "Friendly missiles fired", 220, 300,
				game.WORLD_WIDTH - 220, HAlignment.LEFT);
		font.drawMultiLine(game.batch, Integer
				.toString(friendlyMissilesFiredCount), 200, 300,
				game.WORLD_WIDTH / 2 - 20, HAlignment.RIGHT);

		font.drawMultiLine(game.batch, "Enemy missiles destroyed", 220, 260,
				game.WORLD_WIDTH - 220, HAlignment.LEFT);
		font.drawMultiLine(game.batch, Integer
				.toString(enemyMissilesDestroyedCount), 200, 260,
				game.WORLD_WIDTH / 2 - 20, HAlignment.RIGHT);

		font.drawMultiLine(game.batch, "Hit percentage", 220, 220,
				game.WORLD_WIDTH - 220, HAlignment.LEFT);
		// The percentage is rounded to an integer. Example: 18 destroyed out of 24 fired gives
		// 1800/24 = 75.
		font.drawMultiLine(game.batch, Integer.toString(MathUtils
				.roundPositive((enemyMissilesDestroyedCount * 100f)
						/ friendlyMissilesFiredCount)), 200, 220,
				game.WORLD_WIDTH / 2 - 20, HAlignment.RIGHT);

		font.drawMultiLine(game.batch, "Tap to continue", 0, 140,
				game.WORLD_WIDTH, HAlignment.CENTER);
		game.batch.end();
	}

	/**
	 * Rebuilds bases, cities, depots and pause buttons at their fixed positions. It runs on every
	 * show(), so a new game starts with fresh structures.
	 */
	private void initDatastructures() {
		// Create bases and cities
		int totalBaseCount = 3;
		int totalCityCount = 6;

		bases.clear();
		for (int i = 1; i <= totalBaseCount; i++) {
			Base base = new Base(game, atlas, i);
			bases.add(base);
		}

		cities.clear();
		for (int i = 1; i <= totalCityCount; i++) {
			City city = new City(game, atlas);
			cities.add(city);
		}

		// Distribute the cities and bases evenly
		float totalWidth = bases.size * Base.WIDTH // Total width of all the bases
				+ cities.size * City.WIDTH; // Total width of all the cities
		// The space left of the 58-wide depot column, minus all the structure widths, is split
		// into 3+6+1 = 10 equal gaps: one before each structure and one after the last. For
		// example, 200 spare units give a gap of 20. The layout is base, three cities, base, three
		// cities, base, and setX receives each centre, hence the added half width.
		float gap = (game.WORLD_WIDTH - 58 - totalWidth)
				/ (bases.size + cities.size + 1);

		bases.get(0).setX(gap + Base.WIDTH / 2);
		float posX = gap + Base.WIDTH + gap;
		for (int i = 0; i < 3; i++) {
			cities.get(i).setX(posX + City.WIDTH / 2);
			posX += City.WIDTH + gap;
		}
		bases.get(1).setX(posX + Base.WIDTH / 2);
		posX += Base.WIDTH + gap;
		for (int i = 3; i < 6; i++) {
			cities.get(i).setX(posX + City.WIDTH / 2);
			posX += City.WIDTH + gap;
		}
		bases.get(2).setX(posX + Base.WIDTH / 2);

		// Create the weapon depots
		int totalDepotCount = 4;
		// Four depots are stacked in the depot column with five equal vertical gaps. posY starts
		// at the centre of the top depot and moves down by one height plus one gap per depot.
		float gapY = ((game.WORLD_HEIGHT - (totalDepotCount * WeaponDepot.HEIGHT)) /
				(totalDepotCount + 1));
		float posY = game.WORLD_HEIGHT - gapY - (WeaponDepot.HEIGHT / 2);

		// Old depots are disposed before being replaced, since this method runs again when the
		// screen is shown again.
		for (WeaponDepot depot : weaponDepots) {
			depot.dispose();
		}
		weaponDepots.clear();
		for (int i = 1; i <= totalDepotCount; i++) {
			weaponDepots.add(new WeaponDepot(game, atlas, i, posY));
			posY -= WeaponDepot.HEIGHT + gapY;
		}

		// PAUSE menu buttons
		float buttonWidth = 111f;
		float buttonHeight = 116f;
		float buttonX = 344f;
		float buttonY = 116f;

		btnQuit = new Sprite(atlas.findRegion("button-quit"));
		btnQuit.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);

		buttonY += 148f;
		btnResume = new Sprite(atlas.findRegion("button-play"));
		btnResume.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);
	}

	/**
	 * A new LevelManager makes the next getNextLevel() call start the level sequence from the
	 * beginning.
	 */
	private void initNewGame() {
		// Initialize level manager
		levelManager = new LevelManager();

		// Initialize score counter
		score = 0;
		scoreString = "Score: 0";

		// Reset summary counters
		friendlyMissilesFiredCount = 0;
		enemyMissilesDestroyedCount = 0;

		isPaused = false;
	}

	private void initNewLevel() {
		// Load the next level
		currentLevel = levelManager.getNextLevel();

		// Depot indices 0..3 must stay in this order, because touchUp maps the same indices to
		// normal, fast, blimp and seeker missiles.
		weaponDepots.get(0).setMissileCount(
				currentLevel.friendlyMissilesNormal);
		weaponDepots.get(1).setMissileCount(
				currentLevel.friendlyMissilesFast);
		weaponDepots.get(2).setMissileCount(
				currentLevel.friendlyMissilesBlimp);
		weaponDepots.get(3).setMissileCount(
				currentLevel.friendlyMissilesSuper);

		// Every depot is deactivated, then the first one that is not empty becomes active.
		activeWeaponDepotIdx = -1;
		for (int i = 0; i < weaponDepots.size; i++) {
			weaponDepots.get(i).deactivate();
			if (!weaponDepots.get(i).isEmpty() && activeWeaponDepotIdx < 0) {
				weaponDepots.get(i).activate();
				activeWeaponDepotIdx = i;
			}
		}

		// Reset data structures
		enemyMissiles.clear();
		enemyExplosions.clear();
		friendlyMissiles.clear();
		friendlyExplosions.clear();

		// Repair all cities
		for (City city : cities) {
			city.repair();
		}

		// Achievements are tied to reaching levels 5, 9 and 13, checked as each level loads.
		if(currentLevel.getLevelNumber() == 5) {
			// Achievement for reaching level 5
			game.gpgsListener.AwardAchievement(GooglePlayGameServicesListener.WARM_UP_IS_OVER);
		} else if(currentLevel.getLevelNumber() == 9){
			// Achievement for reaching level 9
			game.gpgsListener.AwardAchievement(GooglePlayGameServicesListener.HOT_STUFF);
		} else if(currentLevel.getLevelNumber() == 13){
			// Achievement for reaching level 13
			game.gpgsListener.AwardAchievement(GooglePlayGameServicesListener.LEGENDARY);
		}
	}

	private void playSound(int soundIdx) {
		// Sounds play only when the player's settings allow them.
		if(game.settings.isSoundEnabled())
			sounds.get(soundIdx).play();
	}

	private void addScore(int addedScore) {
		score += addedScore;
		// The text is rebuilt only when the score changes, so renderHud can draw a ready string
		// every frame.
		scoreString = "Score: " + Integer.toString(score);
	}

	private int getRemainingBasesCount() {
		int activeBaseCount = 0;
		for (int i = 0; i < bases.size; i++) {
			if (!bases.get(i).isDestroyed()) {
				activeBaseCount++;
			}
		}

		return activeBaseCount;
	}

	private int getRemainingCitiesCount() {
		int activeCityCount = 0;
		for (int i = 0; i < cities.size; i++) {
			if (!cities.get(i).isDestroyed()) {
				activeCityCount++;
			}
		}

		return activeCityCount;
	}

	private int getRemainingFriendlyMissilesCount() {
		int missileCount = 0;

		for (WeaponDepot depot : weaponDepots) {
			missileCount += depot.getMissileCount();
		}

		return missileCount;
	}

	/**
	 * Compares only horizontal distance. Returns null when every base is destroyed, which is why
	 * touchUp checks getRemainingBasesCount() first.
	 */
	private Base getNearestActiveBase(float x) {
		Base nearestBase = null;
		float nearestDistance = Float.MAX_VALUE;

		for (int i = 0; i < bases.size; i++) {
			if (!bases.get(i).isDestroyed() && Math.abs(bases.get(i).getX() - x) < nearestDistance) {
					nearestDistance = Math.abs(bases.get(i).getX() - x);
					nearestBase = bases.get(i);
			}
		}

		return nearestBase;
	}

	/**
	 * Squared distances give the same ordering as true distances without a square root. Returns
	 * null when no enemy missile is in flight.
	 */
	private EnemyMissile getNearestEnemyMissile(float x, float y) {
		EnemyMissile nearestEnemyMissile = null;
		float nearestDistance = Float.MAX_VALUE;

		for (int i = 0; i < enemyMissiles.size; i++) {
			float xDiff = enemyMissiles.get(i).getX() - x;
			float yDiff = enemyMissiles.get(i).getY() - y;
			float distance = xDiff * xDiff + yDiff * yDiff;

			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearestEnemyMissile = enemyMissiles.get(i);
			}
		}

		return nearestEnemyMissile;
	}

	private boolean isLevelOver() {
		// && binds tighter than ||. The level is over when all enemy missiles have launched and
		// neither missiles nor enemy explosions remain, or when every base and city is destroyed
		// and no friendly missiles or explosions remain.
		return currentLevel.getRemainingEnemyMissileCount() == 0
				&& enemyMissiles.size == 0
				&& enemyExplosions.size == 0
				|| getRemainingBasesCount() == 0
				&& getRemainingCitiesCount() == 0
				&& friendlyMissiles.size == 0
				&& friendlyExplosions.size == 0;
	}

	private boolean isGameOver() {
		// Losing all bases, or all cities, ends the game. It is checked only when leaving the
		// level summary.
		return (getRemainingBasesCount() == 0 || getRemainingCitiesCount() == 0);
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		boolean returnValue = false;

		// Converts screen pixels to world coordinates so taps match the camera's view.
		touchPos.set(x, y, 0);
		game.camera.unproject(touchPos);

		if (!isPaused) {
			if (gameState == STATE_PLAYING) {
				// Game is running
				if (touchPos.x > game.WORLD_WIDTH - 58) {
					// Player picked a different weapon
					for (int i = 0; i < weaponDepots.size; i++) {
						if (weaponDepots.get(i).getBoundingRectangle()
								.contains(touchPos.x, touchPos.y)) {
							weaponDepots.get(activeWeaponDepotIdx).deactivate();
							activeWeaponDepotIdx = i;
							weaponDepots.get(i).activate();
							playSound(SOUND_NEW_WEAPON);
							break;
						}
					}
				} else if (getRemainingBasesCount() > 0
						&& !weaponDepots.get(activeWeaponDepotIdx).isEmpty()) {
					weaponDepots.get(activeWeaponDepotIdx).launchMissile();

					// Missiles start from the surviving base horizontally nearest the tap.
					Base nearestBase = getNearestActiveBase(touchPos.x);

					FriendlyMissile friendlyMissile = null;
					switch (activeWeaponDepotIdx) {
					case 0:
						friendlyMissile = new FriendlyMissileNormal(game,
								nearestBase.getX(), touchPos.x,
								touchPos.y, atlas);
						break;
					case 1:
						friendlyMissile = new FriendlyMissileFast(game,
								nearestBase.getX(), touchPos.x,
								touchPos.y, atlas);
						break;
					case 2:
						friendlyMissile = new FriendlyMissileBlimp(game,
								nearestBase.getX(), touchPos.x,
								touchPos.y, atlas);
						break;
					case 3:
						// The seeker homes on the enemy missile nearest the tap, not on the tap
						// point itself.
						EnemyMissile enemyMissile = getNearestEnemyMissile(
								touchPos.x, touchPos.y);
						if (enemyMissile != null) {
							friendlyMissile = new FriendlyMissileSeeker(
									game, atlas, nearestBase.getX(),
									enemyMissile);
						}
						break;
					}

					// Only a missile that was actually created is added, sounded and counted
					// toward the hit percentage.
					if (friendlyMissile != null) {
						friendlyMissiles.add(friendlyMissile);
						playSound(SOUND_LAUNCH);
						friendlyMissilesFiredCount++;
					}
				} else {
					playSound(SOUND_WEAPON_UNAVAILABLE);
				}
				returnValue = true;
			} else if (gameState == STATE_LEVEL_SUMMARY) {
				// A tap on the level summary starts the next level, or shows the game summary when
				// the game is over.
				if (!isGameOver()) {
					initNewLevel();
					gameState = STATE_PLAYING;
				} else {
					gameState = STATE_GAME_SUMMARY;
					// SHARPSHOOTER needs level 5 or higher and a rounded hit percentage above 95,
					// computed the same way as in renderGameSummary.
					if(currentLevel.getLevelNumber() >= 5 && MathUtils.roundPositive(
							(enemyMissilesDestroyedCount*100f)/friendlyMissilesFiredCount) > 95) {
						// Achievement for a hit percentage above 95
						game.gpgsListener.AwardAchievement(GooglePlayGameServicesListener.SHARPSHOOTER);
					}

					// Submit score
					game.gpgsListener.SubmitScore(GooglePlayGameServicesListener.LEADERBOARD, score);
				}
				returnValue = true;
			} else if (gameState == STATE_GAME_SUMMARY) {
				// STATE_QUIT stops world updates before control passes to the main menu.
				gameState = STATE_QUIT;
				game.setScreen(game.mainMenu);
				returnValue = true;
			}
		} else {
			// While paused, only the two buttons react, but every tap is reported as handled.
			if (btnResume.getBoundingRectangle()
					.contains(touchPos.x, touchPos.y)) {
				isPaused = false;
			} else if (btnQuit.getBoundingRectangle()
					.contains(touchPos.x, touchPos.y)) {
				gameState = STATE_QUIT;
				game.setScreen(game.mainMenu);
			}

			returnValue = true;
		}

		return returnValue;
	}

	@Override
	public boolean keyDown(int keycode) {
		// Back pauses the game and returns true to mark the key as handled. Any other key is left
		// unhandled.
		boolean returnValue = true;

		if(keycode == Keys.BACK) {
			isPaused = true;
		} else {
			returnValue = false;
		}

		return returnValue;
	}
}
