package telnovik.FancyChessLite;

import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game in Robolectric, its host here: mvn -B test -Dtest=GameLauncher -Drobolectric.logging=stdout
 * It plays the system's part and the GL thread's, and prints each GL call the renderer makes.
 */
@RunWith( RobolectricTestRunner.class )
public class GameLauncher {

	@Test
	public void Run() throws Exception {
		ActivityController<GameEngineActivity> controller = Robolectric.buildActivity( GameEngineActivity.class ).setup();
		controller.windowFocusChanged( true );

		GameGLSurfaceView view = (GameGLSurfaceView) ( (ViewGroup) controller.get().findViewById( android.R.id.content ) ).getChildAt( 0 );
		GL10 gl = (GL10) Proxy.newProxyInstance( GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			( proxy, method, args ) -> { System.out.println( "GL: " + method.getName() + " " + Arrays.toString( args ) ); return null; } );
		view.m_Renderer.onSurfaceCreated( gl, null );
		view.m_Renderer.onSurfaceChanged( gl, view.getWidth(), view.getHeight() );
		for ( int nFrame = 0; nFrame < 5; nFrame++ )  {
			view.m_Renderer.onDrawFrame( gl );
			Thread.sleep( 16 );
		}
		// The update loop runs on for about a second
		Thread.sleep( 1000 );

		controller.pause().stop().destroy();
	}
}
