/*
 * Is the first screen shown. Each frame it clears to black and lets the game's asset manager load
 * a little more, then switches to game.mainMenu once loading is done. Every other Screen callback
 * is empty.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

/**
 * First screen: loads the assets that NuclearAttack.create() queued, a part each frame, then
 * shows the main menu.
 */
public class LoadingScreen implements Screen {

    private NuclearAttack game;

    public LoadingScreen(NuclearAttack game) {
        this.game = game;
    }

    @Override
    public void render(float delta) {
        // Clearing every frame keeps the window black, since nothing else is drawn while loading.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // update() returns true once every queued asset is loaded.
        if(game.assetManager.update())
            game.setScreen(game.mainMenu);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
