package telnovik.FancyChessLite;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The GameGLSurfaceView is a subclass of the GLSurfaceView that will contain
 * the OpenGL rendering surface and receive Touch Events.
 */
class GameGLSurfaceView extends GLSurfaceView {

	// Refernece to the class that will perform rendering
	GameRenderer m_Renderer;    
	
	// Simple Constructor
	public GameGLSurfaceView(Context context){
		super( context );
		
        // Tell the surface view we want to create an OpenGL ES 2.0-compatible
        // context, and set an OpenGL ES 2.0-compatible renderer.
        setEGLContextClientVersion(2);
		
        // Setup the data for the renderer
	    m_Renderer = new GameRenderer();    
        setRenderer( m_Renderer );
        // In continuous mode onDrawFrame runs every frame, so the renderer's delta timing covers
        // each frame.
        setRenderMode( GLSurfaceView.RENDERMODE_CONTINUOUSLY );
	}

	@Override 
	public boolean onTouchEvent( final MotionEvent event ) {
		
		// The ACTION format contains both the action id and Pointer Index of the ACTION.
		int nAction = event.getActionMasked();
		
		// Motion types sent to the engine: 1 = down, 2 = move, 3 = up
		if ( (nAction == MotionEvent.ACTION_DOWN) || (nAction == MotionEvent.ACTION_POINTER_DOWN) )  {
			// For DOWN and POINTER_DOWN only the pointer at the action index changed, so only that
			// pointer is sent. For ACTION_DOWN this index is 0.
			final int nActionIndex = event.getActionIndex();
			// Within a gesture the ID, not the index, identifies the same pointer from event to
			// event.
			final int nPointerID = event.getPointerId( nActionIndex );
			final float fXPos = event.getX( nActionIndex );
			final float fYPos = event.getY( nActionIndex );
			SendMotionEventData( 1, nPointerID, fXPos, fYPos );
		}
		else if ( nAction == MotionEvent.ACTION_MOVE )  {
			// MOVE events carry no action index, so every active pointer is sent as type 2,
			// including pointers that did not move.
			final int nTotalPointers = event.getPointerCount();
			for ( int nCurrentPointer = 0; nCurrentPointer < nTotalPointers; nCurrentPointer++ )  {
				final float fXPos = event.getX( nCurrentPointer );
				final float fYPos = event.getY( nCurrentPointer );
				final int nPointerID = event.getPointerId( nCurrentPointer );
				SendMotionEventData( 2, nPointerID, fXPos, fYPos );
			}
		}
		else if ( (nAction == MotionEvent.ACTION_UP) || (nAction == MotionEvent.ACTION_POINTER_UP) )  {
			final int nActionIndex = event.getActionIndex();
			final int nPointerID = event.getPointerId( nActionIndex );
			final float fXPos = event.getX( nActionIndex );
			final float fYPos = event.getY( nActionIndex );
			SendMotionEventData( 3, nPointerID, fXPos, fYPos );
		}
		
	    // Returns true for every event so the view keeps receiving the rest of the gesture.
	    return true;
	}
	
	public native int SendMotionEventData( final int nMotionType, final int nPointerID, final float fX, final float fY );
}
