package galsavio.photo_album_maker;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Random;

/**
 * Live wallpaper service. The static mode fields are shared by every engine this service creates,
 * including the preview.
 */
public class SunsetClock extends WallpaperService
{	
	/**
	 * starMode and touchMode are kept opposite. Engine onCreate and the "touch"/"stars" preference
	 * handlers each set one from the other.
	 */
	public static boolean starMode;
	public static boolean touchMode = true;
	public static String sparkStyle = "0";
	public static int particleWidth;
	public static int particleHeight;
	
	int screenWidth;
	int screenHeight;
	
	private SunsetEngine engine;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	// Called every time a new engine is created.
	
	@Override
	public Engine onCreateEngine()
	{
		// Only the most recently created engine is kept here.
		engine = new SunsetEngine();
		return engine;
	}
	
	@Override
	public void onDestroy()
	{
		engine = null;
		super.onDestroy();
	}
	
	/**
	 * The suppression covers the listener-only GestureDetector constructor used in onCreate.
	 */
	@SuppressWarnings("deprecation")
	class SunsetEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener,
		GestureDetector.OnGestureListener
	{
		
		private float touchX;
		private float touchY;
		private Paint paint;
		private GestureDetector gestureDetector;
		private int frameDelay = 30;
		private boolean visible = true;
		private Paint bitmapPaint;
		private SharedPreferences prefs;
		private String backgroundPref;
		private boolean leafEnabled;
		String backgroundPath = null;
		private Bitmap background;
		private float offsetX = 0;
		private float offsetY = 0;
		private int backgroundX = 0;
		private int backgroundY = 0;
		boolean backgroundLoaded;

		private ArrayList<WanderParticle> sparks = new ArrayList<WanderParticle>();
		private ArrayList<SteeringParticle> stars = new ArrayList<SteeringParticle>();
		private ArrayList<WanderParticle> spentSparks = new ArrayList<WanderParticle>();
		
		/**
		 * Message 0 draws one frame. drawFrame queues the next message 0 itself, so the loop runs
		 * until a frame fails to post or the messages are removed. A NullPointerException that
		 * escapes drawFrame ends the loop until message 0 is sent again.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message m) {
				super.handleMessage(m);
				if (m.what == 0) {
					try {
						drawFrame();
					} catch (NullPointerException e) {
						
					}
				}
			}
		};
		
		/**
		 * Slots 0-4 are indexed by spark and star variant. Only style "0" fills slot 4;
		 * the other styles leave slot 4 as an earlier load left it.
		 */
		private Bitmap[] particleBitmaps = new Bitmap[5];
		
		/**
		 * Scales to the screen height, with the width scaled by the same factor but never less
		 * than the screen width. A 2000x1000 image on a 1080x1920 screen becomes 3840x1920. A
		 * 1000x2000 image would be 960 wide, so it is stretched to 1080x1920.
		 */
		private Bitmap scaleToScreen(Bitmap scaleThis) {
			
			// This is all to do with image scaling aspect ratios...
			
			int originalWidth = scaleThis.getWidth();
			int originalHeight = scaleThis.getHeight();

			// This is the code to keep the aspect ratio and not warp the final image.
			
			double bitmapAspectRatio = screenHeight/ (double) originalHeight;
			bitmapAspectRatio = originalWidth * bitmapAspectRatio;

			// Scale our bitmap aspect ratio to equal the height of the screen,
			// as that will almost certainly have staircasing on top and bottom,
			// so it's that one we need to get right!
			
			if(bitmapAspectRatio < screenWidth)
			{
				bitmapAspectRatio = screenWidth;
			}
			
			
			// This scaling doesn't crop the images!
			
			scaleThis = Bitmap.createScaledBitmap(scaleThis, 
					(int) bitmapAspectRatio, screenHeight, false);

			return scaleThis;
		}

		private void drawStars(Canvas canvas) 
		{
			if (starMode)
			{
				for (int i = 0; i < stars.size(); i++) 
				{
					SteeringParticle star = stars.get(i);
	    			
	    		    if (star.isVisible())
	    		    	star.moveTowards(touchX, touchY);
	    		    else
	    		    	star.advance();
	    		    	
	    		    paint.setAlpha((int)star.alpha);
	    		    
	    			Matrix m = new Matrix();

	    	        // The halves use integer division. Shifting by the negative half size puts the
	    	        // bitmap centre on the origin, so the rotation turns it about its centre.
	    	        float centerX = -particleBitmaps[star.variant].getWidth() / 2;
	    	        float centerY = -particleBitmaps[star.variant].getHeight() / 2;
	    			
	    			// Do a rotation about the center of origin.
	    			m.postTranslate(centerX, centerY);
	    			// postRotate takes degrees, so the star's time value spins it one degree per
	    			// unit.
	    			m.postRotate(star.time);

	    			// Translate to the particle's current position.
	    			m.postTranslate(star.posX, star.posY);
	    			
	    			// Enable filtering and anti-aliasing on bitmapPaint.
	    			bitmapPaint.setFilterBitmap(true);
	    			bitmapPaint.setAntiAlias(true);
	    			canvas.drawBitmap(particleBitmaps[star.variant], m, paint);
	    			
	    			// A star one bitmap size past an edge is dropped. i-- keeps the loop from
	    			// skipping the star that shifts into slot i.
	    			if(star.posX < -particleBitmaps[star.variant].getWidth() ||
	    					star.posX > (screenWidth + particleBitmaps[star.variant].getHeight()) ||
	    					star.posY <= -particleBitmaps[star.variant].getHeight() || 
	    					star.posY > (screenHeight + particleBitmaps[star.variant].getHeight()))
	    				try
	    				{
	    					stars.remove(i);
	    					i--;
	    				}
	    				catch(Exception e){}
				}
			}
			else
			{
				try
				{
					stars.clear();
				}
				catch(Exception e){};
			}
		}

		/**
		 * Style "0" loads five different bitmaps. Any other style repeats one image in slots 0-3,
		 * and an unrecognised style falls back to the star image. The shared particle size always
		 * comes from slot 0.
		 */
		private void loadParticleBitmaps(String style) 
		{
			if(style.equals("0"))
			{
				particleBitmaps[0]= BitmapFactory.decodeResource(getResources(), R.drawable.white_particle);
				particleBitmaps[1]= BitmapFactory.decodeResource(getResources(), R.drawable.pink_particle);
				particleBitmaps[2]= BitmapFactory.decodeResource(getResources(), R.drawable.skyblue_particle);
				particleBitmaps[3]= BitmapFactory.decodeResource(getResources(), R.drawable.love_particle);
				particleBitmaps[4]= BitmapFactory.decodeResource(getResources(), R.drawable.star_particle);

			}
			else if(style.equals("1"))
			{
				particleBitmaps[0]= BitmapFactory.decodeResource(getResources(), R.drawable.white_particle);
				particleBitmaps[1]= BitmapFactory.decodeResource(getResources(), R.drawable.white_particle);
				particleBitmaps[2]= BitmapFactory.decodeResource(getResources(), R.drawable.white_particle);
				particleBitmaps[3]= BitmapFactory.decodeResource(getResources(), R.drawable.white_particle);
			}
			else if(style.equals("2"))
			{
				particleBitmaps[0]= BitmapFactory.decodeResource(getResources(), R.drawable.pink_particle);
				particleBitmaps[1]= BitmapFactory.decodeResource(getResources(), R.drawable.pink_particle);
				particleBitmaps[2]= BitmapFactory.decodeResource(getResources(), R.drawable.pink_particle);
				particleBitmaps[3]= BitmapFactory.decodeResource(getResources(), R.drawable.pink_particle);
			}
			else if(style.equals("3"))
			{
				particleBitmaps[0]= BitmapFactory.decodeResource(getResources(), R.drawable.skyblue_particle);
				particleBitmaps[1]= BitmapFactory.decodeResource(getResources(), R.drawable.skyblue_particle);
				particleBitmaps[2]= BitmapFactory.decodeResource(getResources(), R.drawable.skyblue_particle);
				particleBitmaps[3]= BitmapFactory.decodeResource(getResources(), R.drawable.skyblue_particle);
			}
			else if(style.equals("4"))
			{
				particleBitmaps[0]= BitmapFactory.decodeResource(getResources(), R.drawable.love_particle);
				particleBitmaps[1]= BitmapFactory.decodeResource(getResources(), R.drawable.love_particle);
				particleBitmaps[2]= BitmapFactory.decodeResource(getResources(), R.drawable.love_particle);
				particleBitmaps[3]= BitmapFactory.decodeResource(getResources(), R.drawable.love_particle);
			}
			else
			{
				particleBitmaps[0]= BitmapFactory.decodeResource(getResources(), R.drawable.star_particle);
				particleBitmaps[1]= BitmapFactory.decodeResource(getResources(), R.drawable.star_particle);
				particleBitmaps[2]= BitmapFactory.decodeResource(getResources(), R.drawable.star_particle);
				particleBitmaps[3]= BitmapFactory.decodeResource(getResources(), R.drawable.star_particle);
			}
			
			SunsetClock.particleWidth = particleBitmaps[0].getWidth();
			SunsetClock.particleHeight = particleBitmaps[0].getHeight();
		}
		
		/**
		 * Decodes at roughly the longer screen side and then scales to the screen. The draw
		 * position is recomputed from the scroll offsets because the bitmap size may have changed.
		 */
		private void loadBackground()
		{
			if(backgroundPath != null)
			{
                background = BitmapLoader.decodeSampledBitmap(getApplicationContext(), backgroundPath,
                		Math.max(screenWidth, screenHeight));
                
                if(background != null)
                background = scaleToScreen(background);
                
                if(background != null)
                {
		    		// With an offset of 0.5, a 1080-wide screen and a 3840-wide bitmap,
		    		// backgroundX = 0.5 * (1080 - 3840) = -1380.
		    		backgroundX = (int)(offsetX * (screenWidth - background.getWidth()));
			    	backgroundY = (int)(offsetY * (screenHeight - background.getHeight()));
                }
			}
			else
			{
				background = null;
			}
		}

		/**
		 * Between distances 51 and 107, a spark fades by 25.5 (a tenth of 255) on every 2nd, 3rd,
		 * 4th or 5th distance for variants 0-3. A lower variant therefore fades sooner. A
		 * spark that reaches alpha 0 moves to spentSparks but is still drawn once this frame.
		 */
		private void drawSparks(Canvas canvas) {
			
			if(touchMode)
			{
				try
				{
					for(int i = 0; i < sparks.size(); i++) 
					{
						WanderParticle spark = sparks.get(i);
			    		spark.advance();
			    		
			    		if(spark.distance < 108 && spark.distance > 50)
			    		{
			    			if(spark.variant == 3)
			    			{
			    				if(spark.distance % 5 == 0)
			    					spark.alpha -= 25.5;
			    			}
			    			else if(spark.variant == 2)
			    			{
			    				if(spark.distance % 4 == 0)
			    					spark.alpha -= 25.5;
			    			}
			    			else if(spark.variant == 1)
			    			{
			    				if(spark.distance % 3 == 0)
			    					spark.alpha -= 25.5;
			    			}
			    			else if(spark.variant == 0)
			    			{
			    				if(spark.distance % 2 == 0)
			    					spark.alpha -= 25.5;
			    			}
			    			
			    			if(spark.alpha <= 0)
			    			{
			    				
					    		try
					    		{
				    				spentSparks.add(sparks.remove(i--));
					    		}
					    		catch(Exception e){e.printStackTrace();}
			    			}
			    		}
			    		
			    		paint.setAlpha((int)spark.alpha);
			    		canvas.drawBitmap(particleBitmaps[spark.variant], spark.posX - 10, spark.posY - 10, paint);
					}
				}
				catch(Exception e){e.printStackTrace();}
			}
			else if(sparks.size() > 0)
			{
				// Empties the list, since every element is in the argument.
				sparks.removeAll(sparks);
				System.gc();
			}
		}
		
		private void setBackground(String path)
		{
	        backgroundPath = path;
	        System.gc();
	        loadBackground();
		}
		
		/**
		 * Black is filled only when no background path is set. Otherwise the bitmap is expected to
		 * cover the canvas.
		 */
		private void drawBackground(Canvas canvas)
		{			
			// If we want a background, but don't have one, try making one.
			if(backgroundPath != null)
			{
				if(background == null)
		        	loadBackground();
			}
			else
			{
				// So if we don't want a background, just paint it black.
				canvas.drawColor(Color.BLACK);
			}
			
			// Load the chosen background once per session, unless this is the preview.
			
            if(!backgroundLoaded) 
            {
            	// In the preview, backgroundLoaded stays false, so this check runs on every frame.
            	if(!isPreview())
            	{
		    		setBackground(backgroundPref);
		    		loadBackground();
		    		backgroundLoaded = true;
            	}
            }
			
            // Draw the background on the canvas at the position based on the scroll offset.
            
			if(background != null)
			{
				// Rescaled each frame because screenHeight is refreshed from the canvas on every
				// frame.
				background = scaleToScreen(background);
				
				canvas.drawBitmap(background, backgroundX, backgroundY, bitmapPaint);
			}
		}

		/**
		 * One star is added per frame while there are at most 25, so the count stops at 26.
		 * Random.nextInt needs screenWidth above 0, which onSurfaceCreated sets.
		 */
		void drawFrame() 
		{

			if(visible)
			{
				
				if(SunsetClock.starMode)
					if(stars.size() <= 25)
						stars.add(new SteeringParticle(new Random().nextInt(screenWidth),
								-particleBitmaps[0].getHeight()));
	
				final SurfaceHolder holder = getSurfaceHolder();
				Canvas canvas = null;
				try {
	
					canvas = holder.lockCanvas();
	
					if (canvas != null) 
					{		
						// Only the height is refreshed here; the width comes from
						// onSurfaceCreated.
						screenHeight = canvas.getHeight();
						drawBackground(canvas);
						drawSparks(canvas);
						drawStars(canvas);
					}
				} 
				catch (Exception e) {e.printStackTrace();}
				finally
				{
					if (canvas != null) 
					{
						try
						{
							holder.unlockCanvasAndPost(canvas);
							// Scheduled only after a successful post. A null canvas or an
							// invisible wallpaper stops the loop.
							handler.sendEmptyMessageDelayed(0, frameDelay);
						}
						catch(Exception e){e.printStackTrace();}
					}
				}
			}
		}
		
		SunsetEngine()
		{
			// Holds until onCreate reads the "sparks" preference.
			sparkStyle = "1";
	    	setTouchEventsEnabled(true);
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) 
		{
			super.onCreate(surfaceHolder);
			
			// Create and start the preference listener.
			
	        prefs = PreferenceManager.getDefaultSharedPreferences(SunsetClock.this);
	        prefs.registerOnSharedPreferenceChangeListener(this);
	        
	        leafEnabled = prefs.getBoolean("leaf_enable", true);
	        
	        // This is about bitmap anti-alias & filtering!!
	        
	        bitmapPaint = new Paint();
	        bitmapPaint.setAntiAlias(true);
	        bitmapPaint.setFilterBitmap(true);
			
	    	gestureDetector = new GestureDetector(this);
	    	sparkStyle = prefs.getString("sparks", "1");
	    	
	    	touchMode = prefs.getBoolean("touch", true);
	    	starMode = prefs.getBoolean("stars", false);
	    	
	    	// This overrides the "stars" value just read, so the two modes start out opposite.
	    	if(touchMode)
	    		starMode = false;
	    	else
	    		starMode = true;
	    	
			loadParticleBitmaps(sparkStyle);
			this.paint = new Paint();
			backgroundPref = prefs.getString("bgImagePref", null);
			setTouchEventsEnabled(true);
		}
		
		@Override
		public void onDestroy() {
			// Drops queued frames so no frame draws after the engine is gone.
			handler.removeMessages(0);
			PreferenceManager.getDefaultSharedPreferences(SunsetClock.this)
		        .unregisterOnSharedPreferenceChangeListener(this);
			System.gc();
			super.onDestroy();
		}

		/**
		 * A hidden star whose centre lies within 80 px of the touch on both axes becomes visible.
		 * From then on, drawStars steers it toward the touch point instead of letting it drift.
		 */
		public boolean onDown(MotionEvent e)
		{
			touchX = e.getX();
			touchY = e.getY();
			
			if(starMode)
				for(int i = 0; i < stars.size(); i++)
				{
					SteeringParticle star = stars.get(i);
					
					float starCenterX = star.getPosX() + (float)particleBitmaps[0].getWidth() / 2;
					float starCenterY = star.getPosY() + (float)particleBitmaps[0].getHeight() / 2;
					
					
					// Touch star here.
					
					if(!star.isVisible())
					{
						if(Math.abs((starCenterX) - touchX) <= (80) &&
								Math.abs((starCenterY) - touchY) <= (80) &&
								starCenterX != touchX)
						{
								star.setVisible(true);
						}
					}
				}
			
			return true;
		}
		
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			return false;
		}
		public void onLongPress(MotionEvent e)
		{
		}
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			return false;
		}
		public void onShowPress(MotionEvent e)
		{
			
		}
		public boolean onSingleTapUp(MotionEvent e)
		{			
			return false;
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
	        super.onSurfaceChanged(holder, format, width, height);
	        System.gc();
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{
	        super.onSurfaceCreated(holder);
			
	        super.onSurfaceCreated(holder);
	        
	        System.gc();
	        Canvas canvas = null;
			try
			{
				// The canvas is locked only to read the surface size. Posting it and sending
				// message 0 starts the frame loop. If lockCanvas returns null, the size stays
				// unset and the loop is not started here.
				canvas = holder.lockCanvas();
				screenWidth = canvas.getWidth();
				screenHeight = canvas.getHeight();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(canvas != null)
					try
					{
						holder.unlockCanvasAndPost(canvas);
						handler.sendEmptyMessage(0);
					}
					catch(IllegalArgumentException e)
					{e.printStackTrace();}
			}
		}
			
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			handler.removeMessages(0);
			super.onSurfaceDestroyed(holder);
			System.gc();
		}

		/**
		 * Every touch event, moves included, adds sparks. It adds 5 when spentSparks is empty, 4
		 * when it holds one, and 3 otherwise, discarding those spent entries.
		 */
		@Override
		public void onTouchEvent(MotionEvent event)
		{
			super.onTouchEvent(event);
			
	        gestureDetector.onTouchEvent(event);
	        
	        if(touchMode)
	        {
	        	// Drop up to 2 spent sparks and add the rest of 5 new sparks at the touch point.
	        	
	        	int sparksAllowed = 5;
	        	int sparksRemove = 0;
	        	
	        	if(spentSparks.size() > 1)
	        		sparksRemove = 2;
	        	else
	        		sparksRemove = spentSparks.size();
	        	
	        	for(int j = 0; j < sparksRemove; j++)
		    		spentSparks.remove(0);
	    		
	    		for(int i = 0; i < sparksAllowed - sparksRemove; i++)
	    			sparks.add(new WanderParticle((int) event.getX(), (int) event.getY()));
	        }
	        else
	        {
	        	try
	        	{
	        		if(sparks.size() > 0)
	        			sparks.removeAll(sparks);
	        	}
	        	catch(Exception e){e.printStackTrace();}
	        }
			
			// Updated after the gesture detector runs, so steered stars follow the latest finger
			// position.
			touchX = event.getX();
			touchY = event.getY();
			
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			this.visible = visible;
			// Becoming visible reloads the background and restarts the frame loop, dropping a
			// frame already queued so that one loop runs. Hiding stops the loop.
			if (visible)
			{
				setBackground(backgroundPref);
				loadBackground();
				handler.removeMessages(0);
				handler.sendEmptyMessage(0);
			}
			else
			{
				handler.removeMessages(0);
				System.gc();
			}
		}

		
		/**
		 * The new offsets apply at once if a background exists; otherwise loadBackground uses them
		 * later.
		 */
		@Override
	    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
	            float yOffsetStep, int xPixelOffset, int yPixelOffset)
	    {
	    	offsetX = xOffset;
	    	offsetY = yOffset;
	    	
			if(background != null)
			{	    	
				backgroundX = (int)(offsetX * (screenWidth - background.getWidth()));
				backgroundY = (int)(offsetY * (screenHeight - background.getHeight()));
			}
			
	        super.onOffsetsChanged(xOffset, yOffset,
	                xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
	    }
		
		/**
		 * "sparks" reloads the bitmaps and clears the particles, then returns at the final else.
		 * "touch" and "stars" set both modes opposite each other and clear the particles. Any
		 * other key is ignored.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
	    	
	    	if(key.equals("sparks"))
	    	{
	    		sparkStyle = sharedPreferences.getString(key, "1");
	    		loadParticleBitmaps(sparkStyle);
	    		
	    		this.stars.clear();
	    		this.sparks.clear();
	    	}
	    	
	    	if(key.equals("touch"))
	    	{
	    		touchMode = sharedPreferences.getBoolean(key, true);
	    		
	    		if(touchMode)
					starMode = false;
	    		else
	    			starMode = true;
	    	}
	    	else if(key.equals("stars"))
	    	{
	    		// This local shadows the static field, which is why the field is qualified below.
	    		boolean starMode = sharedPreferences.getBoolean(key, true);
	    		
	    		if(!starMode)
	    		{
	    			touchMode = true;
	    			SunsetClock.starMode = false;
	    		}
	    		else
	    		{
	    			touchMode =false;
	    			SunsetClock.starMode = true;
	    		}
	    		
	    	}
	    	else return;
			
			this.stars.clear();
			this.sparks.clear();
		}
		
	}
}
