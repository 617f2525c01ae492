/*
 * Computes the straight-line distance between two points and the angle of the line between them
 * from the x axis.
 */
package galsavio.photo_album_maker;

import android.graphics.Point;

public class GeometryUtils 
{
	    public static float distance(Point p1, Point p2) 
	    {
	        double distX = Math.pow(p2.x - p1.x, 2);
	        double distY = Math.pow(p2.y - p1.y, 2);
	        return (float) Math.sqrt(distX + distY);
	    }
	    public static float angle(Point source, Point p) 
	    {
	        // Planar approximation.
	        float distance = distance(source, p);
	        // acos yields 0 to pi radians, so points mirrored above and below the source give the
	        // same angle.
	        return (float) Math.acos((p.x - source.x)/distance);
	    }
}
