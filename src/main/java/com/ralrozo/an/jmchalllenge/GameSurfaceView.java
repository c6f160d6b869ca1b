package com.ralrozo.an.jmchalllenge;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * Sets up OpenGL ES 2.0 and renders continuously. Each new view replaces the static renderer, so
 * the most recent view owns it.
 */
public class GameSurfaceView extends GLSurfaceView {
	 private final IGT_GameActivity activity;
		    
	    public GameSurfaceView(IGT_GameActivity activity,Context context) {
	        super(context);
	        this.activity = activity;

//	      Create an OpenGL ES 2.0 context
	        setEGLContextClientVersion(2);
	        IGT_GameActivity.renderer = new GameRenderer();
	       
	        // Set the Renderer for drawing on the GLSurfaceView
	        setRenderer(IGT_GameActivity.renderer);

	        // Render the view continuously
	        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	   }

	 /**
	  * Every touch is passed to the renderer on the UI thread and reported as consumed.
	  */
	 @Override 
     public boolean onTouchEvent(MotionEvent e) {
         // MotionEvent reports input details from the touch screen
         // and other input controls; all of them go to the renderer.
          
         activity.renderer.onTouchEvent(e);
             
			 
    return true;
	 }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException during dispatch is logged and the event is dropped, so the
        // app does not crash.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
 
	 
}
