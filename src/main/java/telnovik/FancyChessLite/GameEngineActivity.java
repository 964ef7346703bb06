package telnovik.FancyChessLite;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Display;

/**
 * The GameEngineActivity class handles the lifecycle of the program.
 */
public class GameEngineActivity extends Activity {
	 
	/**
	 * Native entry points implemented in the "gameengine" library, which onCreate loads before the
	 * first call.
	 */
	public native int    Startup(   AssetManager am, String apkPath, int deviceWidth, int deviceHeight, int nScreenWidth, int nScreenHeight );
	public native int    Shutdown();
	public native int    ShutdownRender();
	public native int    PauseSound();
	public native int    ResumeSound();
	
    public static AssetManager m_AssetManager;
    
	// This is the GLSurfaceView subclass that contains the rendering surface
	private GameGLSurfaceView m_GLView;
	
	// Task that runs the primary game update loop on its own thread
	private GameUpdateTimerTask m_GameUpdateTimerTask;
    private boolean m_bHasFocus;

	/**
	 * The engine is started and the surface is set as the screen content.
	 */
	@Override 
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// When the window first starts, set it to be in focus
		m_bHasFocus = true;
		
	    // Make the asset manager reference availible to all classes.
	    m_AssetManager = getAssets();

		ApplicationInfo ai;
		PackageManager pm = getPackageManager();
		String strAPKPath ="";
		try {
		    // Looks up this app's own APK path; if the lookup fails, the RuntimeException stops
		    // onCreate before Startup can run without a path.
		    ai = pm.getApplicationInfo( "telnovik.FancyChessLite", 0);
		    strAPKPath = ai.sourceDir;
		} 
		catch( final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException( "Attempt to find APK path failed" );
		}
		
		// load the library 
		System.loadLibrary( "gameengine" );
		
		// Get and set the current display dimensions
		Display display = getWindowManager().getDefaultDisplay();
		int nDeviceWidth = display.getWidth();
		int nDeviceHeight = display.getHeight();

		// Logical screen size the engine renders at
		int nScreenWidth = 480;
		int nScreenHeight = 320;
		// Passes both the physical display size and the fixed 480x320 logical size. Startup
		// returns before the GL view is created, so renderer callbacks always follow it.
		Startup( m_AssetManager, strAPKPath, nDeviceWidth, nDeviceHeight, nScreenWidth, nScreenHeight );
		
	    // Create the OpenGL view and set it as the content
		m_GLView = new GameGLSurfaceView( getApplication() );
	    setContentView( m_GLView );
	}

	
	@Override 
	public void onWindowFocusChanged(boolean hasFocus) {  
	    
		// Sound only resumes here when focus comes back; pausing is left to onPause.
		m_bHasFocus = hasFocus;
		if ( m_bHasFocus )
			ResumeSound();
	  
		super.onWindowFocusChanged(hasFocus); 
	}

	@Override 
	protected void onResume () { 	

		// onResume can run before the window regains focus. In that case onWindowFocusChanged
		// resumes the sound instead.
		if ( m_bHasFocus )
			ResumeSound();

		// Each resume creates a new task and thread, because onPause stopped the previous loop.
		m_GameUpdateTimerTask = new GameUpdateTimerTask();
		m_GameUpdateTimerTask.StartThread();
		
		m_GLView.onResume();
		super.onResume();
	}

	@Override 
	protected void onPause() {
		PauseSound();
		m_GLView.onPause();
		m_GameUpdateTimerTask.StopThread();
		super.onPause();
	}
	
	@Override 
	protected void onStop() {
	
		super.onStop();
	}

	@Override 
	protected void onRestart() {

		super.onRestart();
	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		// Shutdown is called before ShutdownRender, and both run after super.onDestroy.
		Shutdown();
		ShutdownRender();
	}
}
