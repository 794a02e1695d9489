/*
 * Moves a sprite along a list of waypoints and plays a short frame sequence picked by its kind.
 * Each update call makes it visible, steps x and y one speed unit toward the current waypoint
 * scaled by scaleX/10 and scaleY/10, and once within tolerance moves waypointIndex by direction.
 * boost and resetSpeed switch that step between 2 and 1 pixels.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Kart extends Sprite {

    private int[] frameSequence;
    int [] spareFrames;
    /**
     * Own copy of the position; movement changes these and then calls setPosition, so an outside
     * setPosition is overwritten on the next move.
     */
    private int  x, y;    
    public int direction = 1;
    /**
     * Used as a plain pair of pixel steps, not as 16.16 values.
     */
    public FixedPoint speed = new FixedPoint(1,1);
    int waypointIndex;
    public boolean animating = false;
    public boolean stopped = false;
    public boolean locked = false;
    int lapCount;
    int kind;
    public int scaleX;
    private int scaleY;
    private Vector waypoints;
    private FixedPoint currentWaypoint;
    /**
     * The sheet has 16 frames per row: kind k plays columns 12 to 15 of row k-1, so kind 2 plays
     * 28 to 31. A kind outside 1 to 7 leaves frameSequence null, which Sprite treats as the
     * default sequence.
     */
    private int[] frames1 = {12,13,14,15};
    private int[] frames2 = {28,29,30,31};
    private int[] frames3 = {44,45,46,47};
    private int[] frames4 = {60,61,62,63};
    private int[] frames5 = {76,77,78,79};
    private int[] frames6 = {92,93,94,95};
    private int[] frames7 = {108,109,110,111};
    /**
     * The first 12 columns of each row, one row per kind.
     */
    int[] rotationFrames0 =  {0,1,2,3,4,5,6,7,8,9,10,11};
    int[] rotationFrames1 =  {16,17,18,19,20,21,22,23,24,25,26,27};
    int[] rotationFrames2 =  {32,33,34,35,36,37,38,39,40,41,42,43};
    int[] rotationFrames3 =  {48,49,50,51,52,53,54,55,56,57,58,59};
    int[] rotationFrames4 =  {64,65,66,67,68,69,70,71,72,73,74,75};
    
    int[] rotationFrames5 =  {80,81,82,83,84,85,86,87,88,89,90,91};
    int[] rotationFrames6 =  {96,97,98,99,100,101,102,103,104,105,106,107};
    public Kart(Image image, int cel_w,int cel_h, int x, int y,Vector waypoints,int kind,int scaleX,int scaleY) {
        super(image, cel_w, cel_h);

        this.x = x;
        this.y = y;
        setVisible(false);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        waypointIndex = 0;
        defineReferencePixel(getWidth() / 2, getHeight() / 2);
        setPosition(x, y);
        this.kind = kind;
        this.waypoints = waypoints;
        // Throws if the waypoint vector is empty.
        currentWaypoint = (FixedPoint)this.waypoints.elementAt(waypointIndex);
        if(this.kind == 1) {
            this.frameSequence = frames1;
        }
        if(this.kind == 2) {
            this.frameSequence = frames2;
        }
        if(this.kind == 3) {
            this.frameSequence = frames3;
        }
        if(this.kind == 4) {
            this.frameSequence = frames4;
        }
        if(this.kind == 5) {
            this.frameSequence = frames5;
        }
        if(this.kind == 6) {
            this.frameSequence = this.frames6;
        }
        if(this.kind == 7) {
            this.frameSequence = this.frames7;
        }
        setFrameSequence(frameSequence);
    }

    public final void update(int ticks) {
        setVisible(true);

        // Once the index leaves the list, the last waypoint stays current and the block below is
        // skipped, so the kart stops moving.
        if(waypointIndex < waypoints.size()) {
            currentWaypoint = (FixedPoint)waypoints.elementAt(waypointIndex);
        }
        if(waypointIndex < waypoints.size() && waypointIndex >= 0) {
            // The scale is divided by 10 in integer math first: scaleX 25 gives 2, so waypoint x
            // 30 maps to 60, and a scale under 10 maps every waypoint to 0.
            int xDifference = getX() - (currentWaypoint.x*(this.scaleX/10));
            int yDifference = getY() - (currentWaypoint.y*(this.scaleY/10));
            int atX = (currentWaypoint.x*(this.scaleX/10));
            int atY = (currentWaypoint.y*(this.scaleY/10));
            // Within 2 pixels across and 1 down counts as reached; the index then moves on and the
            // kart does not move on that call.
            if((Math.abs(this.getX()-atX) <= 2) && (Math.abs(this.getY()-atY)<=1) && waypointIndex < waypoints.size()) {
                if(waypointIndex == 0) {
                    direction = 1;
                }

                this.waypointIndex += direction;
            } else {
                if(yDifference> 0 ) {
                    y-=speed.y;
                    {
                        setPosition(x, y);
                    }
                }
                if(yDifference< 0 ) {
                    y+=speed.y;
                    {
                        setPosition(x, y);
                    }
                }
                if(xDifference< 0 ) {
                    x+=speed.x;
                    {
                        setPosition(x, y);
                    }
                }

                if(xDifference> 0 ) {
                    x-=speed.x;
                    {
                        setPosition(x, y);
                    }
                }
            }
        }

        if(animating) {
            if(getFrame() == getFrameSequenceLength() - 1) {
                animating = false;              
            }
             // When ticks rises by one per call, each frame shows for two updates.
             if(ticks % 2 == 0)
            {
                this.nextFrame();
            }
        }
    }
    
    public final void boost() {
        speed.x = 2;
        speed.y = 2;
    }

    public final void resetSpeed() {
        speed.x = 1;
        speed.y = 1;
    }


}
