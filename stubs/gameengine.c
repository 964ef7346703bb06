/*
 * Stand-in for the native engine library "gameengine" (game logic, OpenGL renderer and sound),
 * which is not rebuilt here. Each entry point that the Java classes declare logs its name and
 * arguments (the AssetManager aside) through android.util.Log.i, tag "gameengine", and returns 0.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <time.h>

static jint LogLine( JNIEnv *env, const char *szFormat, ... ) {
	char szLine[ 1024 ];
	va_list args;
	va_start( args, szFormat );
	vsnprintf( szLine, sizeof( szLine ), szFormat, args );
	va_end( args );

	jclass logClass = (*env)->FindClass( env, "android/util/Log" );
	jmethodID logInfo = (*env)->GetStaticMethodID( env, logClass, "i", "(Ljava/lang/String;Ljava/lang/String;)I" );
	(*env)->CallStaticIntMethod( env, logClass, logInfo, (*env)->NewStringUTF( env, "gameengine" ), (*env)->NewStringUTF( env, szLine ) );
	return 0;
}

JNIEXPORT jint JNICALL Java_telnovik_FancyChessLite_GameEngineActivity_Startup( JNIEnv *env, jobject obj, jobject am, jstring apkPath, jint nDeviceWidth, jint nDeviceHeight, jint nScreenWidth, jint nScreenHeight ) {
	const char *szAPKPath = (*env)->GetStringUTFChars( env, apkPath, NULL );
	LogLine( env, "Startup %s %d %d %d %d", szAPKPath, nDeviceWidth, nDeviceHeight, nScreenWidth, nScreenHeight );
	(*env)->ReleaseStringUTFChars( env, apkPath, szAPKPath );
	return 0;
}

// An entry point without arguments logs its name alone
#define NAME_ONLY_ENTRY( strClass, strName ) \
	JNIEXPORT jint JNICALL Java_telnovik_FancyChessLite_##strClass##_##strName( JNIEnv *env, jobject obj ) { return LogLine( env, #strName ); }

NAME_ONLY_ENTRY( GameEngineActivity, Shutdown )
NAME_ONLY_ENTRY( GameEngineActivity, ShutdownRender )
NAME_ONLY_ENTRY( GameEngineActivity, PauseSound )
NAME_ONLY_ENTRY( GameEngineActivity, ResumeSound )
NAME_ONLY_ENTRY( GameRenderer, InitRender )
NAME_ONLY_ENTRY( GameRenderer, ChangedRender )

JNIEXPORT jint JNICALL Java_telnovik_FancyChessLite_GameRenderer_LoopRender( JNIEnv *env, jobject obj, jfloat fElapsedTime ) {
	return LogLine( env, "LoopRender %f", fElapsedTime );
}

JNIEXPORT jint JNICALL Java_telnovik_FancyChessLite_GameUpdateTimerTask_Loop( JNIEnv *env, jobject obj, jobject am, jfloat fElapsedTimeSec ) {
	// One update's work: 10 ms, so that the loop, which calls without a pause, does not flood the log.
	struct timespec work = { 0, 10000000 };
	LogLine( env, "Loop %f", fElapsedTimeSec );
	nanosleep( &work, NULL );
	return 0;
}

JNIEXPORT jint JNICALL Java_telnovik_FancyChessLite_GameGLSurfaceView_SendMotionEventData( JNIEnv *env, jobject obj, jint nMotionType, jint nPointerID, jfloat fX, jfloat fY ) {
	return LogLine( env, "SendMotionEventData %d %d %f %f", nMotionType, nPointerID, fX, fY );
}
