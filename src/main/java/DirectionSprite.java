/*
 * Shows a dial sprite whose frame follows an angle in degrees, and keeps a hidden Kart built over
 * it in the indicators vector. The constructor builds that Kart from the waypoint vector and
 * scales it is given, and selectFrameForAngle maps twelve angle ranges to the even frames 0 to 22.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectionSprite extends Sprite {

    public boolean enabled = true;
    private int frame;

    public Vector indicators;

    public DirectionSprite(Image image, Image kartImage, int cel_w,int cel_h, int x, int y,Vector v,int xScale,int yScale) {
        super(image, cel_w, cel_h);

        setPosition(x, y);
        defineReferencePixel(getX() / 2 - 10, getY()/2);

        indicators = new Vector();
        // The kart sheet is cut into 16 columns by 7 rows, and the kart sits 2/5 across and 7/10
        // down the dial; a dial 100 by 80 puts it at x+40, y+56.
        Kart kart = new Kart(kartImage,kartImage.getWidth()/16,kartImage.getHeight()/7,x+(getWidth()/5)*2,y+getHeight()/10*7,v,2,xScale,yScale);

        indicators.addElement(kart);

        ( (Kart) indicators.lastElement()).setVisible(false);


    }
    public final void selectFrameForAngle(int angle) {
        if(angle < 105  & angle > 80) {
            frame = 0;
        }

        if(angle < 80  & angle > 45) {
            frame = 2;
        }
        if(angle < 45  & angle > 20) {
            frame = 4;
        }
        // & binds tighter than |, so this is the 0 to 20 range or the 340 to 360 range, the sector
        // around zero.
        if(angle < 20  & angle > 0 | angle < 360  & angle > 340) {
            frame = 6;
        }
        if(angle < 340  & angle > 290) {
            frame = 8;
        }
        if(angle < 290  & angle > 260) {
            frame = 10;
        }
        if(angle < 260  & angle > 230) {
            frame = 12;
        }
        if(angle < 230  & angle > 200) {
            frame = 14;
        }

        if(angle < 200  & angle > 165) {
            frame = 16;
        }
        if(angle < 165  & angle > 145) {
            frame = 18;
        }
        if(angle < 145  &  angle > 125) {
            frame = 20;
        }
        if(angle < 125 &  angle > 105) {
            frame = 22;
        }

        setFrame(frame);
    }

}
