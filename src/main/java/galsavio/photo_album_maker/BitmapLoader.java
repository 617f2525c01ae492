/*
 * Decodes an image file at reduced resolution to save memory. A bounds-only pass reads the width
 * and height, a loop picks a power-of-two sample size, and a second full decode applies it.
 * Returns null when the file cannot be opened or read.
 */
package galsavio.photo_album_maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoader {
		
	  public static Bitmap decodeSampledBitmap(Context context, String pathName,
			  int preferredDimension) {
	
	        Bitmap bitmap = null;
	        
	        // First decode with inJustDecodeBounds=true to check dimensions
	        final BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        // Two streams are opened on the same file because the bounds pass reads from the
	        // first, so the pixels are decoded from a fresh second one.
	        try (FileInputStream boundsStream = new FileInputStream(pathName);
	        		FileInputStream pixelStream = new FileInputStream(pathName)) {
	                BitmapFactory.decodeStream(boundsStream, null, options);
	
	                
	                // Calculate inSampleSize
	                int sampleSize = 1;
	                
	                int imageWidth = options.outWidth;
	                int imageHeight = options.outHeight;
	                
	                // Stops once either halved side would drop below preferredDimension, so an
	                // image already smaller on either side keeps sampleSize 1.
	                while(imageHeight / 2 >= preferredDimension &&
	                		imageWidth / 2 >= preferredDimension)
	                {
	                	imageHeight /= 2;
	                	imageWidth /= 2;
	                	// sampleSize doubles per halving. 16000x12000 against 1920 stops at
	                	// 4000x3000 with sampleSize 4.
	                	sampleSize *= 2;
	                }
	
	                // Decode bitmap with inSampleSize set
	                options.inJustDecodeBounds = false;
	                options.inSampleSize = sampleSize;
	
	                bitmap = BitmapFactory.decodeStream(pixelStream, null, options);
	        } catch (IOException e) {
		        Log.w("com.emirac.bonk.BonkUtil", e.getMessage());
	        }
	        
	        return bitmap;
	}
}
