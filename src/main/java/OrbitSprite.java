/*
 * Places a sprite on a circle around a center point, with degrees turned into 16.16 radians and
 * positions kept in 16.16. setAngle moves the sprite's reference pixel to that angle on the
 * circle, and pointAt returns the offset at an angle, shrunk by 5, without moving anything.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class OrbitSprite extends Sprite {

        // 205887 is PI in 16.16 fixed point
        private static int twoPi = FixedPoint.multiply(205887,2<<16);
        /**
         * Works out to about 57.3 in 16.16, so toRadians(90) gives about 102943, which is PI/2.
         */
        private static int degreesPerRadian = FixedPoint.divide(360<<16,twoPi);


        private int fixedX;
        private int fixedY;
        private int centerX;
        private int centerY;
        private int radius;

        public OrbitSprite(Image image, int cel_w,int cel_h, int x, int y,Image centerSprite, int screenWidth, int screenHeight ) {
                super(image, cel_w, cel_h);
                // The orbit distance is radius plus (radius/7)*2: a center image 140 high gives
                // radius 35 and distance 45, and the center sits 45 below (x, y), so angle 90
                // lands on (x, y).
                radius = centerSprite.getHeight()/4;
                centerX = (x) << 16;
                centerY = (y+radius+ (radius/7)*2)<<16;
                fixedX = x << 16;
                fixedY = y << 16;
        }

        /**
         * Converts whole degrees to radians expressed as 16.16 fixed point.
         * @param degrees angle in degrees
         * @return angle in radians
         */
        private static int toRadians(int degrees) {
                return FixedPoint.divide(degrees<<16,degreesPerRadian);
        }

        /** Sets the angle of the sprite (expressed in degrees). */
         public final void setAngle(int degrees) {
                int radians = toRadians(degrees);
                fixedX = centerX + FixedPoint.multiply((radius+ (radius/7)*2)<<16,
                             FixedPoint.cos(radians)
                             );
                // Sine is negated because screen y grows downward, so rising degrees turn
                // counterclockwise on screen.
                fixedY = centerY + FixedPoint.multiply((radius+ (radius/7)*2)<<16,
                                     -FixedPoint.sin(radians)
                                     );
                setRefPixelPosition(fixedX >> 16,fixedY >> 16);
        }

        public final FixedPoint pointAt(int degrees) {
            int radians = toRadians(degrees);

            int x = FixedPoint.multiply((radius+ (radius/7)*2)<<16,
                           FixedPoint.cos(radians)
                           );
            // With distance 45 at angle 0, x is 45 before and 9 after this division, and pointAt
            // returns (9, 0).
            x = FixedPoint.divide(x, 5<<16);

            int y = FixedPoint.multiply((radius+ (radius/7)*2)<<16,
                               -FixedPoint.sin(radians)
                               );
          y = FixedPoint.divide(y, 5<<16);

            return new FixedPoint(x>>16,y>>16);
        }

}
