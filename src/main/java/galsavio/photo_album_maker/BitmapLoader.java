package galsavio.photo_album_maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class BitmapLoader {
		
	  /**
	   * Returns null when the file is missing.
	   */
	  public static Bitmap decodeSampledBitmap(Context context, String pathName,
			  int preferredDimension) {
	
	        Bitmap bitmap = null;
	        
	        // First decode with inJustDecodeBounds=true to check dimensions
	        final BitmapFactory.Options options = new BitmapFactory.Options();
	        // The first pass reads only the dimensions, without allocating pixels.
	        options.inJustDecodeBounds = true;
	        try {
	                BitmapFactory.decodeStream(new FileInputStream(pathName), null, options);
	
	                
	                // Calculate inSampleSize
	                int sampleSize = 1;
	                
	                // Width and height are both halved and tested together, so which variable
	                // holds which does not change the result.
	                int imageHeight = options.outWidth;
	                int imageWidth = options.outHeight;
	                
	                while(imageHeight / 2 >= preferredDimension &&
	                		imageWidth / 2 >= preferredDimension)
	                {
	                	imageHeight /= 2;
	                	imageWidth /= 2;
	                	// sampleSize grows by 1 per halving. 16000x12000 against 1920 stops at
	                	// 4000x3000 with sampleSize 3, which BitmapFactory rounds down to 2.
	                	sampleSize++;
	                }
	
	                // Decode bitmap with inSampleSize set
	                options.inJustDecodeBounds = false;
	                options.inSampleSize = sampleSize;
	
	                bitmap = BitmapFactory.decodeStream(new FileInputStream(pathName), null, options);
	        } catch (FileNotFoundException e) {
		        Log.w("com.emirac.bonk.BonkUtil", e.getMessage());
	        }
	        
	        return bitmap;
	}
}
