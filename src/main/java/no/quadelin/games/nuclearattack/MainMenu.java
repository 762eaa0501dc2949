/*
 * A screen that is also its own input processor, showing one of three pages: the main menu, the
 * credits, or a two-page how-to. show fetches the atlases and music from the game's asset manager,
 * builds every sprite and registers this object for input. It must therefore run before render or
 * touchUp, which use those sprites. render draws whichever page menuState names. touchUp maps each
 * touch into the same camera coordinates and tests it against the bounding rectangles of the
 * current page's sprites. The sound and music toggles go through game.settings, so their state is
 * saved between runs.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

public class MainMenu extends InputAdapter implements Screen {

    /**
     * Names the page being shown; render and touchUp both switch on it.
     */
    private enum menuStateEnum {
        mainMenu,
        credits,
        howTo
    }

    private TextureAtlas atlas;

    private Sprite backgroundMainMenu;
    private Sprite titleMainMenu;
    private Sprite btnInstructions;
    private Sprite btnCredits;
    private Sprite btnPlay;
    private Sprite btnSoundOnOff;
    private Sprite btnMusicOnOff;
    private Sprite btnLeaderboards;
    private Sprite btnAchievements;
    private Sprite btnSignOut;
    private Sprite googlePlayText;
    /**
     * Both textures of each toggle are kept, so a tap can swap the sprite's region without
     * building a new sprite.
     */
    private TextureRegion soundOn, soundOff;
    private TextureRegion musicOn, musicOff;

    private Sprite backgroundCredits;
    private Sprite btnPrevArrowCredits;

    private Sprite backgroundHowTo[];
    /**
     * Page of the how-to sequence being shown. It is set to 0 on entry, and stepping past either
     * end returns to the main menu.
     */
    private int howToIdx;
    private Sprite btnPrevArrowHowTo;
    private Sprite btnNextArrowHowTo;

    private menuStateEnum menuState;
    /**
     * Shared owner of the batch, camera, asset manager, settings and gpgsListener used throughout
     * this screen.
     */
    private NuclearAttack game;
    private Music music;

    public MainMenu(NuclearAttack game) {
        this.game = game;
        menuState = menuStateEnum.mainMenu;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The camera is updated before its combined matrix is handed to the batch, so drawing uses
        // the current projection.
        game.camera.update();
        game.batch.setProjectionMatrix(game.camera.combined);
        game.batch.begin();

        switch(menuState) {
            case mainMenu: renderMainMenu(delta); break;
            case credits: renderCredits(delta); break;
            case howTo: renderHowTo(delta); break;
        }

        game.batch.end();
    }

    private void renderMainMenu(float delta) {
        // The full background is drawn with blending off, then blending is turned back on so the
        // buttons drawn over it blend with it.
        game.batch.disableBlending();
        backgroundMainMenu.draw(game.batch);
        game.batch.enableBlending();
        titleMainMenu.draw(game.batch);
        btnInstructions.draw(game.batch);
        btnCredits.draw(game.batch);
        btnLeaderboards.draw(game.batch);
        btnPlay.draw(game.batch);
        btnSoundOnOff.draw(game.batch);
        btnMusicOnOff.draw(game.batch);
        btnAchievements.draw(game.batch);
        googlePlayText.draw(game.batch);
        // The sign-out button is drawn only while signed in, and touchUp also checks sign-in
        // before acting on it.
        if(game.gpgsListener.isSignedIn())
            btnSignOut.draw(game.batch);
    }

    private void renderCredits(float delta) {
        game.batch.disableBlending();
        backgroundCredits.draw(game.batch);
        game.batch.enableBlending();
        btnPrevArrowCredits.draw(game.batch);
    }

    private void renderHowTo(float delta) {
        game.batch.disableBlending();
        backgroundHowTo[howToIdx].draw(game.batch);
        game.batch.enableBlending();
        btnPrevArrowHowTo.draw(game.batch);
        btnNextArrowHowTo.draw(game.batch);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
        // get textures atlas
        atlas = game.assetManager.get("textures/mainmenu.atlas", TextureAtlas.class);

        // setup main menu
        backgroundMainMenu = new Sprite(atlas.findRegion("background"));
        backgroundMainMenu.setPosition(0, 0);
        titleMainMenu = new Sprite(atlas.findRegion("title"));
        titleMainMenu.setBounds(156, 367, 488.0f, 103.0f);
        btnInstructions = new Sprite(atlas.findRegion("button-instructions"));
        btnInstructions.setBounds(117.0f, 90.0f, 111.0f, 116.0f);
        btnCredits = new Sprite(atlas.findRegion("button-credits"));
        btnCredits.setBounds(277.0f, 90.0f, 111.0f, 116.0f);
        soundOn = atlas.findRegion("button-sound-on");
        soundOff = atlas.findRegion("button-sound-off");
        // Each toggle starts with the texture matching the saved setting.
        btnSoundOnOff = new Sprite(game.settings.isSoundEnabled() ? soundOn : soundOff);
        btnSoundOnOff.setBounds(437.0f, 90.0f, 111.0f, 116.0f);
        musicOn = atlas.findRegion("button-music-on");
        musicOff = atlas.findRegion("button-music-off");
        btnMusicOnOff = new Sprite(game.settings.isMusicEnabled() ? musicOn : musicOff);
        btnMusicOnOff.setBounds(597.0f, 90.0f, 111.0f, 116.0f);
        btnLeaderboards = new Sprite(atlas.findRegion("button-leaderboards"));
        btnLeaderboards.setBounds(157.0f, 220.0f, 111.0f, 116.0f);
        btnPlay = new Sprite(atlas.findRegion("button-play"));
        btnPlay.setBounds(357.0f, 220.0f, 111.0f, 116.0f);
        btnAchievements = new Sprite(atlas.findRegion("button-achievements"));
        btnAchievements.setBounds(557.0f, 220.0f, 111.0f, 116.0f);
        btnSignOut = new Sprite(atlas.findRegion("button-sign-out"));
        // touchUp tests this button after all the others. Where it overlaps the music toggle (x
        // 700 to 708, y 90 to 116), the music toggle takes the tap.
        btnSignOut.setBounds(700,0,111,116);

        googlePlayText = new Sprite(atlas.findRegion("google-play-text"));
        googlePlayText.setBounds(0,0,424, 27);

        // setup credits secreen
        atlas = game.assetManager.get("textures/credits.atlas", TextureAtlas.class);
        backgroundCredits = new Sprite(atlas.findRegion("background"));
        backgroundCredits.setBounds(0.0f, 0.0f, game.VIEWPORT_WIDTH, game.VIEWPORT_HEIGHT);
        btnPrevArrowCredits = new Sprite(atlas.findRegion("button-previous-arrow"));
        // Centred horizontally: with integer division, (800 - 42) / 2 gives x = 379.
        btnPrevArrowCredits.setBounds((game.VIEWPORT_WIDTH - 42) / 2, 70.0f, 42.0f, 39.0f);

        // setup how to secreen
        atlas = game.assetManager.get("textures/howto.atlas", TextureAtlas.class);
        backgroundHowTo = new Sprite[2];
        backgroundHowTo[0] = new Sprite(atlas.findRegion("page-one"));
        backgroundHowTo[0].setBounds(0.0f, 0.0f, game.VIEWPORT_WIDTH, game.VIEWPORT_HEIGHT);
        backgroundHowTo[1] = new Sprite(atlas.findRegion("page-two"));
        backgroundHowTo[1].setBounds(0.0f, 0.0f, game.VIEWPORT_WIDTH, game.VIEWPORT_HEIGHT);
        btnPrevArrowHowTo = new Sprite(atlas.findRegion("button-previous-arrow"));
        // The arrows sit 84 units either side of centre, at x = 295 (previous) and x = 463 (next).
        btnPrevArrowHowTo.setBounds((game.VIEWPORT_WIDTH - 42) / 2 - 84, 70.0f, 42.0f, 39.0f);
        btnNextArrowHowTo = new Sprite(atlas.findRegion("button-next-arrow"));
        btnNextArrowHowTo.setBounds((game.VIEWPORT_WIDTH - 42) / 2 + 84, 70.0f, 42.0f, 39.0f);

        // get menu music
        music = game.assetManager.get("music/eternal.ogg", Music.class);
        music.setVolume(1.0f);
        music.setLooping(true);
        if(game.settings.isMusicEnabled())
            music.play();

        // register to receive input events
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void hide() {
        // Stopping here means pressing Play, which switches screens, silences the menu music; the
        // next show starts it again.
        music.stop();
    }

    @Override
    public void pause() {
        music.pause();
    }

    @Override
    public void resume() {
        // On resume, playback restarts only if music is still enabled.
        if(game.settings.isMusicEnabled())
            music.play();
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {

        // unproject turns screen pixels, whose y runs downward, into the camera's coordinates,
        // which the sprite bounds use.
        Vector3 pos = new Vector3(x, y, 0);
        game.camera.unproject(pos);

        // Only the current page's buttons are tested. The first matching rectangle, in the order
        // written, handles the touch.
        if(menuState == menuStateEnum.mainMenu) {
            if (btnInstructions.getBoundingRectangle().contains(pos.x, pos.y)) {
                howToIdx = 0;
                menuState = menuStateEnum.howTo;
                return (true);
            } else if (btnCredits.getBoundingRectangle().contains(pos.x, pos.y)) {
                menuState = menuStateEnum.credits;
                return (true);
            } else if (btnLeaderboards.getBoundingRectangle().contains(pos.x, pos.y)) {
                // While not signed in, a tap on leaderboards starts sign-in instead of showing the
                // leaderboard.
                if(!game.gpgsListener.isSignedIn())
                    game.gpgsListener.SignIn();
                else
                    game.gpgsListener.ShowLeaderboard();
                return (true);
            }
            else if(btnPlay.getBoundingRectangle().contains(pos.x, pos.y)) {
                game.setScreen(game.gameScreen);
                return(true);
            }
            else if(btnSoundOnOff.getBoundingRectangle().contains(pos.x, pos.y)) {
                // The setting is flipped first, and the icon is then chosen from the new value.
                game.settings.setSoundEnabled(!game.settings.isSoundEnabled());
                btnSoundOnOff.setRegion(game.settings.isSoundEnabled() ? soundOn : soundOff);
                return(true);
            }
            else if(btnMusicOnOff.getBoundingRectangle().contains(pos.x, pos.y)) {
                game.settings.setMusicEnabled(!game.settings.isMusicEnabled());
                btnMusicOnOff.setRegion(game.settings.isMusicEnabled() ? musicOn : musicOff);
                // A music change takes effect at once, not just on the next show.
                if (game.settings.isMusicEnabled())
                    music.play();
                else
                    music.stop();
                return (true);
            } else if (btnAchievements.getBoundingRectangle().contains(pos.x, pos.y)) {
                if (!game.gpgsListener.isSignedIn())
                    game.gpgsListener.SignIn();
                else
                    game.gpgsListener.ShowAchievements();
                return (true);
            }
            else if(btnSignOut.getBoundingRectangle().contains(pos.x, pos.y))
                if(game.gpgsListener.isSignedIn()) {
                    game.gpgsListener.SignOut();
                    return(true);
                }
        } else if(menuState == menuStateEnum.credits) {
            if (btnPrevArrowCredits.getBoundingRectangle().contains(pos.x, pos.y)) {
                menuState = menuStateEnum.mainMenu;
                return (true);
            }
        } else if(menuState == menuStateEnum.howTo) {
            if (btnPrevArrowHowTo.getBoundingRectangle().contains(pos.x, pos.y)) {
                // Previous on page 0 drops the index to -1, which returns to the menu. Next on
                // page 1 raises it to 2, equal to the array length, which also returns.
                if (--howToIdx < 0)
                    menuState = menuStateEnum.mainMenu;
                return (true);
            } else if (btnNextArrowHowTo.getBoundingRectangle().contains(pos.x, pos.y)) {
                if (++howToIdx >= backgroundHowTo.length)
                    menuState = menuStateEnum.mainMenu;
                return (true);
            }
        }
        // Returning false reports the touch as unhandled.
        return(false);
    }

    @Override
    public boolean keyDown(int keyCode) {
        boolean handled = false;
        // BACK quits the app from the main menu; from the credits or how-to pages it returns to
        // the main menu. This key arrives here because create catches it.
        if(keyCode == Input.Keys.BACK) {
            if(menuState == menuStateEnum.mainMenu) {
                Gdx.app.exit();
            }
            else
                menuState = menuStateEnum.mainMenu;
            handled = true;
        }
        return(handled);
    }
}
