package com.briviro.memorygame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * @Class Name		DownloadManager.java
 * @Description		This class will download the complete image to SD Card
 *
 */
final class DownloadManager {
	
	/*
	 * It will notify the user about the status 
	 */
	private static Context 		mContext;
	/**
	 * These hold the last values passed to processImage. backToGame reads them later.
	 */
	private static Button 		sRestartButton;
	private static ImageView 	sCompleteImageView;
	
	/**
	 * Created when the class loads, so it is bound to the looper of the thread that first uses the
	 * class.
	 */
	public static Handler mHandler = new Handler();
	/**
	 * 
	 * @param context
	 */
	public static void processImage(Context context, int imgResId, int imgNo, Button restartBtn, ImageView completedImage) {
		
		// The restart button stays disabled until backToGame clicks it. Each branch below posts
		// backToGame: after 2.5 s when the file exists or storage is unusable, or after 2 s once
		// saving ends.
		mContext 			= context;
		sRestartButton		= restartBtn;
		sCompleteImageView	= completedImage;
	    /*
	     * Initially set the completed image to in-visible
	     */
	    sCompleteImageView.setVisibility(View.INVISIBLE);
		/*
		 * Disable the restart button
		 */
		sRestartButton.setEnabled(false);	
	    /*
	     * Check that the external storage is writable
	     */
	    if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
	    	 /*
	         * Image Name
	         */	    	
		    String name = "MAAYA_SAKAMOTO_" + imgNo + ".jpg";
		    /*
		     * Storage Path
		     */		    
		    String path = Environment.getExternalStorageDirectory().toString() + "/Pictures";
		    /*
		     * Create full path
		     */	    
		    File mediaFile 	= new File(path, name);    
		    // The Pictures directory, created when missing so the file can be opened inside it.
		    File mediaDir = new File(path);
		    
		    if (!mediaDir.exists()) {
		    	mediaDir.mkdirs();
		    }
		    // An existing file with the same image number is never overwritten.
		    if (mediaFile.exists()) {
		    	Toast.makeText(mContext, mContext.getResources().getString(R.string.image_exist), Toast.LENGTH_SHORT).show();
		    	mHandler.postDelayed(backToGame, 2500);
		    } else {
		    	cropBitmap(imgResId, mediaFile);			    
		    }
	    } else {
	    	Toast.makeText(mContext, mContext.getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
	    	mHandler.postDelayed(backToGame, 2500);
	    }
	}
	
	/**
	 * 
	 * @param res
	 * @param mediaFile
	 */
	private static void cropBitmap(int res, File mediaFile) {	
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		// The target is twice the display width by its height. For example, a 480x800 display
		// gives 960x800, an aspect of 1.2.
		int destWidth	= display.getWidth()*2;
		int destHeight	= display.getHeight();
		Bitmap bitmap 	= BitmapFactory.decodeResource(mContext.getResources(), res);
	    /*
	     * Calculates aspect ratio
	     */
	    int bitmapWidth			= bitmap.getWidth();
	    int bitmapHeight		= bitmap.getHeight();
	    double bitmapAspect 	= (double) bitmapWidth / bitmapHeight;
	    /*
	     * Calculates aspect ratio
	     */
	    double destAspect		= (double) destWidth / (double) destHeight;
	    /*
	     * Creates an equivalent image
	     */
	    double equivalentWidth 	= 0.0D;
	    double equivalentHeight = 0.0D;
	    int xoffset 			= 0;
	    int yoffset 			= 0;
	    /*
	     * Check the best offset
	     */
	    if (destAspect > bitmapAspect) {
	    /*
	     * The destination is wider than the bitmap: keep the
	     * full width and take the height matching the
	     * destination aspect
	     */
      	equivalentWidth 	= bitmapWidth;
        // The product is computed in int and truncated before widening. For example, a 1000x1000
        // bitmap with a 960x800 target gives 1000*800/960 = 833, and a yoffset of (1000-833)/2 =
        // 83.
        equivalentHeight 	= bitmapWidth * destHeight / destWidth;
        /*
         * Calculates the x/y offset, to crop only the
         * vertical axis. 
         * The horizontal axis is kept unchanged
         */
        xoffset = 0;
        yoffset = (int) ((bitmapHeight - equivalentHeight) / 2D);
	    } else {
	      /*
	       * The destination is narrower than the bitmap: keep the
	       * full height and take the width matching the
	       * destination aspect
	       */
	      equivalentWidth 	= bitmapHeight * destWidth / destHeight;
	      // For example, a 2000x1000 bitmap with a 960x800 target gives 1000*960/800 = 1200 wide,
	      // and an xoffset of (2000-1200)/2 = 400.
	      equivalentHeight 	= bitmapHeight;
	      /*
	       * Calculates the x/y offset, to crop only the
	       * horizontal axis
	       * The vertical axis is kept unchanged
	       */
	      xoffset = (int) ((bitmapWidth - equivalentWidth) / 2D);
	      yoffset = 0;
	    }
	    
	    // One axis is kept whole and the other is shorter than the bitmap, so the crop rectangle
	    // always lies inside it.
	    Bitmap resized = Bitmap.createBitmap(bitmap, xoffset, yoffset, (int) equivalentWidth, (int) equivalentHeight);
	    /*
	     * Save the cropped image
	     */
	    saveToExternal(resized, mediaFile);
	}
	
	/* Checks if external storage is available for read and write */
	private static boolean isExternalStorageAvailable() {
	    boolean externalStorageAvailable = false;
	    String state = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        externalStorageAvailable = true;
	    }
	    
	    return externalStorageAvailable;
	}
	
	/* Checks if external storage is mounted read-only */
	private static boolean isExternalStorageReadOnly() {
	    boolean externalStorageReadOnly = false;	    
	    String extStorageState = Environment.getExternalStorageState();	  

	    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
	        // We can only read the media
	    	externalStorageReadOnly = true;
	    }
	    
	    return externalStorageReadOnly;
	}
	
	/**
	 * 
	 * @param bmpToSave
	 * @param mediaFile
	 */
	private static void saveToExternal(Bitmap bmpToSave, File mediaFile) {
		// Saves at JPEG quality 100. The finally block runs even after an IOException: it asks the
		// media scanner for the file, shows the completed image, recycles the bitmap and schedules
		// the return to the game.
		OutputStream fOut = null;
		try { 
			fOut = new FileOutputStream(mediaFile);
			bmpToSave.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			Toast.makeText(mContext, "Error: " + e, Toast.LENGTH_LONG).show();
			// A failed write or flush skips the close above.
			try { if (fOut != null) fOut.close(); } catch (IOException ignored) { }
	    } finally {
	    	// MEDIA_MOUNTED is a protected broadcast from Android 4.4 on, so only a file scan is asked.
	    	mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mediaFile)));
	    	sCompleteImageView.setVisibility(View.VISIBLE);
	    	// The bitmap must not be used after this.
	    	bmpToSave.recycle();
	    	mHandler.postDelayed(backToGame, 2000);
	    }
	}
	
	/*
	 * Notifies the media storage
	 * Performs the restart button click
	 */
	public static Runnable backToGame = new Runnable() {
		// Asks the media scanner for the storage again, then clicks the restart button that
		// processImage disabled.
		public void run() {
			mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			sRestartButton.performClick();
		}
	};
}
