package galsavio.photo_album_maker;

import android.graphics.Point;

import java.util.Random;

/**
 * Particle that moves outward from its origin along a random direction while its alpha swings
 * between 10 and 255; moveTowards can later re-aim it from wherever it stops.
 */
public class SteeringParticle {
    public int posX;
    public int posY;
    public int originX;
    public int originY;
    public float distance = 0;
    public double cosAngle;
    public double sinAngle;
    public double alpha = 255;
    public boolean alphaRising = true;
    private boolean visible;
    private float stepSize;
    float time;
    private double angle;
    public int variant;
    public float alphaSpeed;
    private boolean paused=false;

    public SteeringParticle(int x, int y){
        reset(x,y,225);

        this.stepSize = 8;

        Random rand = new Random();
        int angleStep=rand.nextInt(400);

        // angleStep in 0..399 maps to an angle in [0, 2π) in 400 steps, e.g. 100 gives π/2.
        angle = angleStep * 2 *  Math.PI/ 400;
        cosAngle = Math.cos(angle);
        sinAngle = Math.sin(angle);

        // variant is 0..4 when sparkStyle is "0", otherwise 0..3; advance uses it to pick the
        // speed.
        if (SunsetClock.sparkStyle.equals("0")){
        this.variant=new Random().nextInt(5);}
        else{  this.variant=new Random().nextInt(4);}

        // alphaSpeed lies in [1, 13).
        this.alphaSpeed=1+(new Random().nextFloat() * 12);
    }

    /**
     * Variants 3 and 4 add 4 to distance per call, variant 2 adds 3, and variants 0 and 1 add 2.
     */
    public void advance(){
        // Update the particle position
        if (this.variant==4||this.variant==3){
            this.distance += 4;
        }
        else if (this.variant==2){
            this.distance += 3;
        }
        else if (this.variant==1||this.variant==0){
            this.distance += 2;
        }
        this.time += 1.25f;

        // Compute the new position
        this.posX = (int) (this.originX + distance * cosAngle);
        this.posY = (int) (this.originY + distance * sinAngle);

        // Alpha falls to 10, then climbs to 255, and repeats; with alphaSpeed 5, going from 255
        // down to 10 takes 49 calls.
        if (this.alphaRising) {
            this.alpha -= this.alphaSpeed;
            if (this.alpha <= 10) {
                this.alpha = 10;
                this.alphaRising = false;
            }
        }
        else {
            this.alpha += this.alphaSpeed;
            if (this.alpha >= 255) {
                this.alpha = 255;
                this.alphaRising = true;
            }
        }

    }

    /**
     * Shifts posX and posY by stepSize each toward (x, y), the sign set by which side of it the
     * particle's centre lies; the int fields drop the fraction of the float step.
     */
    public void moveTowards(float x, float y){

        float middlex=this.posX+SunsetClock.particleWidth/2.0f;
        float middley=this.posY+SunsetClock.particleHeight/2.0f;

        if (middlex<=x){
            this.posX+=this.stepSize;
            if (middley<=y) this.posY+=this.stepSize;
            else this.posY-=this.stepSize;
        }
        else{this.posX-=this.stepSize;
            if (middley<=y) this.posY+=this.stepSize;
            else this.posY-=this.stepSize;
        }
        // The step shrinks by 10% per call, so starting from 8 it drops below 1 after 20 calls
        // (8·0.9^20 ≈ 0.97).
        this.stepSize= (float) (this.stepSize*0.90);
        if (this.stepSize<1){
            this.stepSize=8;

            setVisible(false);


            // recompute distance and direction from the origin to the current position
            // so the particle can continue wandering from there
            Point origin=new Point();
            origin.x=originX;
            origin.y=originY;
            Point dest=new Point();
            dest.x=posX;
            dest.y=posY;

            distance=Math.round(GeometryUtils.distance(origin,dest));
            double newAngle = GeometryUtils.angle(origin, dest);

            cosAngle = Math.cos(newAngle);
            sinAngle = Math.sin(newAngle);

        }

    }

    /**
     * Sets both origin and position to (x, y) with distance 0; alpha and direction are left
     * unchanged.
     */
    public void reset(int x, int y, int alphaDefault){
        this.distance = 0;
        this.posX = x;
        this.originX =x;
        this.posY = y;
        this.originY=y;
    }

    public void setVisible (boolean val){
        this.visible=val;
    }

    public int getPosX(){return this.posX; }
    public int getPosY(){return this.posY; }
    public boolean isVisible(){return this.visible; }
}
