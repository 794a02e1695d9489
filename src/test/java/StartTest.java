/*
 * Checks how the MIDlet starts and goes on: the splash and then the menu, a new game that passes
 * through NEXT_LEVEL into level 0 with three lives and a seven-entry chain on path 0, and a pause
 * and restart by the emulator that leaves play unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void splashThenMainMenu() {
        Game game = new Game();
        // Read straight after construction, before the splash ends.
        assertEquals(Game.SPLASH, game.num("state"));
        assertNotNull(game.get("splashImage"));
        game.awaitState(Game.MENU);
        assertEquals(0, game.num("menuIndex"));
    }

    @Test
    public void newGameShowsLevelScreenThenPlaysTheFirstPath() {
        Game game = Game.menu();
        game.press(Canvas.FIRE);
        // press() has already waited two ticks, and the level screen still shows.
        assertEquals(Game.NEXT_LEVEL, game.num("state"));
        game.awaitState(Game.PLAYING);
        assertEquals(0, game.num("level"));
        assertEquals(3, game.num("lifes"));
        Vector chain = game.chain();
        // Five bubbles and two sentinels, all sharing path 0's waypoint Vector.
        assertEquals(7, chain.size());
        Object path = ((Object[]) Game.get(game.levelData(), "waypointsByLevel"))[0];
        for (int i = 0; i < chain.size(); i++) {
            assertSame(path, Game.get(chain.elementAt(i), "waypoints"));
        }
        int x = game.bubble(1).getX();
        // Path 0 runs from (0,1) to (9,1), so the chain first moves right.
        Game.await("the chain moving", () -> game.bubble(1).getX() > x);
    }

    /** As when a call comes in: the emulator pauses the MIDlet, then starts it again. */
    @Test
    public void aPauseAndResumeOfTheMidletKeepTheGameInPlay() throws Exception {
        Game game = Game.playing();
        Object first = game.bubble(1);
        MIDletAccess midlet = MIDletBridge.getMIDletAccess();
        midlet.pauseApp();
        midlet.startApp();
        // The same canvas, state and first bubble afterwards show that the pause and restart
        // rebuilt nothing.
        assertSame(game.canvas, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
        assertEquals(Game.PLAYING, game.num("state"));
        assertSame(first, game.bubble(1));
    }
}
