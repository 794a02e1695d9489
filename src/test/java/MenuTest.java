/*
 * Each test drives the main menu from a fresh MIDlet through Game's key helpers and then reads the
 * canvas's menu fields by reflection. Because press() waits for two ticks after each key, every
 * read sees the key's effect. The main menu has rows 0 to 4. Row 1 opens the options, row 3 starts
 * the credits, and rows 2 and 4 end the MIDlet. In the options, row 2 starts the music, row 1
 * stops it and row 3 goes back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest {

    /**
     * Presses the key once for each expected row and checks menuIndex after each press; an
     * expected row that repeats its predecessor shows that the highlight held still.
     */
    private static void moveAndCheck(Game game, int key, int... rows) {
        for (int row : rows) {
            game.press(key);
            assertEquals(row, game.num("menuIndex"));
        }
    }

    @Test
    public void downAndUpMoveTheHighlightAndHoldAtTheEnds() {
        Game game = Game.menu();
        // From row 0 the highlight takes four DOWN presses to reach row 4, and the fifth leaves it
        // there.
        moveAndCheck(game, Canvas.DOWN, 1, 2, 3, 4, 4);
        moveAndCheck(game, Canvas.UP, 3, 2, 1, 0, 0);
        moveAndCheck(game, Canvas.DOWN, 1);
        game.press(Canvas.FIRE);
        // The options open with the highlight on row 1, so DOWN gives 2, 3, 3 and UP gives 2, 1,
        // 1: their rows stop at 1 and 3, not 0 and 4.
        moveAndCheck(game, Canvas.DOWN, 2, 3, 3);
        moveAndCheck(game, Canvas.UP, 2, 1, 1);
    }

    @Test
    public void optionsOpenOnRowOneAndTheirRowThreeGoesBack() {
        Game game = Game.menu();
        moveAndCheck(game, Canvas.DOWN, 1);
        game.press(Canvas.FIRE);
        assertTrue((Boolean) game.get("inOptions"));
        moveAndCheck(game, Canvas.DOWN, 2, 3);
        game.press(Canvas.FIRE);
        assertFalse((Boolean) game.get("inOptions"));
        assertEquals(0, game.num("menuIndex"));
    }

    @Test
    public void optionsRowTwoStartsTheMusicAndRowOneStopsIt() {
        Game game = Game.menu();
        // The player is fetched once so that both checks below look at the same object.
        Player player = (Player) game.get("player");
        moveAndCheck(game, Canvas.DOWN, 1);
        game.press(Canvas.FIRE);
        moveAndCheck(game, Canvas.DOWN, 2);
        game.press(Canvas.FIRE);
        assertEquals(Player.STARTED, player.getState());
        moveAndCheck(game, Canvas.UP, 1);
        game.press(Canvas.FIRE);
        // Stopping leaves the player PREFETCHED, so it is not released.
        assertEquals(Player.PREFETCHED, player.getState());
    }

    @Test
    public void theCreditsEndByThemselves() {
        Game game = Game.menu();
        moveAndCheck(game, Canvas.DOWN, 1, 2, 3);
        // key(), not press(): the test waits on showingCredits itself rather than on ticks.
        game.key(Canvas.FIRE);
        Game.await("the credits", () -> (Boolean) game.get("showingCredits"));
        // Nothing is pressed after the credits start, so they must end on their own.
        Game.await("the credits' end", () -> !(Boolean) game.get("showingCredits"));
        assertEquals(0, game.num("menuIndex"));
    }

    @Test
    public void theCreditsOutlastTheirOwnKeyAndEndAtOnceOnTheNextFire() throws InterruptedException {
        Game game = Game.menu();
        moveAndCheck(game, Canvas.DOWN, 1, 2, 3);
        // a screen so tall that the scroll would not end by itself while this test runs
        game.set("screenHeight", 1 << 24);
        // The FIRE that opens the credits stays down until they show, and the sleep then proves
        // that its release does not end them.
        game.hold(Canvas.FIRE, () -> (Boolean) game.get("showingCredits"));
        Thread.sleep(500);
        assertTrue((Boolean) game.get("showingCredits"));
        // The tall screen keeps the scroll running, so only this FIRE can end the credits.
        game.key(Canvas.FIRE);
        Game.await("the credits' end", () -> !(Boolean) game.get("showingCredits"));
        assertEquals(0, game.num("menuIndex"));
    }

    @Test
    public void rowsTwoAndFourEndTheMidlet() {
        // Row 2 takes two DOWN presses and row 4 takes four; each row needs a new Game because the
        // first one ends its MIDlet.
        for (int row : new int[] {2, 4}) {
            Game game = Game.menu();
            for (int i = 0; i < row; i++) {
                game.press(Canvas.DOWN);
            }
            game.key(Canvas.FIRE);
            Game.await("the MIDlet ended", () -> !game.running());
        }
    }
}
