import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet the way the emulator's headless runner does, keys in through the emulator,
 * and reads the running canvas (its classes come from the emulator's MIDlet class loader, so they
 * are reached by reflection).
 */
final class Game {

    /**
     * These must equal the game's own state numbers, since they are only compared with
     * num("state").
     */
    static final int SPLASH = 0, MENU = 1, PLAYING = 2, NEXT_LEVEL = 3, GAME_OVER = 4, GAME_END = 5, OHSNAP = 6;

    final Canvas canvas;

    Game() {
        // The argument names the MIDlet class; running() compares against the same name.
        Headless.main(new String[] {"Shit"});
        canvas = (Canvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** A new MIDlet, waited for until its main menu shows. */
    static Game menu() {
        Game game = new Game();
        game.awaitState(MENU);
        return game;
    }

    /** A new game, waited for until level 1 is in play. */
    static Game playing() {
        Game game = menu();
        game.press(Canvas.FIRE);
        game.awaitState(PLAYING);
        return game;
    }

    static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (Exception e) {
            // Reflective failures become AssertionErrors so that the test fails rather than
            // declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        // Walks up the superclasses so inherited fields are found. It stops only by returning or
        // by rethrowing once the topmost class lacks the field.
        for (Class c = target.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    static Object call(Object target, String name, Object... args) {
        try {
            // Only the target's own class is searched, not its superclasses. The first method with
            // a matching name and argument count wins, so overloads of equal arity are ambiguous.
            // Boxed arguments are unboxed by invoke.
            for (Method m : target.getClass().getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no method " + name);
    }

    Object get(String name) {
        return get(canvas, name);
    }

    int num(String name) {
        // The cast to Number covers int and long fields alike.
        return ((Number) get(name)).intValue();
    }

    void set(String name, Object value) {
        set(canvas, name, value);
    }

    /** The bubble chain, sentinels at both ends included. */
    Vector chain() {
        // Index 0 and size() - 1 are the sentinels; real bubbles are 1 to size() - 2.
        return (Vector) get("eles");
    }

    Sprite bubble(int i) {
        return (Sprite) chain().elementAt(i);
    }

    /** The shots: those in flight, then the loaded one. */
    Vector shots() {
        return (Vector) get(get("playerSprite"), "indicators");
    }

    Object levelData() {
        return get("data");
    }

    /** One short press of a game action's key, then two game ticks so that the key latch re-arms. */
    void press(int gameAction) {
        int start = key(gameAction);
        // Counts ticks from before the key, so the key's own tick is included.
        await("ticks after a key", () -> num("tickCount") - start >= 2);
    }

    /**
     * Presses and releases a game action's key once the game's key latch is armed; returns the
     * game's tick count before the key.
     */
    int key(int gameAction) {
        // A key sent before the latch re-arms would be ignored by the game.
        await("key latch", () -> (Boolean) get("keyReleased"));
        int ticks = num("tickCount");
        // The condition holds at once, so the release follows the press without waiting for a
        // tick.
        hold(gameAction, () -> true);
        return ticks;
    }

    /** Holds a game action's key down until the condition holds, then lets it go. */
    void hold(int gameAction, Callable<Boolean> until) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(canvas.getKeyCode(gameAction));
        await("the held key's effect", until);
        display.keyReleased(canvas.getKeyCode(gameAction));
    }

    void awaitState(int state) {
        await("state " + state, () -> num("state") == state);
    }

    /** GAME_A: play stops and the menu shows, so the board can be set up without a race. */
    void pause() {
        press(Canvas.GAME_A);
        awaitState(MENU);
    }

    /** FIRE on the paused menu's row 0: play goes on. */
    void resume() {
        press(Canvas.FIRE);
        awaitState(PLAYING);
    }

    /** Sets the kinds (colours) of the chain's entries, sentinels included, from index 0 on. */
    void kinds(int... kinds) {
        for (int i = 0; i < kinds.length; i++) {
            set(chain().elementAt(i), "kind", kinds[i]);
        }
    }

    /**
     * A game at level 1 whose chain has come on screen, with the given kinds, and its first shot
     * (kind 2) fired and set on chain entry {@code index}; play goes on when this returns.
     */
    static Game shotInto(int index, int... kinds) {
        Game game = playing();
        // size() - 2 is the entry beside the last sentinel.
        await("chain on screen", () -> (Integer) get(game.bubble(game.chain().size() - 2), "waypointIndex") >= 1);
        game.press(Canvas.FIRE);
        // Paused right after firing so that the shot can be moved while nothing runs.
        game.pause();
        game.kinds(kinds);
        // The chain runs right along the top row and the shot moves right: set just left of the
        // target, it meets the target before the entry ahead of it.
        Sprite target = game.bubble(index);
        ((Sprite) game.shots().firstElement()).setPosition(target.getX() - 6, target.getY());
        game.resume();
        return game;
    }

    boolean running() {
        return MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Shit");
    }

    static void await(String what, Callable<Boolean> condition) {
        // Polls every 10 ms for up to a minute.
        long end = System.currentTimeMillis() + 60000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
