/*
 * Each test starts level 1 through the emulator, then pauses to the menu, where it edits canvas
 * fields such as aim, shot timer, chain, level and lives by reflection before it resumes, so that
 * the game loop cannot race the edit. It then checks the rule that follows: aiming, firing, runs
 * of one colour, clearing a level, losing a life, winning, pausing and quitting. The chain's two
 * sentinel entries stay in place throughout, so an emptied board is a chain of size 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class PlayTest {

    @Test
    public void leftAndRightTurnTheAimAndTheCrosshairShows() {
        Game game = Game.playing();
        Sprite cross = (Sprite) game.get("aimingSprite");
        assertFalse(cross.isVisible());
        game.press(Canvas.LEFT);
        // One LEFT adds 2 degrees, so play starts aimed at 90.
        assertEquals(92, game.num("aimAngle"));
        assertTrue(cross.isVisible());
        assertTrue((Boolean) game.get("aimShown"));
        game.set("aimAngle", 0);
        // The angle wraps at the ends: RIGHT at 0 gives 360, and LEFT at 360 gives 0 rather than
        // 362.
        game.press(Canvas.RIGHT);
        assertEquals(360, game.num("aimAngle"));
        game.press(Canvas.LEFT);
        assertEquals(0, game.num("aimAngle"));
        game.press(Canvas.LEFT);
        assertEquals(2, game.num("aimAngle"));
        assertEquals(6, ((Sprite) game.get("playerSprite")).getFrame());
        // At 2 degrees the crosshair sits 18·cos 2° ≈ 17.99 pixels right of its centre, which the
        // assertion expects as 17.
        assertEquals(((Integer) Game.get(cross, "centerX") >> 16) + 17, cross.getRefPixelX());
    }

    @Test
    public void fireReleasesTheShotAtMostOncePer850msAndDropsItPastTheEdge() {
        Game game = Game.playing();
        game.pause();
        // With every entry, sentinels included, of kind 4, that is the only kind the loaded shot
        // can take.
        game.kinds(4, 4, 4, 4, 4, 4, 4);
        game.resume();
        game.press(Canvas.FIRE);
        Vector shots = game.shots();
        // One shot is in flight and one is loaded.
        assertEquals(2, shots.size());
        Sprite shot = (Sprite) shots.firstElement();
        assertEquals(2, Game.get(shot, "lapCount"));
        assertEquals(4, Game.get(shots.lastElement(), "kind"));
        int y = shot.getY();
        Game.await("the shot rising", () -> shot.getY() < y);

        Object loaded = shots.lastElement();
        // A lastShoot one minute ahead blocks FIRE, so the loaded shot stays; a lastShoot of 0
        // lets the next FIRE through.
        game.set("lastShoot", System.currentTimeMillis() + 60000);
        game.press(Canvas.FIRE);
        assertSame(loaded, game.shots().lastElement());
        game.set("lastShoot", 0L);
        game.press(Canvas.FIRE);
        assertNotSame(loaded, game.shots().lastElement());

        // The first shot, never aimed at the chain, leaves play and is marked stopped.
        Game.await("the first shot dropped", () -> !game.shots().contains(shot));
        assertTrue((Boolean) Game.get(shot, "stopped"));
    }

    @Test
    public void aShotInFlightKeepsItsAimWhenTheNextIsFiredAnotherWay() {
        Game game = Game.playing();
        game.press(Canvas.FIRE);
        game.pause();
        // the first shot, fired at 90 degrees and drifting right, goes back to the left edge
        Sprite shot = (Sprite) game.shots().firstElement();
        // At x 0 the first shot sits well left of where it will be seen moving.
        shot.setPosition(0, shot.getY());
        game.set("aimAngle", 180);
        game.set("lastShoot", 0L);
        game.resume();
        // The second shot goes at 180 degrees, yet the first keeps moving right, so each shot
        // keeps its own aim.
        game.press(Canvas.FIRE);
        int x = shot.getX();
        Game.await("the first shot going on to the right", () -> shot.getX() > x + 10);
    }

    @Test
    public void aShotJoinsTheChainAndThreeOfAColourGoAndTheGapCloses() {
        // Kinds 0,4,5,2,2,4,0 with a kind-2 shot at entry 4 make three 2s. Removing them takes the
        // chain from 8 entries to 5, which leaves 4, 5, 4 between the sentinels.
        Game game = Game.shotInto(4, 0, 4, 5, 2, 2, 4, 0);
        Game.await("three removed", () -> game.chain().size() == 5);
        assertEquals(4, Game.get(game.bubble(1), "kind"));
        assertEquals(5, Game.get(game.bubble(2), "kind"));
        assertEquals(4, Game.get(game.bubble(3), "kind"));
        // The gap counts as closed once entries 1 to 3 all have direction 1 and entries 2 and 3
        // are no more than 15 pixels apart.
        Game.await("the gap closed", () -> {
            for (int i = 1; i <= 3; i++) {
                if ((Integer) Game.get(game.bubble(i), "direction") != 1) {
                    return false;
                }
            }
            int dx = game.bubble(2).getX() - game.bubble(3).getX();
            int dy = game.bubble(2).getY() - game.bubble(3).getY();
            return dx * dx + dy * dy <= 15 * 15;
        });
    }

    @Test
    public void clearingTheBoardStartsTheNextLevel() {
        Game game = Game.playing();
        game.pause();
        while (game.chain().size() > 2) {
            // Removing index 1 until two entries remain leaves only the sentinels.
            game.chain().removeElementAt(1);
        }
        game.resume();
        Game.await("level 2 in play", () -> game.num("level") == 1 && game.num("state") == Game.PLAYING);
        // Level 1 (the second path) is built with 8 entries, six bubbles and two sentinels, all on
        // waypointsByLevel[1] and all of kind 2, 4 or 5.
        assertEquals(8, game.chain().size());
        Object path = ((Object[]) Game.get(game.levelData(), "waypointsByLevel"))[1];
        for (int i = 1; i < 7; i++) {
            assertSame(path, Game.get(game.bubble(i), "waypoints"));
            int kind = (Integer) Game.get(game.bubble(i), "kind");
            assertTrue("kind " + kind, kind == 2 || kind == 4 || kind == 5);
        }
    }

    @Test
    public void afterTheLastLevelTheWinScreenShowsThenTheMenu() {
        Game game = Game.playing();
        game.pause();
        int paths = ((int[]) Game.get(game.levelData(), "boundaries")).length;
        // With nine paths this sets level to 16.
        game.set("level", (paths - 1) * 2);
        while (game.chain().size() > 2) {
            game.chain().removeElementAt(1);
        }
        // FIRE on the paused menu's row 0 resumes play on the emptied board.
        game.press(Canvas.FIRE);
        game.awaitState(Game.GAME_END);
        game.awaitState(Game.MENU);
        // After the win screen the level goes back to 0.
        assertEquals(0, game.num("level"));
    }

    @Test
    public void aBubbleAtTheEndTakesALifeAndTheLevelRestarts() {
        Game game = Game.playing();
        game.pause();
        Object first = game.bubble(1);
        // boundaries[0] is path 0's waypoint count, 8, so this bubble has passed the last
        // waypoint.
        Game.set(first, "waypointIndex", ((int[]) Game.get(game.levelData(), "boundaries"))[0]);
        game.press(Canvas.FIRE);
        game.awaitState(Game.OHSNAP);
        assertEquals(2, game.num("lifes"));
        Game.await("the level rebuilt", () -> game.num("state") == Game.PLAYING && game.chain().size() == 7);
        assertEquals(0, game.num("level"));
        // The level is rebuilt with new sprites at the same level, and one of the three lives is
        // gone.
        assertNotSame(first, game.bubble(1));
    }

    @Test
    public void withNoLivesLeftTheGameIsOverAndUpOnItOrOnTheWinScreenLeadsToANewGame() {
        Game game = Game.playing();
        game.pause();
        // With lifes at 0, the bubble at the end gives GAME_OVER instead of OHSNAP.
        game.set("lifes", 0);
        Game.set(game.bubble(1), "waypointIndex", ((int[]) Game.get(game.levelData(), "boundaries"))[0]);
        game.press(Canvas.FIRE);
        game.awaitState(Game.GAME_OVER);
        newGameOnUp(game);

        game.pause();
        // Same setup as the win test: level 16 and only the sentinels left.
        game.set("level", (((int[]) Game.get(game.levelData(), "boundaries")).length - 1) * 2);
        while (game.chain().size() > 2) {
            game.chain().removeElementAt(1);
        }
        game.press(Canvas.FIRE);
        game.awaitState(Game.GAME_END);
        newGameOnUp(game);
    }

    private static void newGameOnUp(Game game) {
        // UP on GAME_OVER or GAME_END leads to the menu with the level already reset to 0.
        game.press(Canvas.UP);
        assertEquals(Game.MENU, game.num("state"));
        assertEquals(0, game.num("level"));
        game.press(Canvas.FIRE);
        Game.await("a new game", () -> game.num("state") == Game.PLAYING && game.chain().size() == 7);
        assertEquals(0, game.num("level"));
        // FIRE then starts a fresh game with three lives.
        assertEquals(3, game.num("lifes"));
    }

    @Test
    public void gameAPausesToTheMenuAndFireResumesTheSameBoard() {
        Game game = Game.playing();
        Sprite first = game.bubble(1);
        game.pause();
        assertTrue((Boolean) game.get("isPaused"));
        int x = first.getX();
        int ticks = game.num("tickCount");
        // Ticks go on while the menu shows, yet the bubble does not move.
        Game.await("ticks in the menu", () -> game.num("tickCount") > ticks + 5);
        assertEquals(19, ((Sprite) game.get("fonSprite")).getFrame());
        assertEquals(x, first.getX());
        game.resume();
        // The same sprite is still at index 1, so resuming keeps the board.
        assertSame(first, game.bubble(1));
        Game.await("the chain moving again", () -> first.getX() != x);
    }

    @Test
    public void gameBEndsTheMidlet() {
        Game game = Game.playing();
        game.key(Canvas.GAME_B);
        Game.await("the MIDlet ended", () -> !game.running());
    }
}
