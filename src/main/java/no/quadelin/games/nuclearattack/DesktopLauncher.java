/*
 * Starts the desktop build: main builds a NuclearAttack around a GameServicesStandIn and runs it
 * in an LWJGL window whose title and 800x480 size come from config().
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * Desktop start: opens an 800x480 window, the camera's viewport, running the game with the
 * game services stand-in.
 */
public class DesktopLauncher {

    static LwjglApplicationConfiguration config() {
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.title = "NuclearAttack";
        // The menu tests check this width and height through Gdx.graphics.
        config.width = 800;
        config.height = 480;
        return config;
    }

    public static void main(String[] args) {
        new LwjglApplication(new NuclearAttack(new GameServicesStandIn()), config());
    }
}
