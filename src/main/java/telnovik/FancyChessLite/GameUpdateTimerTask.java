package telnovik.FancyChessLite;

import android.content.res.AssetManager;

import java.util.ArrayList;

/**
 * The GameUpdateTimerTask runs the game Loop on its own thread.
 */
public class GameUpdateTimerTask implements Runnable {

	/**
	 * Called on this task's own thread, not the GL rendering thread.
	 */
	public native int Loop( AssetManager am, float fElapsedTimeSec );

	private volatile boolean m_bLoop;
	private boolean m_bLastLoopTimeSet = false;
	private long m_nLastLoopTime = 0;
	
	// Used to set up the rolling average over the last 10 updates.
	float m_fMovingDeltaTotal ;
	ArrayList<Float> m_MovingDeltas = new ArrayList<Float>();

	GameUpdateTimerTask()  {
	}

	/**
	 * This will create a new thread and the run method will be executed on it.
	 */
	public void StartThread()  {
		// Each call starts another thread running this same object, and those threads share its
		// fields.
		m_bLoop = true;
		Thread gameThread = new Thread( this );
		gameThread.start();
	}

	public void StopThread()  {
		// Only clears the flag. run exits after its current Loop call returns, and the thread is
		// not joined.
		m_bLoop = false;
	}

	@Override
	public void run() {

		while ( m_bLoop ) {

			float fDelta;
			
			// Set the initial delta to be 60Hz and fill this in as the assumed averages
			// for the filtered moving average too.
			if ( !m_bLastLoopTimeSet )  {
				// Same seeding as the renderer: the first pass assumes 0.016 s, and the ten-slot
				// window starts full.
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
				fDelta = ( nCurrentTime - m_nLastLoopTime ) / 1.0E9f;
				m_nLastLoopTime = nCurrentTime;
			}

			// Place the current delta into the moving average and remove the
			// first which happens to be the oldest.
			m_MovingDeltas.add( fDelta );
			float fOldestDelta = m_MovingDeltas.remove( 0 );
			m_fMovingDeltaTotal = m_fMovingDeltaTotal - fOldestDelta + fDelta;
			float fMovingAverageDelta = m_fMovingDeltaTotal / 10.0f;

			// There is no sleep between passes, so the update rate depends on how long Loop takes.
			Loop( GameEngineActivity.m_AssetManager, fMovingAverageDelta );
		}
	}
}
