/*
 * Runs a chain-popping shooter game on an MIDP GameCanvas. The constructor and init() load the art
 * and music. After that, update() drives a state machine (splash, menu, playing, level intro, life
 * lost, game over, win), and render() draws the current state into the off-screen buffer and
 * flushes it. Each update() first polls the keys through handleInput(), which uses keyReleased to
 * detect fresh presses. loadContent() builds a level's background, bubble chain (eles), shooter
 * and aim sprite from LevelData, and clearBoard() runs before every loadContent() so the chain
 * starts empty. During play, update() moves the chain on even frames, flies shots, inserts shots
 * that hit into the chain, and marks runs of three or more equal kinds for removal.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class BubbleGameCanvas extends GameCanvas {

    /**
     * Seeded with the current time in the constructor; it supplies every random bubble kind, both
     * for the starting chain and for new ammo.
     */
    private Random random;
    private Shit midlet;
    /**
     * Values for the state field. update() and render() switch on state, and handleInput() uses it
     * to decide which keys mean anything.
     */
    private final int STATE_SPLASH = 0;
    private final int STATE_MAIN_MENU = 1;
    private final int STATE_PLAYING = 2;
    private final int STATE_NEXT_LEVEL = 3;
    private final int STATE_GAME_OVER = 4;
    private final int STATE_GAME_END = 5;
    private final int STATE_OHSNAP = 6;
    /**
     * Read only through getTimeLimit(); nothing else in this class uses it.
     */
    private int timeLimit = 35;
    private GameLoop gameThread;
    /**
     * level is the zero-based level index. Layout tables are read at level %
     * data.boundaries.length, so levels past the table length reuse earlier layouts. tickCount
     * rises every second update and is the timer passed to each chain bubble's update(). menuIndex
     * is the highlighted menu row: 0..4 in the main menu and 1..3 in options.
     */
    private int screenWidth, screenHeight, level, tickCount, state, menuIndex;
    /**
     * Static, so it is shared by every instance; the constructor turns it off for the small art
     * set, and nothing in this class turns it back on.
     */
    public static boolean largeArt = true;
    private Graphics backBuffer;
    /**
     * keyReleased is true only after a poll that saw no key down, and menu and end-screen actions
     * require it, so a held key acts once there. redraw is set when the menu changes and is read
     * from outside through needsRedraw().
     */
    private boolean keyReleased, redraw;
    /**
     * Starting chain length before the per-level extra from rowsToAdd(): 7 with the large art, 6
     * with the small.
     */
    private int baseBubbleCount;
    private Image splashImage;
    /**
     * frameCounter counts update() calls and is reset only when the splash ends; every timed state
     * measures its length against it. lifes is the number of spare lives: a bubble reaching the
     * end of the path costs one while lifes > 0, and at 0 the game is over.
     */
    private int frameCounter, lifes = 3;
    /**
     * oyunBitti and bittiyaz make render() load the lose and win images once per visit. update()
     * clears both only when it reaches its end, which happens only in the splash and menu states.
     * nextLevelLoaded marks that the current intro, game-over or win state has done its one-time
     * setup. runStarted stays false until the first level of a run is loaded.
     */
    private boolean oyunBitti = false, bittiyaz = false, gameFinished = false, nextLevelLoaded = false,
            showingCredits = false, runStarted = false, aimShown = false, isPaused = false, inOptions = false, ohSnapMessage = false;
    private InputStream musicStream;
    private Player player;
    /**
     * Aim direction in degrees, kept in 0..360 and moved in steps of 2; loadContent() resets it to
     * 90 or 270 for each level.
     */
    private int aimAngle = 90;
    /**
     * frameCounter value when a timed state began. Each of those states ends when frameCounter -
     * animStart equals an exact count (30, 50 or 20). That works because frameCounter rises by
     * exactly one per update and is not reset in those states.
     */
    private long animStart = 0;
    private FixedPoint aimPoint = new FixedPoint(0, 0);
    /**
     * Minimum gap in milliseconds between two launched shots. lastShoot holds the time of the last
     * launch, and lastFlash the last time the shooter's firing frame was switched back.
     */
    private int fireDelay = 850;
    private long lastShoot, lastFlash;
    /**
     * Its indicators vector holds the shooter's bubbles. The last element is the loaded one, used
     * for the aim color and the next shot; earlier elements with lapCount 2 are in flight.
     */
    private DirectionSprite playerSprite;
    private OrbitSprite aimingSprite;
    private Level levelManager;
    private LevelData data;
    /**
     * remSprite and digSprite both cut digitImage into 11 frames stacked in one column. fonSprite
     * cuts menuTextImage into a 2-by-10 grid (frames 0..19) for the menu rows.
     */
    private Sprite remSprite, digSprite, fonSprite;
    private Image menuImage, bubbleSprites, aimingSpriteImage,
            playerSpriteImage, stoneSprite, lifeImage, digitImage, menuTextImage, overImage, ohSnapImage, gameImage;
    /**
     * The bubble chain in path order. loadContent() hides the first and last entries, and every
     * scan runs from index 1 to size()-2, so a size of 2 means no visible bubble is left.
     */
    private Vector eles;

    /**
     * Ignores both arguments and rereads the drawing buffer and the size from the canvas. That
     * lets the constructor and init() call it with zeros just to refresh those fields.
     */
    protected final void sizeChanged(int w, int h) {
        backBuffer = getGraphics();
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    public BubbleGameCanvas(boolean flag, Shit parent) {
        // Passing true suppresses key events for the game keys, so all input here comes from
        // polling getKeyStates().
        super(true);
        random = new Random();
        sizeChanged(0, 0);
        midlet = parent;
        data = new LevelData();
        eles = new Vector();
        random.setSeed(System.currentTimeMillis());
        try {
            // A failed load is only printed. The lines after this block read sizes from lifeImage,
            // digitImage and menuTextImage, so those images must exist.
            bubbleSprites = Image.createImage("/spriteGraphs/boksheet.png");
            aimingSpriteImage = Image.createImage("/spriteGraphs/cross4.png");
            playerSpriteImage = Image.createImage("/spriteGraphs/spritesheet.png");
            stoneSprite = Image.createImage("/spriteGraphs/sstone2.png");
            lifeImage = Image.createImage("/spriteGraphs/bas1.png");
            digitImage = Image.createImage("/spriteGraphs/levelItems_2.png");
            menuTextImage = Image.createImage("/spriteGraphs/menutext.png");
            ohSnapImage = Image.createImage("/spriteGraphs/ohsnap.png");

        } catch (Exception exception) {
            System.out.println("okumadi");
        }
        // Picks the art set from the width of the life icon. A width of 11 px or less selects the
        // smaller set, and largeArt stays false from then on.
        if (lifeImage.getWidth() <= 11) {
            largeArt = false;
        }
        // Example: with the large art and level 3, loadContent() spawns 7 + rowsToAdd() = 7 + 3 =
        // 10 bubbles.
        if (largeArt == true) {
            baseBubbleCount = 7;
        }
        if (largeArt == false) {
            baseBubbleCount = 6;
        }
        // The frame height is one eleventh of the sheet, so a 16x220 sheet yields eleven 16x20
        // frames. Both sprites share the same sheet but keep separate frame and position state.
        remSprite = new Sprite(digitImage, digitImage.getWidth(), digitImage.getHeight() / 11);
        digSprite = new Sprite(digitImage, digitImage.getWidth(), digitImage.getHeight() / 11);
        // Two columns and ten rows give 20 frames. Each menu row uses an even frame for its plain
        // look and the next odd frame for its highlighted look.
        fonSprite = new Sprite(menuTextImage, menuTextImage.getWidth() / 2, menuTextImage.getHeight() / 10);
    }

    /**
     * Draws only the current state and always ends with flushGraphics(), which copies the
     * off-screen buffer to the display. The playing view repaints its composed background every
     * frame, while the menu, lose and win views load their images on first use.
     */
    public final void render(Graphics g) {
        switch (state) {
            case STATE_SPLASH:
                try {
                    backBuffer.setColor(0, 0, 0);
                    backBuffer.fillRect(0, 0, screenWidth, screenHeight);
                    backBuffer.drawImage(this.splashImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception exception) {
                }
                break;
            // Drops the lose/win image and reloads the menu background only if play had released
            // it. System.gc() runs first so freed images can be reclaimed before the new
            // allocation.
            case STATE_MAIN_MENU:
                if (overImage != null) {
                    overImage = null;
                }
                if (menuImage == null) {
                    System.gc();
                    try {
                        menuImage = Image.createImage("/backGrounds/menu.png");
                    } catch (Exception exception) {
                    }
                }
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                backBuffer.drawImage(this.menuImage, (screenWidth - this.menuImage.getWidth()) / 2, 0, Graphics.LEFT | Graphics.TOP);
                if (!inOptions) {
                    BubbleGameCanvas s = this;
                    // Rows stack upward from the bottom: row i sits at screenHeight - (h + 1) * (5
                    // - i), where h is the frame height. With h = 20 on a 320-px screen, row 0 is
                    // at y 215 and row 4 at y 299. While paused, row 0 uses frames 18/19 instead
                    // of 0/1.
                    for (int i = 0; i <= 4; i++) {
                        if (i == 0) {
                            if (!s.isPaused) {
                                s.fonSprite.setFrame(0);
                            } else {
                                s.fonSprite.setFrame(18);
                            }
                            s.fonSprite.setPosition(0, s.screenHeight - (s.fonSprite.getHeight() + 1) * 5);
                            s.fonSprite.paint(s.backBuffer);
                        }
                        if (i == 1) {
                            s.fonSprite.setFrame(2);
                            s.fonSprite.setPosition(0, s.screenHeight - ((s.fonSprite.getHeight() + 1) << 2));
                            s.fonSprite.paint(s.backBuffer);
                        }
                        if (i == 2) {
                            s.fonSprite.setFrame(4);
                            s.fonSprite.setPosition(0, s.screenHeight - (s.fonSprite.getHeight() + 1) * 3);
                            s.fonSprite.paint(s.backBuffer);
                        }
                        if (i == 3) {
                            s.fonSprite.setFrame(6);
                            s.fonSprite.setPosition(0, s.screenHeight - ((s.fonSprite.getHeight() + 1) << 1));
                            s.fonSprite.paint(s.backBuffer);
                        }
                        if (i == 4) {
                            s.fonSprite.setFrame(14);
                            s.fonSprite.setPosition(0, s.screenHeight - (s.fonSprite.getHeight() + 1));
                            s.fonSprite.paint(s.backBuffer);
                        }
                    }
                    // The selected row is drawn again over itself with the odd frame that follows
                    // its plain one: 0 to 1 (18 to 19 when paused), 2 to 3, 4 to 5, 6 to 7, 14 to
                    // 15.
                    if (s.menuIndex == 0) {
                        if (!s.isPaused) {
                            s.fonSprite.setFrame(1);
                        } else {
                            s.fonSprite.setFrame(19);
                        }
                        s.fonSprite.setPosition(0, s.screenHeight - (s.fonSprite.getHeight() + 1) * 5);
                        s.fonSprite.paint(s.backBuffer);
                    } else if (s.menuIndex == 1) {
                        s.fonSprite.setFrame(3);
                        s.fonSprite.setPosition(0, s.screenHeight - ((s.fonSprite.getHeight() + 1) << 2));
                        s.fonSprite.paint(s.backBuffer);
                    } else if (s.menuIndex == 2) {
                        s.fonSprite.setFrame(5);
                        s.fonSprite.setPosition(0, s.screenHeight - (s.fonSprite.getHeight() + 1) * 3);
                        s.fonSprite.paint(s.backBuffer);
                    } else if (s.menuIndex == 3) {
                        s.fonSprite.setFrame(7);
                        s.fonSprite.setPosition(0, s.screenHeight - ((s.fonSprite.getHeight() + 1) << 1));
                        s.fonSprite.paint(s.backBuffer);
                    } else if (s.menuIndex == 4) {
                        s.fonSprite.setFrame(15);
                        s.fonSprite.setPosition(0, s.screenHeight - (s.fonSprite.getHeight() + 1));
                        s.fonSprite.paint(s.backBuffer);
                    }
                }
                if (inOptions) {
                    BubbleGameCanvas s = this;
                    // Options fill the lowest four slots. Row 0 (frame 9) is never highlighted,
                    // which matches handleInput() keeping menuIndex at 1..3 while inOptions is
                    // true.
                    for (int i = 0; i <= 3; i++) {
                        if (i == 0) {
                            s.fonSprite.setFrame(9);
                            s.fonSprite.setPosition(0, s.screenHeight - ((s.fonSprite.getHeight() + 1) << 2));
                            s.fonSprite.paint(s.backBuffer);
                        }
                        if (i == 1) {
                            s.fonSprite.setFrame(12);
                            s.fonSprite.setPosition(0, s.screenHeight - (s.fonSprite.getHeight() + 1) * 3);
                            s.fonSprite.paint(s.backBuffer);
                        }
                        if (i == 2) {
                            s.fonSprite.setFrame(10);
                            s.fonSprite.setPosition(0, s.screenHeight - ((s.fonSprite.getHeight() + 1) << 1));
                            s.fonSprite.paint(s.backBuffer);
                        }
                        if (i == 3) {
                            s.fonSprite.setFrame(16);
                            s.fonSprite.setPosition(0, s.screenHeight - (s.fonSprite.getHeight() + 1));
                            s.fonSprite.paint(s.backBuffer);
                        }
                    }
                    if (s.menuIndex == 1) {
                        s.fonSprite.setFrame(13);
                        s.fonSprite.setPosition(0, s.screenHeight - (s.fonSprite.getHeight() + 1) * 3);
                        s.fonSprite.paint(s.backBuffer);
                    } else if (s.menuIndex == 2) {
                        s.fonSprite.setFrame(11);
                        s.fonSprite.setPosition(0, s.screenHeight - ((s.fonSprite.getHeight() + 1) << 1));
                        s.fonSprite.paint(s.backBuffer);
                    } else if (s.menuIndex == 3) {
                        s.fonSprite.setFrame(17);
                        s.fonSprite.setPosition(0, s.screenHeight - (s.fonSprite.getHeight() + 1));
                        s.fonSprite.paint(s.backBuffer);
                    }
                }
                break;
            // Releases the menu image, then paints layers back to front: the composed background,
            // life icons, the shooter's bubbles, the chain, the aim line and finally the shooter.
            // The chain is painted from last to first, so where bubbles overlap, earlier entries
            // end up on top.
            case STATE_PLAYING:
                if (menuImage != null) {
                    menuImage = null;
                }
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(gameImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                // Icons start at screenWidth / 40 and are spaced by the icon width. With a 240-px
                // screen and a 12-px icon they land at x 6, 18 and 30.
                for (int i = 0; i < this.lifes; i++) {
                    g.drawImage(this.lifeImage, (screenWidth / 40 + i * this.lifeImage.getWidth()), 0, Graphics.LEFT | Graphics.TOP);
                }
                for (int i = 0; i < playerSprite.indicators.size(); i++) {
                    ((Kart) playerSprite.indicators.elementAt(i)).paint(g);
                }
                for (int i = eles.size() - 1; i >= 0; i--) {
                    ((Kart) eles.elementAt(i)).paint(g);
                }
                // The line color follows the loaded bubble's kind 1..7; any other kind keeps
                // whatever color was set before. The dotted line runs from the loaded bubble's
                // reference pixel to the centre of the aim sprite.
                if (aimShown) {
                    aimingSprite.paint(g);
                    int kind = ((Kart) playerSprite.indicators.lastElement()).kind;
                    if (kind == 1) {
                        backBuffer.setColor(249, 20, 255);
                    }
                    if (kind == 2) {
                        backBuffer.setColor(0, 44, 128);
                    }
                    if (kind == 3) {
                        backBuffer.setColor(199, 0, 0);
                    }
                    if (kind == 4) {
                        backBuffer.setColor(76, 116, 0);
                    }
                    if (kind == 5) {
                        backBuffer.setColor(255, 97, 21);
                    }
                    if (kind == 6) {
                        backBuffer.setColor(226, 178, 248);
                    }
                    if (kind == 7) {
                        backBuffer.setColor(255, 237, 17);
                    }
                    backBuffer.setStrokeStyle(Graphics.DOTTED);
                    backBuffer.drawLine(((Kart) playerSprite.indicators.lastElement()).getRefPixelX(), ((Kart) playerSprite.indicators.lastElement()).getRefPixelY(), this.aimingSprite.getX() + this.aimingSprite.getWidth() / 2, this.aimingSprite.getY() + this.aimingSprite.getHeight() / 2);
                }
                playerSprite.paint(g);
                break;
            // Draws the first strip of the digit sheet left of centre, then the level frame or
            // frames to its right. When gameFinished is set, only black is drawn, because update()
            // is about to switch to the win state instead of loading a level.
            case STATE_NEXT_LEVEL:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (!gameFinished) {
                    g.drawRegion(this.digitImage, 0, 0, this.digitImage.getWidth(), this.digitImage.getHeight() / 11, Sprite.TRANS_NONE, screenWidth / 2 - this.remSprite.getWidth(), screenHeight / 2 - this.remSprite.getHeight() / 2, 0);
                    // Levels 0..8 use a single frame, level % data.boundaries.length + 1. Above 8,
                    // remSprite shows frame 1 and digSprite adds a second frame further right:
                    // frame 10 for level 9, otherwise level - 9. Example: level 11 shows frames 1
                    // and 2.
                    if (level <= 8) {
                        digSprite.setVisible(false);
                        remSprite.setFrame(level % data.boundaries.length + 1);
                        remSprite.setVisible(true);
                        remSprite.setPosition((screenWidth / 2 - remSprite.getWidth() / 2) + ((remSprite.getWidth() / 3) << 1), screenHeight / 2 - remSprite.getHeight() / 2);
                        remSprite.paint(backBuffer);
                    }
                    if (level > 8) {
                        digSprite.setVisible(true);
                        remSprite.setFrame(1);
                        remSprite.setVisible(true);
                        remSprite.setPosition((screenWidth / 2 - remSprite.getWidth() / 2) + ((remSprite.getWidth() / 3) << 1), screenHeight / 2 - remSprite.getHeight() / 2);
                        remSprite.paint(backBuffer);
                        if (level == 9) {
                            digSprite.setFrame(10);
                        }
                        if (level > 9) {
                            digSprite.setFrame(level - 9);
                        }
                        // The second frame is offset by a further two thirds of the frame height
                        // beyond remSprite's position.
                        digSprite.setPosition((screenWidth / 2 - remSprite.getWidth() / 2) + ((remSprite.getWidth() / 3) << 1) + ((remSprite.getHeight() / 3) << 1), screenHeight / 2 - remSprite.getHeight() / 2);
                        digSprite.paint(backBuffer);
                    }
                }
                break;
            // On the first frame of a visit the lose image is loaded; from then on it is drawn
            // centred. oyunBitti blocks reloads until update() clears it from the splash or menu
            // state.
            case STATE_GAME_OVER:
                if (!oyunBitti) {
                    try {
                        overImage = Image.createImage("/backGrounds/over.png");
                    } catch (Exception ex) {
                    }
                    oyunBitti = true;
                }
                if (oyunBitti) {
                    g.drawImage(overImage, (screenWidth - overImage.getWidth()) / 2, (screenHeight - overImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                }
                break;
            case STATE_GAME_END:
                // Same pattern with the win image. gameFinished is cleared here so that the next
                // run's level intros draw again.
                if (!bittiyaz) {
                    try {
                        overImage = Image.createImage("/backGrounds/win.png");
                    } catch (Exception ex) {
                    }
                    bittiyaz = true;
                    gameFinished = false;
                }
                if (bittiyaz) {
                    g.drawImage(overImage, (screenWidth - overImage.getWidth()) / 2, (screenHeight - overImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                }
                break;
            case STATE_OHSNAP:
                // The image is drawn centred without clearing first, so whatever the buffer
                // already holds stays visible around it.
                g.drawImage(ohSnapImage, screenWidth / 2 - ohSnapImage.getWidth() / 2, screenHeight / 2 - ohSnapImage.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                break;
            default:
                break;
        }
        flushGraphics();
    }

    /**
     * Polls getKeyStates() once and compares the result with ==. A key therefore counts only when
     * it is the only one down; two keys held together match no branch.
     */
    private void handleInput() {
        int keyStates = getKeyStates();
        switch (state) {
            case STATE_SPLASH:
                break;
            case STATE_MAIN_MENU:
                if (keyReleased) {
                    if (keyStates == DOWN_PRESSED) {
                        // DOWN moves one row down and clamps at row 4 in the main menu and row 3
                        // in options.
                        menuIndex++;
                        if (menuIndex > 4 && !inOptions) {
                            menuIndex = 4;
                            redraw = true;
                        }
                        if (menuIndex > 3 && inOptions) {
                            menuIndex = 3;
                            redraw = true;
                        }
                    }
                    if (keyStates == UP_PRESSED) {
                        menuIndex--;
                        if (menuIndex < 0 && !inOptions) {
                            menuIndex = 0;
                            redraw = true;
                        }
                        // In options the top reachable row is 1, so moving up from row 1 lands on
                        // 0 and is pushed back to 1.
                        if (menuIndex <= 0 && inOptions) {
                            menuIndex = 1;
                            redraw = true;
                        }
                    }
                    if (keyStates == FIRE_PRESSED) {
                        // Main menu rows: 0 starts a new game, or resumes when paused; 1 opens
                        // options; 2 and 4 call destroyApp; 3 runs the credits. In options: row 1
                        // stops the music, row 2 starts it, row 3 leaves options.
                        switch (menuIndex) {
                            case 0:
                                if (!inOptions) {
                                    // A new game goes through the level intro, where update()
                                    // loads the level. keyReleased is cleared so that the FIRE
                                    // still held is not taken as a shot once play begins.
                                    if (!isPaused) {
                                        redraw = true;
                                        keyReleased = false;
                                        menuIndex = 0;
                                        backBuffer.setColor(0, 0, 0);
                                        backBuffer.fillRect(0, 0, screenWidth, screenHeight);
                                        state = STATE_NEXT_LEVEL;
                                    } else {
                                        // Resuming re-enables the shooter that GAME_A disabled and
                                        // returns straight to play with the board untouched.
                                        menuIndex = 0;
                                        playerSprite.enabled = true;
                                        isPaused = false;
                                        state = STATE_PLAYING;
                                    }
                                }
                                if (inOptions) {
                                }
                                break;
                            case 1:
                                if (!inOptions) {
                                    menuIndex = 1;
                                    inOptions = true;
                                }
                                if (inOptions) {
                                    try {
                                        player.stop();
                                    } catch (Exception ex) {
                                    }
                                }
                                break;
                            case 2:
                                if (!inOptions) {
                                    midlet.destroyApp(true);
                                }
                                if (inOptions) {
                                    try {
                                        player.start();
                                    } catch (Exception ex) {
                                    }
                                }
                                break;
                            case 3:
                                if (!inOptions) {
                                    // Runs its own blocking loop inside this call. Each pass
                                    // clears the buffer, draws the credit lines at an offset that
                                    // rises by one pixel, flushes, and polls input through a
                                    // nested handleInput(). The update() that called this does not
                                    // return until the loop ends.
                                    if (showingCredits == false) {
                                        showingCredits = true;
                                        // FIRE may still be down: the nested polls take a press
                                        // only after a poll with no keys, as everywhere else.
                                        keyReleased = false;
                                        BubbleGameCanvas s = this;
                                        try {
                                            Thread.sleep(100);
                                        } catch (Exception ex5) {
                                        }
                                        // Lines are drawn from screenHeight - x downward, so they
                                        // scroll up. The loop ends on its own once x passes
                                        // screenHeight plus 18 font heights: with a 320-px screen
                                        // and a 14-px font that is after 573 passes of at least 5
                                        // ms each.
                                        int x = 0;
                                        while (s.showingCredits) {
                                            try {
                                                Thread.sleep(5);
                                            } catch (Exception ex3) {
                                            }
                                            s.backBuffer.setColor(0, 0, 0);
                                            s.backBuffer.fillRect(0, 0, s.screenWidth, s.screenHeight);
                                            s.backBuffer.setColor(255, 0, 0);
                                            s.backBuffer.drawString("-Project Manager-", s.screenWidth / 2, s.screenHeight - x, Graphics.TOP | Graphics.HCENTER);
                                            s.backBuffer.setColor(255, 255, 255);
                                            s.backBuffer.drawString("Alex MORGAN", s.screenWidth / 2, s.screenHeight - x + Font.getDefaultFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
                                            s.backBuffer.drawString("Sam TAYLOR", s.screenWidth / 2, s.screenHeight - x + (Font.getDefaultFont().getHeight() << 1), Graphics.TOP | Graphics.HCENTER);
                                            s.backBuffer.setColor(255, 0, 0);
                                            s.backBuffer.drawString("-Software Developer-", s.screenWidth / 2, s.screenHeight - x + (Font.getDefaultFont().getHeight() << 2), Graphics.TOP | Graphics.HCENTER);
                                            s.backBuffer.setColor(255, 255, 255);
                                            s.backBuffer.drawString("Chris JORDAN", s.screenWidth / 2, s.screenHeight - x + Font.getDefaultFont().getHeight() * 5, Graphics.TOP | Graphics.HCENTER);
                                            s.backBuffer.setColor(255, 0, 0);
                                            s.backBuffer.drawString("-Graphics Design-", s.screenWidth / 2, s.screenHeight - x + Font.getDefaultFont().getHeight() * 7, Graphics.TOP | Graphics.HCENTER);
                                            s.backBuffer.setColor(255, 255, 255);
                                            s.backBuffer.drawString("Robin LEE", s.screenWidth / 2, s.screenHeight - x + (Font.getDefaultFont().getHeight() << 3), Graphics.TOP | Graphics.HCENTER);
                                            s.backBuffer.setColor(255, 255, 255);
                                            s.backBuffer.drawString("Pat KELLY", s.screenWidth / 2, s.screenHeight - x + Font.getDefaultFont().getHeight() * 9, Graphics.TOP | Graphics.HCENTER);
                                            s.backBuffer.drawString("EXAMPLE GAMES 2011", s.screenWidth / 2, s.screenHeight - x + Font.getDefaultFont().getHeight() * 11, Graphics.TOP | Graphics.HCENTER);
                                            s.backBuffer.setColor(0, 255, 0);
                                            s.backBuffer.drawString("www.studio.example", s.screenWidth / 2, s.screenHeight - x + Font.getDefaultFont().getHeight() * 12, Graphics.TOP | Graphics.HCENTER);
                                            s.flushGraphics();
                                            x++;
                                            // Pressing FIRE on row 3 again reaches the else branch
                                            // below, because showingCredits is already true; that
                                            // clears showingCredits and ends the loop early.
                                            s.handleInput();
                                            if (x > s.screenHeight + Font.getDefaultFont().getHeight() * 18) {
                                                x = 0;
                                                s.menuIndex = 0;
                                                s.showingCredits = false;
                                            }
                                        }
                                    } else {
                                        menuIndex = 0;
                                        inOptions = false;
                                        showingCredits = false;
                                    }
                                }
                                // Row 3 in options leaves options and puts the highlight back on
                                // row 0.
                                if (inOptions) {
                                    menuIndex = 0;
                                    inOptions = false;
                                }
                                break;
                            case 4:
                                if (!inOptions) {
                                    midlet.destroyApp(true);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Runs after the actions on every menu poll: any key down clears keyReleased, so
                // the next action waits until every key has been let go.
                if (keyStates == 0) {
                    keyReleased = true;
                    break;
                } else {
                    keyReleased = false;
                    break;
                }
            // Acts only while the shooter is enabled; pausing and game over disable it. This
            // branch never clears keyReleased. After one key-free poll, a held LEFT or RIGHT keeps
            // turning the aim 2 degrees per update, and a held FIRE keeps firing at the fireDelay
            // rate.
            case STATE_PLAYING:
                if (playerSprite.enabled) {
                    // Kinds 1..7 map to aim-sprite frames 0..6, so the crosshair always matches
                    // the loaded bubble.
                    aimingSprite.setFrame(((Kart) playerSprite.indicators.lastElement()).kind - 1);
                    if (keyReleased) {
                        //solaa don
                        if (keyStates == LEFT_PRESSED) {
                            if (!aimShown) {
                                aimShown = true;
                            }
                            // Turning left adds 2 degrees and wraps from 360 to 0. Example: 358
                            // becomes 360, and the next press becomes 0.
                            if (aimAngle < 360) {
                                aimAngle += 2;
                            } else {
                                aimAngle = 0;
                            }
                            aimingSprite.setVisible(true);
                            aimingSprite.setAngle(aimAngle);
                            playerSprite.selectFrameForAngle(aimAngle);
                        }
                        //sagaa don
                        if (keyStates == RIGHT_PRESSED) {
                            if (!aimShown) {
                                aimShown = true;
                            }
                            if (aimAngle > 0) {
                                aimAngle -= 2;
                            } else {
                                aimAngle = 360;
                            }
                            aimingSprite.setVisible(true);
                            aimingSprite.setAngle(aimAngle);
                            playerSprite.selectFrameForAngle(aimAngle);
                        }
                        //ates
                        if (keyStates == FIRE_PRESSED || keyStates == UP_PRESSED) {
                            // The shooter switches to its odd firing frame right away, even when
                            // the shot is refused; update() switches it back after 300 ms.
                            // Example: a press 600 ms after the last shot only changes the frame,
                            // since 600 is not above 850.
                            long t = System.currentTimeMillis() - lastShoot;
                            if (playerSprite.getFrame() % 2 == 0) {
                                playerSprite.setFrame(playerSprite.getFrame() + 1);
                            }
                            if (t > fireDelay) {
                                // Launching gives the loaded bubble lapCount 2, which update()
                                // treats as in flight, and the aim vector as its speed. A fresh
                                // bubble is then appended as the new loaded one.
                                aimPoint = aimingSprite.pointAt(aimAngle);
                                ((Kart) playerSprite.indicators.lastElement()).lapCount = 2;
                                ((Kart) playerSprite.indicators.lastElement()).speed = aimPoint;
                                // With at most 7 chain entries (5 visible bubbles plus the hidden
                                // ends), new ammo takes a kind still on the board. Otherwise it
                                // takes any kind randomIndex() gives for this level.
                                if (eles.size() <= 7) {
                                    // The new ammo appears 2 px right of the shooter's reference
                                    // pixel and (height / 14) * 2 px below it; with a 56-px-high
                                    // frame that is 8 px below.
                                    playerSprite.indicators.addElement(new Kart(bubbleSprites, bubbleSprites.getWidth() / 16, bubbleSprites.getHeight() / 7, playerSprite.getRefPixelX() + 2, playerSprite.getRefPixelY() + (playerSprite.getHeight() / 14 << 1), data.defaultWaypoints, pickPresentColor(), screenWidth, screenHeight));
                                } else {
                                    playerSprite.indicators.addElement(new Kart(bubbleSprites, bubbleSprites.getWidth() / 16, bubbleSprites.getHeight() / 7, playerSprite.getRefPixelX() + 2, playerSprite.getRefPixelY() + (playerSprite.getHeight() / 14 << 1), data.defaultWaypoints, randomIndex(colorsForLevel(level), random), screenWidth, screenHeight));
                                }
                                lastShoot = System.currentTimeMillis();
                            }
                        }
                        //exit
                        if (keyStates == GAME_B_PRESSED) {
                            // GAME_B ends the application immediately. GAME_A below pauses: it
                            // disables the shooter and shows the main menu with row 0 as resume.
                            midlet.destroyApp(true);
                        }
                        //pause
                        if (keyStates == GAME_A_PRESSED) {
                            isPaused = true;
                            playerSprite.enabled = false;
                            state = STATE_MAIN_MENU;
                        }
                    }
                    // Only sets keyReleased here; nothing in the playing branch clears it.
                    if (keyStates == 0) {
                        keyReleased = true;
                        break;
                    }
                }
                break;
            case STATE_NEXT_LEVEL:
                break;
            case STATE_GAME_OVER:
                // UP leaves the lose screen early with the same resets that update() applies after
                // 50 frames.
                if (keyReleased) {
                    if (keyStates == UP_PRESSED) {
                        state = STATE_MAIN_MENU;
                        runStarted = false;
                        level = 0;
                        nextLevelLoaded = false;
                    }//geri
                }
                if (keyStates == 0) {
                    keyReleased = true;
                    break;
                }
                break;
            case STATE_GAME_END:
                if (keyReleased && keyStates == UP_PRESSED) {
                    state = STATE_MAIN_MENU;
                    runStarted = false;
                    level = 0;//geri
                    nextLevelLoaded = false;
                }

                if (keyStates == 0) {
                    keyReleased = true;
                }
                break;

            case STATE_OHSNAP:
                break;

        }
    }

    /**
     * Loads the splash image and prepares a looping MIDI player, then creates and starts the game
     * thread and enters the splash state. If any music step throws, the error is swallowed and
     * player may stay null; the later start() and stop() calls sit in try blocks for that reason.
     */
    public final void init() {
        try {
            splashImage = Image.createImage("/spriteGraphs/jb.png");
            Thread.sleep(20);
        } catch (Exception exception) {
            System.out.println("sc");
        }
        try {
            try {
                musicStream = getClass().getResourceAsStream("/backGrounds/msc.mid");
                player = Manager.createPlayer(musicStream, "audio/midi");
                player.prefetch();
                // setLoopCount(999) repeats the sequence 999 times once started. prefetch()
                // acquires the resources ahead of time, so start() from the options menu can begin
                // quickly.
                player.setLoopCount(999);
            } catch (Exception ex) {
            }
        } catch (Exception ex) {
        }
        redraw = true;
        keyReleased = false;
        gameThread = new GameLoop(this);
        // setFullScreenMode() may have changed the size without a sizeChanged() call, so the
        // buffer and the screen size are read again.
        sizeChanged(0, 0);
        gameThread.start();
        state = STATE_SPLASH;
        frameCounter = 0;
        System.gc();
    }

    // random color in 1..i, never 1 or 3
    private static int randomIndex(int i, Random rn) {
        // nextInt() % i lies in -(i-1)..i-1, so its absolute value is 0..i-1. Redrawing on 0 and 2
        // leaves s in {1, 3..i-1}. Example: i = 5 returns 2, 4 or 5; i = 7 returns 2, 4, 5, 6 or
        // 7.
        int s = Math.abs(rn.nextInt() % i);
        while (s == 2 || s == 0) {
            s = Math.abs(rn.nextInt() % i);
        }
        return s + 1;
    }

    /**
     * Called once per frame. It counts the frame, polls input, then advances the current state.
     * Every case except splash and menu returns early, so the flag reset at the end runs only in
     * those two states.
     */
    public final void update() {
        frameCounter++;
        // tickCount rises at half the update rate and serves as the timer passed to every chain
        // bubble's update().
        if (frameCounter % 2 == 0) {
            tickCount++;
        }
        handleInput();
        switch (state) {
            case STATE_SPLASH:
                // The splash lasts until frameCounter reaches 31. Resetting frameCounter here is
                // the only place it goes back to 0.
                if (frameCounter > 30) {
                    frameCounter = 0;
                    state = STATE_MAIN_MENU;
                    menuIndex = 0;
                    redraw = true;
                }
                break;
            case STATE_MAIN_MENU:
                break;
            case STATE_PLAYING:
                int count;
                int count2;
                int count3;
                Kart current;
                Kart next;
                Kart previous;
                if (splashImage != null) {
                    splashImage = null;
                }
                // Chain movement runs only on even frames, half the update rate. The shot,
                // firing-frame and end-of-path checks below run on every update while not paused.
                if (isPaused == false) {
                    if (frameCounter % 2 == 0) {
                        Level s = levelManager;
                        int timer = tickCount;
                        // count tallies interior bubbles with zero x speed, count3 those with
                        // direction -1, and count2 the boosts minus the resets. When a tally
                        // equals size() - 2 (6 for a chain of 8 entries), the whole chain is reset
                        // below.
                        count = 0;
                        count2 = 0;
                        count3 = 0;
                        // Interior entries only. Every bubble is compared with its neighbours at i
                        // - 1 and i + 1, which always exist because the hidden ends occupy indices
                        // 0 and size() - 1.
                        for (int i = 1; i < s.sprites.size() - 1; i++) {
                            current = (Kart) s.sprites.elementAt(i);
                            next = (Kart) s.sprites.elementAt(i + 1);
                            previous = (Kart) s.sprites.elementAt(i - 1);
                            if (current.speed.x == 0) {
                                count++;
                            }
                            if (current.direction != -1) {
                                if (current.speed.x != 0 || current.speed.y != 0) {
                                    // Distances are compared squared, which avoids square roots.
                                    // Example: boundaryMin 12 gives a limit of 144, so a gap of 13
                                    // px (169) makes a moving bubble call resetSpeed().
                                    if (s.distanceSquared(current, next) > s.boundaryMin * s.boundaryMin) {
                                        current.resetSpeed();
                                        count--;
                                        count2--;
                                    }
                                }
                                // Within boundary of a visible, forward-moving next bubble, this
                                // bubble is boosted; a boundary of 10 means a squared gap of at
                                // most 100.
                                if (s.distanceSquared(current, next) <= s.boundary * s.boundary) {
                                    if (next.isVisible() && next.direction == 1) {
                                        current.boost();
                                        count2++;
                                    }
                                }
                                if (current.speed.x == 0) {
                                    if (previous.direction == 1) {
                                        if (previous.speed.x != 0) {
                                            current.resetSpeed();
                                            count2--;
                                        }
                                    }
                                }
                                // The hidden end entries are moved each pass to sit one pixel up
                                // and left of the first and last bubble. That way the end bubbles
                                // always have a close neighbour to measure against.
                                if (i == 1) {
                                    previous.setPosition(current.getX() - 1, current.getY() - 1);
                                }
                                if (i == s.sprites.size() - 2) {
                                    next.setPosition(current.getX() - 1, current.getY() - 1);
                                }
                                current.update(timer);
                            } else if (current.direction == -1) {
                                count3++;
                                if (i == 1) {
                                    previous.setPosition(current.getX(), current.getY() - 1);
                                }
                                if (i == s.sprites.size() - 2) {
                                    next.setPosition(current.getX(), current.getY() - 1);
                                }
                                current.update(timer);
                                if (s.distanceSquared(current, next) > s.boundary * s.boundary) {
                                    if (next.isVisible()) {
                                        current.boost();
                                        count2++;
                                    }
                                }
                                if (s.distanceSquared(current, next) < s.boundary * s.boundary) {
                                    if (next.isVisible()) {
                                        current.resetSpeed();
                                        count2--;
                                    }
                                }
                                // Looks from its own index to the last interior entry for a
                                // forward-moving bubble within boundaryMax + 1. Finding one means
                                // the gap has closed. The bubble then rejoins: it checks for a
                                // matching run, steps one waypoint forward, turns to direction 1,
                                // and every entry from j on calls resetSpeed().
                                for (int j = s.sprites.indexOf(current); j <= s.sprites.size() - 2; j++) {
                                    if (s.distanceSquared(current, (Kart) s.sprites.elementAt(j)) < ((s.boundaryMax + 1) * (s.boundaryMax + 1))) {
                                        if (((Kart) s.sprites.elementAt(j)).direction == 1) {
                                            if (((Kart) s.sprites.elementAt(j)).speed.x == 0 || ((Kart) s.sprites.elementAt(j)).direction == 1) {
                                                // mark a run of three or more same-colored bubbles for removal
                                                int check;
                                                check = s.sprites.indexOf(s.sprites.elementAt(j));
                                                int same = 0;
                                                int finish = 0;
                                                boolean isValid1;
                                                boolean isValid2;
                                                // l walks left from check while the kind matches and
                                                // l > 0; same counts those entries, check included.
                                                // r walks right from check + 1 but stops before the
                                                // last entry. finish is the whole run length.
                                                // Example: kinds at 3..7 are A, B, B, B, A and check
                                                // is 5: l covers 5 and 4 (same = 2), r covers 6, so
                                                // finish = 3.
                                                int l = check;
                                                int r = check + 1;
                                                if (current.kind == ((Kart) s.sprites.elementAt(check)).kind) {
                                                    while (true) {
                                                        isValid1 = l > 0;
                                                        isValid2 = ((Kart) s.sprites.elementAt(l)).kind == current.kind;
                                                        boolean condition = isValid1 & isValid2;
                                                        if (!condition) {
                                                            break;
                                                        }
                                                        same++;
                                                        finish++;
                                                        l--;
                                                    }
                                                    while (true) {
                                                        boolean condition = ((Kart) s.sprites.elementAt(r)).kind == current.kind;
                                                        if (!condition || r >= s.sprites.size() - 1) {
                                                            break;
                                                        }
                                                        finish++;
                                                        r++;
                                                    }
                                                    // The marked range runs from check - same + 1 for
                                                    // finish entries; in the example that is indices 4,
                                                    // 5 and 6. Marked bubbles animate and are removed
                                                    // once they show frame 3.
                                                    if (finish >= 3) {
                                                        for (int k = check - same + 1; k
                                                                < (check - same) + 1
                                                                + finish; k++) {
                                                            ((Kart) s.sprites.elementAt(k)).animating = true;
                                                            ((Kart) s.sprites.elementAt(k)).stopped = true;
                                                        }
                                                    }

                                                }
                                            }
                                            current.waypointIndex++;
                                            current.direction = 1;
                                            count3--;
                                            for (int k = s.sprites.indexOf(s.sprites.elementAt(j)); k < s.sprites.size(); k++) {
                                                ((Kart) s.sprites.elementAt(k)).resetSpeed();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Every interior bubble has stopped on x, so all of them call resetSpeed()
                        // together.
                        if (count == s.sprites.size() - 2) {
                            for (int i = 1; i < s.sprites.size() - 1; i++) {
                                ((Kart) s.sprites.elementAt(i)).resetSpeed();
                            }
                        }
                        // When every interior bubble is reversing, all of them turn forward again
                        // with reset speed.
                        if (count3 == s.sprites.size() - 2) {
                            for (int i = 1; i < s.sprites.size() - 1; i++) {
                                ((Kart) s.sprites.elementAt(i)).resetSpeed();
                                ((Kart) s.sprites.elementAt(i)).direction = 1;
                            }
                        }
                        if (count2 == s.sprites.size() - 2) {
                            for (int i = 1; i < s.sprites.size() - 1; i++) {
                                ((Kart) s.sprites.elementAt(i)).resetSpeed();
                            }
                        }
                        // Popped bubbles are removed only once their animation shows frame 3. i is
                        // stepped back after each removal because the next entry slides into index
                        // i. count4 keeps the index of the last removal.
                        int count4 = 0;
                        for (int i = 1; i < s.sprites.size() - 1; i++) {
                            if (((Kart) s.sprites.elementAt(i)).getFrame() == 3) {
                                if (((Kart) s.sprites.elementAt(i)).stopped) {
                                    s.sprites.removeElementAt(i);
                                    count4 = i;
                                    i--;
                                }
                            }
                        }

                        // A removal strictly inside the chain splits it into two parts. Entries
                        // before the gap that are past waypoint 0 get direction -1 and step back
                        // one waypoint; entries from the gap on get direction 1 and zero speed.
                        // Example: a last removal at index 5 among 12 entries reverses indices
                        // 0..4 and halts 5..11.
                        if (count4 > 1) {
                            if (count4 < s.sprites.size() - 1) {
                                for (int i = 0; i < count4; i++) {
                                    if (((Kart) s.sprites.elementAt(i)).waypointIndex != 0) {
                                        ((Kart) s.sprites.elementAt(i)).direction = -1;
                                        ((Kart) s.sprites.elementAt(i)).waypointIndex--;
                                    }
                                }
                                for (int key = count4; key < s.sprites.size(); key++) {
                                    ((Kart) s.sprites.elementAt(key)).direction = 1;
                                    ((Kart) s.sprites.elementAt(key)).speed.x = 0;
                                    ((Kart) s.sprites.elementAt(key)).speed.y = 0;
                                }


                            }
                        }
                    }
                    // Each shooter bubble with lapCount 2 is in flight. It is marked stopped once
                    // it leaves the left, right or top edge, given its rotation frames once,
                    // moved, and then tested against each visible chain bubble.
                    for (int j = 0; j < playerSprite.indicators.size(); j++) {
                        if (((Kart) playerSprite.indicators.elementAt(j)).lapCount == 2) {
                            Kart kart = (Kart) playerSprite.indicators.elementAt(j);
                            int angle = aimAngle;
                            if (kart.getX() < 0 | kart.getX() > kart.scaleX) {
                                // shots leaving the screen are discarded
                                kart.stopped = true;
                                System.gc();
                            }
                            if (kart.getY() < 0) {
                                kart.stopped = true;
                                System.gc();
                            }
                            if (kart.lapCount == 2) {
                                kart.setVisible(true);
                                // locked makes the frame sequence and starting frame be set only
                                // on the shot's first moving frame; the kind 1..7 picks the
                                // matching rotationFrames array.
                                if (kart.locked == false) {
                                    Kart s = kart;
                                    if (s.kind == 1) {
                                        s.spareFrames = s.rotationFrames0;
                                    }
                                    if (s.kind == 2) {
                                        s.spareFrames = s.rotationFrames1;
                                    }
                                    if (s.kind == 3) {
                                        s.spareFrames = s.rotationFrames2;
                                    }
                                    if (s.kind == 4) {
                                        s.spareFrames = s.rotationFrames3;
                                    }
                                    if (s.kind == 5) {
                                        s.spareFrames = s.rotationFrames4;
                                    }
                                    if (s.kind == 6) {
                                        s.spareFrames = s.rotationFrames5;
                                    }
                                    if (s.kind == 7) {
                                        s.spareFrames = s.rotationFrames6;
                                    }
                                    kart.setFrameSequence(kart.spareFrames);
                                    // pick the rotation frame matching the firing angle
                                    int deg = angle;
                                    if (!(deg < 100 & deg >= 80)) {
                                        if (deg < 80 & deg >= 45) {
                                            angle = 1;
                                        } else if (deg < 45 & deg >= 10) {
                                            angle = 2;
                                        } else if (deg < 10 & deg >= 0 | deg <= 360 & deg >= 340) {
                                            angle = 3;
                                        } else if (deg < 340 & deg >= 305) {
                                            angle = 4;
                                        } else if (deg < 305 & deg >= 270) {
                                            angle = 5;
                                        } else if (deg < 270 & deg >= 240) {
                                            angle = 6;
                                        } else if (deg < 240 & deg >= 210) {
                                            angle = 7;
                                        } else if (deg < 210 & deg >= 180) {
                                            angle = 8;
                                        } else if (deg < 180 & deg >= 150) {
                                            angle = 9;
                                        } else if (deg < 150 & deg >= 120) {
                                            angle = 10;
                                        } else if (deg < 120 & deg >= 100) {
                                            angle = 11;
                                        } else {
                                            angle = 0;
                                        }
                                    } else {
                                        angle = 0;
                                    }

                                    kart.setFrame(angle);
                                    kart.locked = true;
                                }
                                // Each frame the shot advances by the aim vector it was fired
                                // with plus a fixed extra step, 2 or 1 px on x depending on the
                                // art set, and 2 px on y.
                                if (largeArt == true) {
                                    kart.setRefPixelPosition(kart.getRefPixelX() + kart.speed.x + 2, kart.getRefPixelY() + kart.speed.y + 2);
                                }
                                if (largeArt == false) {
                                    kart.setRefPixelPosition(kart.getRefPixelX() + kart.speed.x + 1, kart.getRefPixelY() + kart.speed.y + 2);
                                }
                            }
                            // A hit turns the shot into a new chain bubble. It is built at the hit
                            // bubble's position on this level's path, copies that bubble's
                            // waypoint index and direction, and is inserted at the hit's index,
                            // which pushes the hit one place later.
                            for (int i = 1; i < eles.size() - 1; i++) {
                                if (((Kart) playerSprite.indicators.elementAt(j)).collidesWith((Kart) eles.elementAt(i), largeArt)) {
                                    Kart shot = (Kart) playerSprite.indicators.elementAt(j);
                                    Kart hit = (Kart) eles.elementAt(i);
                                    Kart newKart = new Kart(bubbleSprites, bubbleSprites.getWidth() / 16, bubbleSprites.getHeight() / 7, hit.getX(), hit.getY(), data.waypointsByLevel[level % data.boundaries.length], shot.kind, screenWidth, screenHeight);
                                    newKart.waypointIndex = hit.waypointIndex;
                                    newKart.direction = hit.direction;
                                    playerSprite.indicators.removeElement(shot);
                                    levelManager.sprites.insertElementAt(newKart, i);
                                    int ins = i;
                                    int same4 = 0;
                                    int finish4 = 0;
                                    boolean isValid3;
                                    boolean isValid4;
                                    int findR = ins + 1;
                                    int findL = ins;
                                    // Same run count as in the chain pass, centred on the inserted
                                    // bubble. Example: a kind-A shot inserted at 5 with A at 4 and
                                    // 6 and B at 3 and 7 gives same4 = 2 and finish4 = 3, so
                                    // entries 4, 5 and 6 are marked.
                                    while (true) {
                                        isValid3 = findL > 0;
                                        isValid4 = ((Kart) levelManager.sprites.elementAt(findL)).kind == newKart.kind;
                                        boolean condition = isValid3 & isValid4;
                                        if (!condition) {
                                            break;
                                        }
                                        same4++;
                                        finish4++;
                                        findL--;
                                    }
                                    while (true) {
                                        boolean condition = ((Kart) levelManager.sprites.elementAt(findR)).kind == newKart.kind;
                                        if (!condition || findR >= levelManager.sprites.size() - 1) {
                                            break;
                                        }
                                        finish4++;
                                        findR++;
                                    }
                                    if (finish4 >= 3) {
                                        for (int k2 = ins - same4 + 1; k2 < (ins - same4)
                                                + 1 + finish4; k2++) {
                                            ((Kart) levelManager.sprites.elementAt(k2)).animating = true;
                                            ((Kart) levelManager.sprites.elementAt(k2)).stopped = true;
                                        }
                                    }
                                    System.gc();
                                }
                            }
                        }
                        // Shots marked stopped, including those that left the screen, are dropped
                        // from the shooter's list here.
                        if (((Kart) playerSprite.indicators.elementAt(j)).stopped) {
                            playerSprite.indicators.removeElementAt(j);
                        }
                    }
                    long timeout;
                    timeout = System.currentTimeMillis() - lastFlash;
                    // Switches the shooter back from its odd firing frame at most once every 300
                    // ms.
                    if (playerSprite.getFrame() % 2 == 1 & timeout > 300) {
                        playerSprite.setFrame(playerSprite.getFrame() - 1);
                        lastFlash = System.currentTimeMillis();
                    }
                    // Two entries left means only the hidden ends remain. On the last level,
                    // (data.boundaries.length - 1) * 2, gameFinished is set so the intro stays
                    // blank while update() sends play to the win state instead of loading another
                    // level.
                    if (eles.size() <= 2) {
                        if (level == (data.boundaries.length - 1) << 1) {
                            gameFinished = true;
                        }
                        backBuffer.setColor(0, 0, 0);
                        backBuffer.fillRect(0, 0, screenWidth, screenHeight);
                        state = STATE_NEXT_LEVEL;
                    }
                    // The state check in the loop condition stops the scan after the first bubble
                    // that reaches the end, so at most one life is lost per update.
                    for (int j = 1; j < eles.size() - 1 && state == STATE_PLAYING; j++) {
                        if (((Kart) eles.elementAt(j)).waypointIndex >= data.boundaries[level % data.boundaries.length]) {// a bubble reached the end of the path
                            // With a spare life left, the loss screen is shown and the same level
                            // is rebuilt after it. With none, the shooter is disabled, the chain
                            // is shown at frame 0, lives go back to 3 for the next run, and the
                            // lose screen follows.
                            if (lifes > 0) {
                                lifes--;
                                levelManager.done = false;
                                ohSnapMessage = false;
                                state = STATE_OHSNAP;
                            } else {
                                playerSprite.enabled = false;
                                for (int k = 0; k
                                        < eles.size(); k++) {
                                    ((Kart) eles.elementAt(k)).setFrame(0);
                                }
                                lifes = 3;
                                levelManager.done = false;
                                state = STATE_GAME_OVER;
                            }
                        }
                    }
                }
                return;
            case STATE_NEXT_LEVEL:
                // Loads the next level once per visit. runStarted skips the increment on the first
                // visit of a run, so a new game starts at level 0. The intro lasts exactly 30 frames.
                if (nextLevelLoaded == false) {
                    // Example: with n layouts the last level index is 2(n - 1). A level below that
                    // is advanced and loaded; arriving here at the limit goes to the win screen
                    // with lives reset to 3.
                    if (level < (data.boundaries.length - 1)
                            << 1) {
                        if (runStarted) {
                            level++;
                        }
                        runStarted = true;
                        clearBoard();
                        loadContent();
                        nextLevelLoaded = true;
                        animStart = frameCounter;
                    } else {
                        lifes = 3;
                        state = STATE_GAME_END;
                    }
                }
                if (frameCounter - animStart == 30) {
                    state = STATE_PLAYING;
                    nextLevelLoaded = false;
                }
                return;
            // On the first frame of a visit the board is cleared; after 50 frames play returns to
            // the menu with level 0 and runStarted false, so the next game starts from the first
            // level.
            case STATE_GAME_OVER:
                if (nextLevelLoaded == false) {
                    nextLevelLoaded = true;
                    animStart = frameCounter;
                    clearBoard();
                }
                if (frameCounter - animStart == 50) {
                    state = STATE_MAIN_MENU;
                    runStarted = false;
                    level = 0;
                    nextLevelLoaded = false;
                }
                return;
            // Same timing as game over: one board clear, then back to the menu after 50 frames
            // with the run reset.
            case STATE_GAME_END:
                if (nextLevelLoaded == false) {
                    nextLevelLoaded = true;
                    animStart = frameCounter;
                    clearBoard();
                }
                if (frameCounter - animStart == 50) {
                    state = STATE_MAIN_MENU;
                    runStarted = false;
                    level = 0;
                    nextLevelLoaded = false;
                }

                return;
            // After 20 frames the same level (level is unchanged) is cleared and rebuilt, so the
            // chain restarts from its start with fresh random kinds, and play resumes.
            case STATE_OHSNAP:
                if (ohSnapMessage == false) {
                    ohSnapMessage = true;
                    animStart = frameCounter;
                }
                if (frameCounter - animStart == 20) {
                    levelManager.done = false;
                    state = STATE_PLAYING;
                    clearBoard();
                    loadContent();
                    ohSnapMessage = true;
                    animStart = frameCounter;
                }
                return;
            default:
                return;
        }
        // Lets the next lose or win screen load its image again. Only the splash and menu states
        // get this far, since every other case returns.
        bittiyaz = false;
        oyunBitti = false;
    }

    // picks a random color that is still present on the board
    private int pickPresentColor() {

        // Collects the kinds of the visible bubbles, then draws from randomIndex() until a draw
        // matches one of them. The method returns only a kind that is on the board, and it keeps
        // drawing until one comes up.
        Vector presentColors = new Vector();
        for (int i = 1; i < eles.size() - 1; i++) {
            presentColors.addElement(new Integer(((Kart) eles.elementAt(i)).kind));
        }
        while (true) {
            int potential = randomIndex(colorsForLevel(level), random);
            for (int i = 0; i < presentColors.size(); i++) {
                if (((Integer) presentColors.elementAt(i)).intValue() == potential) {
                    return potential;
                }
            }
        }

    }


    /**
     * Builds one level from the LevelData entries at level % data.boundaries.length. It composes
     * the background and path stones into gameImage, appends the starting bubbles to eles, and
     * creates the Level manager, the shooter and the aim sprite. Bubbles are appended, so eles
     * must be empty first, which clearBoard() ensures.
     */
    private void loadContent() {
        gameImage = null;
        try {
            overImage = null;
            // Backgrounds cycle through five files by level % 5 + 1; level 7, for example, uses
            // file 3.
            overImage = Image.createImage("/backGrounds/bolum" + (level % 5 + 1) + ".png");
            Thread.sleep(20);
        } catch (Exception ex) {
        }
        System.gc();
        aimShown = false;
        // A mutable full-screen image, so render() can draw the whole composed background with one
        // drawImage() per frame.
        gameImage = Image.createImage(screenWidth, screenHeight);
        Graphics gBuf = gameImage.getGraphics();
        gBuf.drawImage(overImage, (screenWidth - overImage.getWidth()) / 2, (screenHeight - overImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        gBuf.setColor(255, 255, 255);
        // A white rounded panel three icons wide sits behind the life icons that render() draws
        // over it.
        gBuf.fillRoundRect(screenWidth / 40, 0, lifeImage.getWidth() * 3, lifeImage.getHeight(), 90, 90);
        FixedPoint fp;
        FixedPoint fp2;
        // Waypoint coordinates are in tenths of the screen: on 240x320, waypoint (3, 4) maps to
        // (72, 128). A stone goes on every waypoint except the last, plus one at the midpoint to
        // the next waypoint.
        for (int i = 0; i < data.waypointsByLevel[level % data.boundaries.length].size() - 1; i++) {
            fp = (FixedPoint) data.waypointsByLevel[level % data.boundaries.length].elementAt(i);
            fp2 = (FixedPoint) data.waypointsByLevel[level % data.boundaries.length].elementAt(i + 1);
            gBuf.setColor(0, 0, 255);
            FixedPoint middle = new FixedPoint((fp2.x * (screenWidth / 10) + fp.x * (screenWidth / 10)) / 2, (fp2.y * (screenHeight / 10) + fp.y * (screenHeight / 10)) / 2);
            // stone on the waypoint
            gBuf.drawImage(stoneSprite, fp.x * (screenWidth / 10) + 5, fp.y * (screenHeight / 10) + 8, Graphics.TOP | Graphics.LEFT);
            // stone halfway to the next waypoint
            gBuf.drawImage(stoneSprite, middle.x + 5, middle.y + 5, Graphics.TOP | Graphics.LEFT);
        }
        // place the starting bubbles along the path
        if (largeArt == true) {
            // spawnDirections sets which way the line of bubbles grows from the start point: 1 to
            // the right, 2 to the left, 3 up, 4 down. Only these four values add bubbles.
            for (int i = 0; i < baseBubbleCount + rowsToAdd(); i++) {//rows count
                if (data.spawnDirections[level % data.boundaries.length] == 1) {
                    // The spacing is ((i * W) / 13 / 3) << 1 for sheet width W. With W = 208,
                    // bubble 3 sits 32 px from the start point.
                    eles.addElement(new Kart(bubbleSprites, bubbleSprites.getWidth() / 16, bubbleSprites.getHeight() / 7, data.startPoints[level % data.boundaries.length].x * (screenWidth / 10) + ((i * bubbleSprites.getWidth() / 13 / 3) << 1), data.startPoints[level % data.boundaries.length].y * (screenHeight / 10), data.waypointsByLevel[level % data.boundaries.length], randomIndex(colorsForLevel(level), random), screenWidth, screenHeight));

                }
                if (data.spawnDirections[level % data.boundaries.length] == 2) {
                    eles.addElement(new Kart(bubbleSprites, bubbleSprites.getWidth() / 16, bubbleSprites.getHeight() / 7, data.startPoints[level % data.boundaries.length].x * (screenWidth / 10) - ((i * bubbleSprites.getWidth() / 13 / 3) << 1), data.startPoints[level % data.boundaries.length].y * (screenHeight / 10), data.waypointsByLevel[level % data.boundaries.length], randomIndex(colorsForLevel(level), random), screenWidth, screenHeight));
                }
                if (data.spawnDirections[level % data.boundaries.length] == 3) {
                    eles.addElement(new Kart(bubbleSprites, bubbleSprites.getWidth() / 16, bubbleSprites.getHeight() / 7, data.startPoints[level % data.boundaries.length].x * (screenWidth / 10), data.startPoints[level % data.boundaries.length].y * (screenHeight / 10) - ((i * bubbleSprites.getHeight() / 7 / 3) << 1), data.waypointsByLevel[level % data.boundaries.length], randomIndex(colorsForLevel(level), random), screenWidth, screenHeight));
                }
                if (data.spawnDirections[level % data.boundaries.length] == 4) {
                    eles.addElement(new Kart(bubbleSprites, bubbleSprites.getWidth() / 16, bubbleSprites.getHeight() / 7, data.startPoints[level % data.boundaries.length].x * (screenWidth / 10), data.startPoints[level % data.boundaries.length].y * (screenHeight / 10) + ((i * bubbleSprites.getHeight() / 7 / 3) << 1), data.waypointsByLevel[level % data.boundaries.length], randomIndex(colorsForLevel(level), random), screenWidth, screenHeight));
                }
            }
        }
        if (largeArt == false) {
            // The small art spaces bubbles by i * W / 13. With W = 208, bubble 3 sits 48 px from
            // the start point.
            for (int i = 0; i < baseBubbleCount + rowsToAdd(); i++) {//rows count
                if (data.spawnDirections[level % data.boundaries.length] == 1) {
                    eles.addElement(new Kart(bubbleSprites, bubbleSprites.getWidth() / 16, bubbleSprites.getHeight() / 7, data.startPoints[level % data.boundaries.length].x * (screenWidth / 10) + (i * bubbleSprites.getWidth() / 13), data.startPoints[level % data.boundaries.length].y * (screenHeight / 10), data.waypointsByLevel[level % data.boundaries.length], randomIndex(colorsForLevel(level), random), screenWidth, screenHeight));

                }
                if (data.spawnDirections[level % data.boundaries.length] == 2) {
                    eles.addElement(new Kart(bubbleSprites, bubbleSprites.getWidth() / 16, bubbleSprites.getHeight() / 7, data.startPoints[level % data.boundaries.length].x * (screenWidth / 10) - (i * bubbleSprites.getWidth() / 13), data.startPoints[level % data.boundaries.length].y * (screenHeight / 10), data.waypointsByLevel[level % data.boundaries.length], randomIndex(colorsForLevel(level), random), screenWidth, screenHeight));
                }
                if (data.spawnDirections[level % data.boundaries.length] == 3) {
                    eles.addElement(new Kart(bubbleSprites, bubbleSprites.getWidth() / 16, bubbleSprites.getHeight() / 7, data.startPoints[level % data.boundaries.length].x * (screenWidth / 10), data.startPoints[level % data.boundaries.length].y * (screenHeight / 10) - (i * bubbleSprites.getHeight() / 7), data.waypointsByLevel[level % data.boundaries.length], randomIndex(colorsForLevel(level), random), screenWidth, screenHeight));
                }
                if (data.spawnDirections[level % data.boundaries.length] == 4) {
                    eles.addElement(new Kart(bubbleSprites, bubbleSprites.getWidth() / 16, bubbleSprites.getHeight() / 7, data.startPoints[level % data.boundaries.length].x * (screenWidth / 10), data.startPoints[level % data.boundaries.length].y * (screenHeight / 10) + (i * bubbleSprites.getHeight() / 7), data.waypointsByLevel[level % data.boundaries.length], randomIndex(colorsForLevel(level), random), screenWidth, screenHeight));
                }
            }
        }
        ((Kart) eles.firstElement()).setVisible(false);
        ((Kart) eles.lastElement()).setVisible(false);
        // The Level manager gets this layout's boundary value, the chain vector and the bubble
        // sheet height; update() reads its sprites, boundaries and done flag.
        levelManager = new Level(data.boundaries[level % data.boundaries.length], eles, bubbleSprites.getHeight());
        // Shooter positions are in twentieths of the screen: (5, 16) on 240x320 lands at (60,
        // 256).
        playerSprite = new DirectionSprite(playerSpriteImage, bubbleSprites, playerSpriteImage.getWidth() / 6, playerSpriteImage.getHeight() / 4, data.shooterPositions[level % data.boundaries.length].x * (screenWidth / 20), data.shooterPositions[level % data.boundaries.length].y * (screenHeight / 20), data.waypointsByLevel[level % data.boundaries.length], screenWidth, screenHeight);
        // Places the reference pixel at mid-height, h / 7 left of the horizontal centre. Shots and
        // new ammo are positioned from it.
        playerSprite.defineReferencePixel(playerSprite.getWidth() / 2 - playerSprite.getHeight() / 7, playerSprite.getHeight() / 2);
        playerSprite.setPosition(data.shooterPositions[level % data.boundaries.length].x * (screenWidth / 20), data.shooterPositions[level % data.boundaries.length].y * (screenHeight / 20));
        // The aim sprite starts hidden and is shown by the first LEFT or RIGHT press.
        aimingSprite = new OrbitSprite(aimingSpriteImage, aimingSpriteImage.getWidth() / 7, aimingSpriteImage.getHeight(), playerSprite.getX() + playerSprite.getWidth() / 2, playerSprite.getRefPixelY() - playerSprite.getHeight(), playerSpriteImage, screenWidth, screenHeight);
        aimingSprite.setVisible(false);
        // A shooter in the upper half (y / 2 < 5, that is y below 10 twentieths) starts aiming at
        // 270 degrees, otherwise at 90. Example: y = 6 gives 270, y = 12 gives 90.
        if (data.shooterPositions[level % data.boundaries.length].y / 2 < 5) {
            aimAngle = 270;
        } else {
            aimAngle = 90;
        }
    }

    /**
     * Drops the level's sprites and empties eles so the next loadContent() starts from an empty
     * chain. Afterwards playerSprite and levelManager are null, so the playing state must not be
     * entered until loadContent() has run; the callers in update() keep that order.
     */
    private void clearBoard() {
        playerSprite = null;
        aimingSprite = null;
        levelManager = null;
        eles.removeAllElements();
        backBuffer.setColor(0, 0, 0);
        try {
            Thread.sleep(10);
        } catch (Exception ex) {
        }
    }

    /**
     * Number of bubble kinds offered at each level, passed as the bound to randomIndex(). Levels
     * 0..2 and 5 get 5, levels 3 and 4 get 6, and level 6 and up get 7.
     */
    private static int colorsForLevel(int level) {
        if (level > 7) {
            return 7;
        } else if (level >= 6 && level < 8) {
            return 7;
        } else if (level >= 3 & level < 5) {
            return 6;
        } else {
            return 5;
        }
    }

    /**
     * Extra bubbles added to baseBubbleCount: the level index, capped at 10 with the large art and
     * at 8 with the small. Example: level 12 adds 10 with the large art and 8 with the small.
     */
    private int rowsToAdd() {
        if (largeArt == true) {
            if (level > 10) {
                return 10;
            }
            return level;
        }
        if (largeArt == false) {
            if (level > 8) {
                return 8;
            }
            return level;
        }
        return 0;
    }


    /**
     * Returns false for any argument.
     */
    static boolean alwaysFalse(BubbleGameCanvas s) {
        return false;
    }

    /**
     * Static accessors with package visibility that let other classes in the package read this
     * canvas's private redraw flag, drawing buffer and time limit.
     */
    static boolean needsRedraw(BubbleGameCanvas s) {
        return s.redraw;
    }

    static Graphics getBackBuffer(BubbleGameCanvas s) {
        return s.backBuffer;
    }

    static int getTimeLimit(BubbleGameCanvas s) {
        return s.timeLimit;
    }

   
}
