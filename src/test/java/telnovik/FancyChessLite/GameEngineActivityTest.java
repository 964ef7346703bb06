/*
 * Drives GameEngineActivity through Robolectric's ActivityController and checks what the engine
 * did by reading back the lines logged under the "gameengine" tag, in order. ContentView pulls the
 * GameGLSurfaceView out of the activity, so a test can call the view and its renderer directly,
 * playing the system's part and the GL thread's. Touch builds multi-pointer MotionEvents for those
 * calls. Within a test, lines pile up across its steps, so each assertion compares the whole
 * ordered list of matching lines.
 */
package telnovik.FancyChessLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each job of the game's shell, run through GameEngineActivity with the engine's stand-in, whose
 * lines are read back from the log.
 */
@RunWith( RobolectricTestRunner.class )
public class GameEngineActivityTest {

	// The engine's log lines that match strPattern, in order
	private static List<String> EngineLines( String strPattern ) {
		List<String> lines = new ArrayList<String>();
		for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag( "gameengine" ) )  {
			// String.matches must match the whole message, so "Shutdown.*" takes both "Shutdown"
			// and "ShutdownRender", and ".*Sound" takes only lines ending in Sound.
			if ( item.msg.matches( strPattern ) )
				lines.add( item.msg );
		}
		return lines;
	}

	private static GameGLSurfaceView ContentView( ActivityController<GameEngineActivity> controller ) {
		ViewGroup content = controller.get().findViewById( android.R.id.content );
		// The cast assumes the GL view is the content frame's first child and fails otherwise.
		return (GameGLSurfaceView) content.getChildAt( 0 );
	}

	// A motion event whose pointers have the ids 7, 3, ... at the given x, y pairs
	private static MotionEvent Touch( int nAction, float... fCoords ) {
		int nPointers = fCoords.length / 2;
		int[] nPointerIDs = new int[ nPointers ];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ nPointers ];
		for ( int nIndex = 0; nIndex < nPointers; nIndex++ )  {
			// Two pointers get ids 7 and 3, the second field of the expected SendMotionEventData
			// lines, so the engine is shown to get ids and not indexes.
			nPointerIDs[ nIndex ] = 7 - 4 * nIndex;
			coords[ nIndex ] = new MotionEvent.PointerCoords();
			coords[ nIndex ].x = fCoords[ 2 * nIndex ];
			coords[ nIndex ].y = fCoords[ 2 * nIndex + 1 ];
		}
		return MotionEvent.obtain( 0, 0, nAction, nPointers, nPointerIDs, coords, 0, 1.0f, 1.0f, 0, 0, 0, 0 );
	}

	@Test
	public void LaunchStartsEngineAndShowsGLView() {
		ActivityController<GameEngineActivity> controller = Robolectric.buildActivity( GameEngineActivity.class ).create();
		GameEngineActivity activity = controller.get();
		Display display = activity.getWindowManager().getDefaultDisplay();
		String strAPKPath = activity.getApplicationInfo().sourceDir;

		// Under Robolectric the package path ends in resources.ap_, and the Startup line must
		// carry that exact path.
		assertTrue( strAPKPath.endsWith( "resources.ap_" ) );
		assertEquals( Arrays.asList( "Startup " + strAPKPath + " " + display.getWidth() + " " + display.getHeight() + " 480 320" ), EngineLines( "Startup .*" ) );
		GameGLSurfaceView view = ContentView( controller );
		// The private field is read by reflection; 2 means an OpenGL ES 2.0 context was requested.
		assertEquals( 2, (int) ReflectionHelpers.getField( view, "mEGLContextClientVersion" ) );
		assertEquals( GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode() );
	}

	@Test
	public void UpdateLoopRunsFromResumeUntilPause() throws Exception {
		ActivityController<GameEngineActivity> controller = Robolectric.buildActivity( GameEngineActivity.class ).setup();
		// setup runs create, start and resume, and the 200 ms let the update thread run several
		// loops.
		Thread.sleep( 200 );
		controller.pause();
		// The Loop call under way may still finish
		Thread.sleep( 50 );
		List<String> loops = EngineLines( "Loop .*" );

		assertTrue( loops.size() > 2 );
		assertEquals( "Loop 0.016000", loops.get( 0 ) );
		Thread.sleep( 100 );
		// No new Loop lines after 100 more ms show that the pause stopped the loop.
		assertEquals( loops.size(), EngineLines( "Loop .*" ).size() );

		// A pause that comes before the new thread begins running still ends its loop
		GameUpdateTimerTask task = new GameUpdateTimerTask();
		// The stop flag is set before run begins; the 500 ms join timeout keeps a looping thread
		// from hanging the test.
		task.StopThread();
		Thread lateThread = new Thread( task );
		lateThread.start();
		lateThread.join( 500 );
		assertFalse( lateThread.isAlive() );
	}

	@Test
	public void RendererDrivesEngineAsGLThreadCallsIt() throws Exception {
		// Only create runs, so no update thread logs Loop lines among those read below.
		GameRenderer renderer = ContentView( Robolectric.buildActivity( GameEngineActivity.class ).create() ).m_Renderer;
		// Logs each GL call among the engine's lines, to show their order
		GL10 gl = (GL10) Proxy.newProxyInstance( GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			( proxy, method, args ) -> { Log.i( "gameengine", method.getName() + " " + Arrays.toString( args ) ); return null; } );

		renderer.onSurfaceCreated( gl, null );
		renderer.onSurfaceChanged( gl, 640, 400 );
		long nStart = System.nanoTime();
		renderer.onDrawFrame( gl );
		Thread.sleep( 50 );
		renderer.onDrawFrame( gl );
		float fMaxDelta = ( System.nanoTime() - nStart ) / 1.0E9f;

		List<String> lines = EngineLines( ".*" );
		// subList(1, 5) skips the Startup line that create logged first.
		assertEquals( Arrays.asList( "InitRender", "glViewport [0, 0, 640, 400]", "ChangedRender", "LoopRender 0.016000" ), lines.subList( 1, 5 ) );
		// The second frame, at least 50 ms on, moves the ten-frame average from 0.016 by a tenth of its delta
		float fAverage = Float.parseFloat( lines.get( 5 ).substring( "LoopRender ".length() ) );
		// Keeping nine tenths of 0.016 leaves 0.0144; a delta of at least 0.05 s adds at least
		// 0.005, and the time measured over both frames caps it. The 1.0E-5 allows for the six
		// printed decimals.
		assertTrue( fAverage >= 0.0144f + 0.005f - 1.0E-5f );
		assertTrue( fAverage <= 0.0144f + fMaxDelta / 10.0f + 1.0E-5f );
	}

	@Test
	public void TouchSendsEachPointerToEngine() {
		GameGLSurfaceView view = ContentView( Robolectric.buildActivity( GameEngineActivity.class ).create() );
		// This sets pointer index 1 in the action, so POINTER_DOWN and POINTER_UP name the pointer
		// with id 3.
		int nSecondIndex = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

		assertTrue( view.onTouchEvent( Touch( MotionEvent.ACTION_DOWN, 10, 20 ) ) );
		assertTrue( view.onTouchEvent( Touch( MotionEvent.ACTION_POINTER_DOWN | nSecondIndex, 10, 20, 30, 40 ) ) );
		assertTrue( view.onTouchEvent( Touch( MotionEvent.ACTION_MOVE, 11, 21, 31, 41 ) ) );
		assertTrue( view.onTouchEvent( Touch( MotionEvent.ACTION_POINTER_UP | nSecondIndex, 11, 21, 31, 41 ) ) );
		assertTrue( view.onTouchEvent( Touch( MotionEvent.ACTION_UP, 11, 21 ) ) );
		assertTrue( view.onTouchEvent( Touch( MotionEvent.ACTION_CANCEL, 12, 22 ) ) );

		// POINTER_DOWN and POINTER_UP send only the indexed pointer, MOVE sends every pointer, and
		// CANCEL sends nothing though it is still consumed.
		assertEquals( Arrays.asList(
			"SendMotionEventData 1 7 10.000000 20.000000",
			"SendMotionEventData 1 3 30.000000 40.000000",
			"SendMotionEventData 2 7 11.000000 21.000000",
			"SendMotionEventData 2 3 31.000000 41.000000",
			"SendMotionEventData 3 3 31.000000 41.000000",
			"SendMotionEventData 3 7 11.000000 21.000000" ), EngineLines( "SendMotionEventData .*" ) );
	}

	@Test
	public void SoundFollowsFocusAndLifecycle() {
		ActivityController<GameEngineActivity> controller = Robolectric.buildActivity( GameEngineActivity.class ).setup();
		// The expected list allows sound lines only for the first resume, this pause and resume,
		// the focus loss, the focus gain and the final pause, so the pause and resume while
		// unfocused must log nothing.
		controller.pause().resume();
		controller.windowFocusChanged( false );
		controller.pause().resume();
		controller.windowFocusChanged( true );
		controller.pause();

		assertEquals( Arrays.asList( "ResumeSound", "PauseSound", "ResumeSound", "PauseSound", "ResumeSound", "PauseSound" ),
			EngineLines( ".*Sound" ) );
	}

	@Test
	public void ShutdownStopsEngineThenRenderer() {
		Robolectric.buildActivity( GameEngineActivity.class ).setup().pause().stop().destroy();

		// The engine must shut down before the renderer.
		assertEquals( Arrays.asList( "Shutdown", "ShutdownRender" ), EngineLines( "Shutdown.*" ) );
	}
}
