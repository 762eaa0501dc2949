/*
 * A weapon button drawn against the right edge, showing how many missiles it holds. It keeps the
 * count and a two-digit string of it. An active flag picks frame 1 (active) or frame 0 (inactive)
 * of the depot type's atlas regions. A timer makes the count blink when one to three missiles
 * remain. update advances the timer and launchMissile restarts it. draw uses game.batch, so it has
 * to be called between the batch's begin and end.
 */
package no.quadelin.games.nuclearattack;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

public class WeaponDepot {

    /**
     * Each depot type selects which set of button regions the constructor looks up.
     */
    public static final int DEPOT_TYPE_NORMAL = 1;
    public static final int DEPOT_TYPE_FAST = 2;
    public static final int DEPOT_TYPE_BLIMP = 3;
    public static final int DEPOT_TYPE_SEEKER = 4;
    public static final float WIDTH = 56f;
    public static final float HEIGHT = 55f;

    private final float BLINK_DURATION = 0.15f;

    private NuclearAttack game;
    private float stateTime;
    private final Rectangle boundingRectangle;
    private BitmapFont font;
    private int missileCount;
    private String missileCountString;
    private boolean isActive;
    private Array<TextureAtlas.AtlasRegion> frames;

    public WeaponDepot(NuclearAttack game, TextureAtlas atlas, int depotType, float yPos) {
        this.game = game;
        // The button sits at x = 800 - 56 - 2 = 742 and is centred vertically on yPos, so its
        // bottom edge is at yPos - 27.5.
        boundingRectangle = new Rectangle(game.VIEWPORT_WIDTH - WeaponDepot.WIDTH - 2, yPos - HEIGHT/2, WIDTH, HEIGHT);
        // Each depot owns its own font, and dispose releases it.
        font = new BitmapFont();
        setMissileCount(0);

        switch (depotType) {
            case DEPOT_TYPE_NORMAL:
                frames = atlas.findRegions("weapon_button_normal");
                break;
            case DEPOT_TYPE_FAST:
                frames = atlas.findRegions("weapon_button_fast");
                break;
            case DEPOT_TYPE_BLIMP:
                frames = atlas.findRegions("weapon_button_blimp");
                break;
            case DEPOT_TYPE_SEEKER:
                frames = atlas.findRegions("weapon_button_seeker");
                break;
        }
        isActive = false;
    }

    public void setMissileCount(int numMissiles) {
        missileCount = numMissiles;
        // The count is padded to two digits: 7 becomes "07", while 12 stays "12".
        if(missileCount >= 10)
            missileCountString = Integer.toString(missileCount);
        else
            missileCountString = "0" + Integer.toString(missileCount);
    }

    public boolean launchMissile() {
        // An empty depot refuses to launch: it returns false and leaves the count and timer
        // unchanged.
        if(!isEmpty()) {
            setMissileCount(missileCount - 1);
            // Resetting the timer restarts the blink cycle from its visible phase.
            stateTime = 0;
            return(true);
        }
        else
            return(false);
    }

    public boolean isEmpty() {
        return(missileCount == 0);
    }

    public void activate() {
        isActive = true;
    }

    public void deactivate() {
        isActive = false;
    }

    public Rectangle getBoundingRectangle() {
        return(boundingRectangle);
    }

    public int getMissileCount() {
        return(missileCount);
    }

    public void update(float delta) {
        stateTime += delta;
    }

    public void dispose() {
        font.dispose();
    }

    public void draw() {
        // Uses frame 1 while active and frame 0 otherwise, so the region list needs at least two
        // entries.
        game.batch.draw(frames.get(isActive ? 1 : 0), boundingRectangle.x, boundingRectangle.y, boundingRectangle.width, boundingRectangle.height);

        boolean drawCounter = true;
        // The blink period scales with the count. With 2 missiles, the counter shows for 0 to 0.3
        // s, hides for 0.3 to 0.6 s, then the timer wraps to 0. Counts of 0 or above 3 always
        // show.
        if(missileCount <= 3 && missileCount > 0) {
            if(stateTime > missileCount * BLINK_DURATION)
                drawCounter = false;
            if(stateTime > missileCount * BLINK_DURATION * 2)
                stateTime = 0;
        }

        if(drawCounter) {
            BitmapFont.TextBounds stringBounds = font.getBounds(missileCountString);
            // font.draw takes the top of the text as its y, so the count is centred horizontally
            // just below the button.
            font.draw(game.batch, missileCountString, boundingRectangle.x + boundingRectangle.width / 2 - stringBounds.width / 2, boundingRectangle.y - 2);
        }
    }
}
