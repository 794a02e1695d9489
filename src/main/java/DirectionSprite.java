import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectionSprite extends Sprite {

    public boolean enabled = true;
    private int frame;

    public Vector indicators;

    public DirectionSprite(Image image, Image kartImage, int cel_w,int cel_h, int x, int y,Vector v,int xScale,int yScale) {
        super(image, cel_w, cel_h);
        int[] rotationFrames =  {0,1,2,3,4,5,6,7,8,9};
        int[] rotationFrames1 =  {10,11,12,13,14,15,16,17,18,19};

        int[] frameSequence = {1,2,3,4,5,6,7,8};    
       
        setPosition(x, y);
        defineReferencePixel(getX() / 2 - 10, getY()/2);

        indicators = new Vector();
        // The kart is scaled off the frame grid of its image: 16 columns by 7 rows of cells.
        Kart kart = new Kart(kartImage,kartImage.getWidth()/16,kartImage.getHeight()/7,x+(getWidth()/5)*2,y+getHeight()/10*7,v,2,xScale,yScale);

        indicators.addElement(kart);

        ( (Kart) indicators.lastElement()).setVisible(false);


    }
    public final void selectFrameForAngle(int getOrbitAngle) {
        // Ranges use strict bounds, so exact boundary angles such as 0, 20, 45 or 80 match no
        // branch and keep the previous frame.
        if(getOrbitAngle < 105  & getOrbitAngle > 80) {
            frame = 0;
        }

        if(getOrbitAngle < 80  & getOrbitAngle > 45) {
            frame = 2;
        }
        if(getOrbitAngle < 45  & getOrbitAngle > 20) {
            frame = 4;
        }
        // The first band wraps across zero degrees: 0..20 and 340..360 both give frame 6.
        if(getOrbitAngle < 20  & getOrbitAngle > 0 | getOrbitAngle < 360  & getOrbitAngle > 340) {
            frame = 6;
        }
        if(getOrbitAngle < 340  & getOrbitAngle > 290) {
            frame = 8;
        }
        if(getOrbitAngle < 290  & getOrbitAngle > 260) {
            frame = 10;
        }
        if(getOrbitAngle < 260  & getOrbitAngle > 230) {
            frame = 12;
        }
        if(getOrbitAngle < 230  & getOrbitAngle > 200) {
            frame = 14;
        }

        if(getOrbitAngle < 200  & getOrbitAngle > 165) {
            frame = 16;
        }
        if(getOrbitAngle < 165  & getOrbitAngle > 145) {
            frame = 18;
        }
        if(getOrbitAngle < 145  &  getOrbitAngle > 125) {
            frame = 20;
        }
        if(getOrbitAngle < 125 &  getOrbitAngle > 105) {
            frame = 22;
        }

        // Only even frame indices are chosen, so frames 0 to 22 must exist in the image.
        setFrame(frame);
    }

}
