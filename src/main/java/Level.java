/*
 * Keeps a level's sprite vector and a boundary with a band one either side, and gives the squared
 * distance between two karts.
 */
import java.util.Vector;

public final class Level {
    
    public int boundaryMin;
    public int boundary;
    public int boundaryMax;      
    public Vector sprites;
    private int counter = 0;
    public boolean done = false;
    public Level(int levelNumber,Vector sprites,int shift) {
        this.sprites = sprites;
        // A shift below 100 gives boundary 8, with min 7 and max 9; otherwise 13, 12 and 14.
        if((shift/10)< 10) {
            this.boundary = 8;
        } else {
        this.boundary = 13;
        }
        this.boundaryMin = boundary -1; 
        this.boundaryMax = boundary +1;
    }
    
    public  static int distanceSquared(Kart a,Kart b) {
          int ax = a.getX();
          int bx = b.getX();
          int ay = a.getY();
          int by = b.getY();
          int xdiff = bx - ax;
          int ydiff = by - ay;
          // Example: karts at (0,0) and (3,4) give 25.
          return xdiff*xdiff + ydiff*ydiff;
      }    
}
