/*
 * Moves a point outward in a straight line from a fixed origin, each step adding a constant to the
 * distance from that origin. The direction is a random whole-degree angle and the speed a random
 * variant, both picked once per instance. The caller calls advance once per tick and reads posX
 * and posY afterward.
 */
package galsavio.photo_album_maker;

import java.util.Random;

public class WanderParticle {

    public int posX;
    public int posY;
    private int originX;
    private int originY;
    public int distance = 0;
    public double alpha = 255;
    private double cosAngle;
    private double sinAngle;
    private double angle;
    public int variant;

    public WanderParticle(int x, int y){
        reset(x,y,225);

        Random rand = new Random();
        int degrees=rand.nextInt(360);

        // A degree in 0..359 becomes radians, e.g. 90 gives π/2, so cos is 0 and sin is 1, and the
        // particle moves only along increasing posY.
        angle = degrees * 2 *  Math.PI/ 360;
        cosAngle = Math.cos(angle);
        sinAngle = Math.sin(angle);

       // variant 0..3 sets the distance gained per advance to 2, 3, 4 or 5.
       this.variant=new Random().nextInt(4);
    }

    public void advance(){
        // Update the particle position
        if (this.variant==3){
            this.distance += 5;
        }
        else if (this.variant==2){
            this.distance += 4;
        }
        else if (this.variant==1){

            this.distance += 3;
        }
        else if (this.variant==0){
            this.distance += 2;
        }

        // Compute the new position
        this.posX = (int) (this.originX + distance * cosAngle);
        this.posY = (int) (this.originY + distance * sinAngle);

    }

    /**
     * Moves the origin and restarts distance at zero, keeping the direction and variant chosen at
     * construction.
     */
    public void reset(int x, int y, int alphaDefault){
        this.distance = 0;
        this.posX = x;
        this.originX =x;
        this.posY = y;
        this.originY=y;
    }
}
