package telnovik.FancyChessLite;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The primary renderer that starts up OpenGL features, and updates.
 */
class GameRenderer implements GLSurfaceView.Renderer {
    
	public native int InitRender();
	public native int ChangedRender();
	public native int LoopRender( float fElapsedTime );
	
	private boolean m_bLastLoopTimeSet = false;
	private long m_nLastLoopTime = 0;
	
	// Used to set up the rolling average over the last 10 frames.
	float m_fMovingDeltaTotal ;
	ArrayList<Float> m_MovingDeltas = new ArrayList<Float>();

	public void onDrawFrame( final GL10 gl ) {
		
		float fDelta;
		
		// Set the initial delta to be 60Hz and fill this in as the assumed averages
		// for the filtered moving average too.
		if ( !m_bLastLoopTimeSet )  {
			// The first frame has no previous timestamp, so it assumes 0.016 s. The window is
			// prefilled with ten copies so the average starts at 0.016 instead of ramping up from
			// zero.
			fDelta = 0.016f;

			m_bLastLoopTimeSet = true;
			m_nLastLoopTime = System.nanoTime();
			m_fMovingDeltaTotal = fDelta * 10;
			for ( int nIndex = 0; nIndex < 10; nIndex++ )  {
				m_MovingDeltas.add( fDelta );
			}
		}
		else {
		
			// Determine the current delta of this frame from the last frame
			long nCurrentTime = System.nanoTime(); 
			// Nanoseconds to seconds, e.g. 33,000,000 ns gives 0.033 s.
			fDelta = (nCurrentTime - m_nLastLoopTime) / 1.0E9f;
			m_nLastLoopTime = nCurrentTime;
		}
		
		// Place the current delta into the moving average and remove the
		// first which happens to be the oldest.
		m_MovingDeltas.add( fDelta );
		// The window always holds exactly ten deltas: one is added and the oldest is removed.
		float fOldestDelta = m_MovingDeltas.remove( 0 );
		// Example: total 0.16, oldest 0.016, new 0.033 gives 0.177, so the average is 0.0177 s.
		m_fMovingDeltaTotal = m_fMovingDeltaTotal - fOldestDelta + fDelta;
		float fMovingAverageDelta = m_fMovingDeltaTotal / 10.0f;
		
		LoopRender( fMovingAverageDelta );
	}

	/**
	 * Called when the window is resized.
	 */
	@Override 
	public void onSurfaceChanged( final GL10 gl, int nWidth, int nHeight ) {  
		// The viewport matches the actual surface size in pixels before the engine is told of the
		// change.
		gl.glViewport( 0, 0, nWidth, nHeight );
	    ChangedRender();
	} 
	
	/**
	 * Called when a new OpenGL surface created.
	 */
	@Override 
	public void onSurfaceCreated( final GL10 gl, final EGLConfig config ) {
	    InitRender();
	}
}
