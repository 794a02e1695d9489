import java.util.Vector;

/**
 * The level data: one entry per path. Waypoints and start points are in tenths of the screen,
 * shooter positions in twentieths. Each path's starting line of bubbles begins on its first
 * waypoint and extends away from the second one.
 */
public final class LevelData {

    public int[] boundaries;
    public Vector[] waypointsByLevel;
    public Vector defaultWaypoints;
    public int[] spawnDirections;
    public FixedPoint[] startPoints;
    public FixedPoint[] shooterPositions;

    public LevelData() {
        // Each row is one path as x,y pairs in tenths of the screen. Row order must match shooters
        // and spawnDirections, nine entries each. Path 0 begins at (0,1) and heads for (9,1), so
        // its starting line extends in -x, which is code 2.
        int[][] paths = {
            {0,1, 9,1, 9,3, 1,3, 1,5, 9,5, 9,7, 2,7},
            {9,1, 1,1, 1,8, 8,8, 8,3, 4,3},
            {3,0, 3,8, 5,8, 5,2, 7,2, 7,8, 9,8, 9,1},
            {1,9, 1,1, 8,1, 8,6, 4,6},
            {9,2, 1,2, 1,5, 8,5, 8,8, 1,8},
            {0,2, 3,2, 5,5, 8,2, 9,2, 9,8, 1,8},
            {9,9, 9,1, 1,1, 1,9, 6,9},
            {0,4, 8,4, 8,6, 1,6, 1,8, 9,8},
            {0,9, 9,9, 9,1, 1,1, 1,7, 7,7, 7,3, 3,3, 3,5}
        };
        // Two values per path, x then y, in twentieths. Path 0's shooter at (10,17) sits half way
        // across and 17/20 of the way down.
        int[] shooters = {10,17, 10,11, 1,14, 10,16, 10,1, 10,13, 10,10, 10,3, 10,9};
        // 1: +x, 2: -x, 3: -y, 4: +y
        spawnDirections = new int[] {2, 1, 3, 4, 1, 2, 4, 2, 2};
        boundaries = new int[paths.length];
        waypointsByLevel = new Vector[paths.length];
        startPoints = new FixedPoint[paths.length];
        shooterPositions = new FixedPoint[paths.length];
        for (int i = 0; i < paths.length; i++) {
            waypointsByLevel[i] = new Vector();
            for (int j = 0; j < paths[i].length; j += 2) {
                waypointsByLevel[i].addElement(new FixedPoint(paths[i][j], paths[i][j + 1]));
            }
            // A bubble has run off the end once it has passed the last waypoint.
            boundaries[i] = waypointsByLevel[i].size();
            // This is the path's own first waypoint object, not a copy, so moving one moves the
            // other.
            startPoints[i] = (FixedPoint) waypointsByLevel[i].firstElement();
            shooterPositions[i] = new FixedPoint(shooters[i * 2], shooters[i * 2 + 1]);
        }
        defaultWaypoints = new Vector();
        defaultWaypoints.addElement(new FixedPoint(0, 0));
    }
}
