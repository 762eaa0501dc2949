/*
 * The game object, which owns everything the screens share: the asset manager, settings,
 * gpgsListener, both screens, the sprite batch and the camera. create builds a resolution-aware
 * asset manager and queues every atlas, music track and sound on it. It then sets up the camera,
 * batch, settings and screens, and switches to a LoadingScreen. load only queues assets, so
 * assetManager.get works only after the manager has finished loading them. dispose releases the
 * screens, the batch and then the asset manager, which frees all loaded assets.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class NuclearAttack extends Game {

    /**
     * Fixed logical viewport size in units. The camera and the hard-coded sprite layouts in the
     * screens use these units.
     */
    final int VIEWPORT_WIDTH = 800;
    final int VIEWPORT_HEIGHT = 480;
    /**
     * The world spans the whole viewport; the weapon depot buttons (x = 800 - 56 - 2 = 742) are
     * drawn over its right edge.
     */
    final int WORLD_WIDTH = 800;
    final int WORLD_HEIGHT = 480;

    AssetManager assetManager;
    Settings settings;
    GooglePlayGameServicesListener gpgsListener;
    MainMenu mainMenu;
    GameScreen gameScreen;
    SpriteBatch batch;
    OrthographicCamera camera;

    public NuclearAttack(GooglePlayGameServicesListener gpgsListener) {
        this.gpgsListener = gpgsListener;
    }

    @Override
    public void create() {
        // texture resolutions
        ResolutionFileResolver.Resolution nativeRes = new ResolutionFileResolver.Resolution(480, 800, "800x480");
        ResolutionFileResolver.Resolution lowRes = new ResolutionFileResolver.Resolution(240, 400, "400x240");
        ResolutionFileResolver.Resolution highRes = new ResolutionFileResolver.Resolution(480 * 2, 800 * 2, "1600x960");
        // create resolution file resolver
        ResolutionFileResolver resolver = new ResolutionFileResolver(new InternalFileHandleResolver(), nativeRes, lowRes, highRes);
        // use resolver to create asset manager
        assetManager = new AssetManager(resolver);

        // load textures
        assetManager.load("textures/mainmenu.atlas", TextureAtlas.class);
        assetManager.load("textures/game.atlas", TextureAtlas.class);
        assetManager.load("textures/credits.atlas", TextureAtlas.class);
        assetManager.load("textures/howto.atlas", TextureAtlas.class);

        // load music files
        assetManager.load("music/eternal.ogg", Music.class);
        assetManager.load("music/hardnoise.ogg", Music.class);

        // load sound files
        assetManager.load("sounds/exploding_building01.ogg", Sound.class);
        assetManager.load("sounds/exploding_building02.ogg", Sound.class);
        assetManager.load("sounds/exploding_missile01.ogg", Sound.class);
        assetManager.load("sounds/exploding_missile02.ogg", Sound.class);
        assetManager.load("sounds/launch.ogg", Sound.class);
        assetManager.load("sounds/new_weapon.ogg", Sound.class);
        assetManager.load("sounds/weapon_unavailable.ogg", Sound.class);

        // set up back key handling
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);

        // setup camera
        camera = new OrthographicCamera(VIEWPORT_WIDTH, VIEWPORT_HEIGHT);
        // Centring the camera at half the viewport puts world (0, 0) at the bottom-left and (800,
        // 480) at the top-right.
        camera.position.set(VIEWPORT_WIDTH / 2, VIEWPORT_HEIGHT / 2, 0);
        camera.update();

        // setup sprite batch
        batch = new SpriteBatch();

        // create objects
        settings = new Settings();
        mainMenu = new MainMenu(this);
        gameScreen = new GameScreen(this);

        // show loading screen
        this.setScreen(new LoadingScreen(this));
    }

    @Override
    public void dispose() {
        // Game.dispose hides the current screen first, so MainMenu stops its music before the
        // asset manager that owns it is disposed.
        super.dispose();
        mainMenu.dispose();
        gameScreen.dispose();
        batch.dispose();
        assetManager.dispose();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }
}
