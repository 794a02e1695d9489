/*
 * Checks the 16.16 fixed-point helpers, in which a value is scaled by 65536, by calling them
 * directly. Crosshair and shooter geometry are checked by calling their methods through Game.call
 * on a paused game, and the rules on runs through Game.shotInto.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class RulesTest {

    @Test
    public void fixedPointMultiplyAndDivide() {
        assertEquals(6 << 16, FixedPoint.multiply(3 << 16, 2 << 16));
        // The raw product of the two inputs, 100·200·2^32, needs more than 32 bits, while the
        // result 20000·65536 = 1,310,720,000 still fits an int.
        assertEquals(20000 << 16, FixedPoint.multiply(100 << 16, 200 << 16));
        // -3 times 0.5 gives -1.5, which is -(3 << 15); signs carry through.
        assertEquals(-(3 << 15), FixedPoint.multiply(-3 << 16, 1 << 15));
        assertEquals(1 << 15, FixedPoint.divide(1 << 16, 2 << 16));
        assertEquals(-(5 << 15), FixedPoint.divide(-5 << 16, 2 << 16));
    }

    @Test
    public void fixedPointSinAndCosInEachQuadrant() {
        // One angle for each quadrant; each is turned into radians scaled by 65536 and may be off
        // by at most 0.01.
        for (int degrees : new int[] {30, 120, 210, 300}) {
            double radians = Math.toRadians(degrees);
            int fixed = (int) Math.round(radians * 65536);
            assertEquals("sin " + degrees, Math.sin(radians), FixedPoint.sin(fixed) / 65536.0, 0.01);
            assertEquals("cos " + degrees, Math.cos(radians), FixedPoint.cos(fixed) / 65536.0, 0.01);
        }
    }

    @Test
    public void theCrosshairCirclesItsCentreAndPointsAFifthOfTheWay() {
        Game game = Game.playing();
        game.pause();
        Sprite cross = (Sprite) game.get("aimingSprite");
        int x = (Integer) Game.get(cross, "centerX") >> 16;
        int y = (Integer) Game.get(cross, "centerY") >> 16;
        // Each row holds an angle, then the x and y offset from the centre: the radius is 18, and
        // y grows downward, so 90 degrees is 18 pixels up.
        int[][] offsets = {{0, 18, 0}, {90, 0, -18}, {180, -18, 0}, {270, 0, 18}};
        for (int[] o : offsets) {
            Game.call(cross, "setAngle", o[0]);
            assertEquals("x at " + o[0], x + o[1], cross.getRefPixelX(), 1);
            assertEquals("y at " + o[0], y + o[2], cross.getRefPixelY(), 1);
            Object point = Game.call(cross, "pointAt", o[0]);
            // pointAt's step is a fifth of the offset: 18/5 = 3.6, so within 1 of either 3 or 4.
            assertEquals("step x at " + o[0], o[1] / 5.0, (Integer) Game.get(point, "x"), 1);
            assertEquals("step y at " + o[0], o[2] / 5.0, (Integer) Game.get(point, "y"), 1);
        }
    }

    @Test
    public void theShootersFrameFollowsTheAngleAndHoldsOnABandsEdge() {
        Game game = Game.playing();
        game.pause();
        Sprite shooter = (Sprite) game.get("playerSprite");
        // Each row pairs an angle with an even frame from 0 to 22. 90 alone gives frame 0, while
        // 80 and 110 on either side both give 22, and 10 and 350 share frame 6.
        int[][] frames = {{90, 0}, {60, 2}, {30, 4}, {10, 6}, {350, 6}, {300, 8}, {270, 10}, {240, 12},
            {210, 14}, {180, 16}, {150, 18}, {130, 20}, {110, 22}, {80, 22}};
        for (int[] f : frames) {
            Game.call(shooter, "selectFrameForAngle", f[0]);
            assertEquals("frame at " + f[0], f[1], shooter.getFrame());
        }
    }

    /** A run of two beside the sentinel at either end stays: sentinels never count. */
    @Test
    public void theSentinelsAreNotPartOfARun() {
        // In the first case the left sentinel, entry 1 and the shot are all kind 2; in the second
        // the right sentinel, entry 5 and the shot are. Either way three would be removed if
        // sentinels counted.
        assertNoRun(Game.shotInto(1, 2, 2, 4, 5, 4, 5, 4));
        assertNoRun(Game.shotInto(5, 4, 4, 5, 4, 5, 2, 2));
    }

    private static void assertNoRun(Game game) {
        // The chain grows from 7 to 8 when the shot joins, then 20 more ticks pass without any
        // removal.
        Game.await("the shot joining", () -> game.chain().size() == 8);
        int ticks = game.num("tickCount");
        Game.await("ticks after the join", () -> game.num("tickCount") > ticks + 20);
        assertEquals(8, game.chain().size());
        for (int i = 0; i < 8; i++) {
            assertFalse((Boolean) Game.get(game.bubble(i), "stopped"));
        }
    }

    /** The front part rolls back over the gap; meeting its colour there makes a new run. */
    @Test
    public void aRunMadeWhenTheGapClosesGoesToo() {
        // Removing the three 2s leaves 5, 5 then 5; when the gap closes these form a second run,
        // and the empty board starts level 1.
        Game game = Game.shotInto(4, 0, 5, 5, 2, 2, 5, 0);
        Game.await("the board cleared by the second run", () -> game.num("level") == 1);
    }
}
