/*
 * Reports the device's largest GL texture dimension. It creates a throwaway EGL display, config,
 * 4x4 pbuffer surface and context, makes them current, reads GL_MAX_TEXTURE_SIZE, then unbinds and
 * destroys them. API 17 and newer use EGL14 with an OpenGL ES 2 context, and older releases use
 * EGL10 with an ES 1 context and GLES10. The answer is kept in a static field so later calls skip
 * the EGL work; a failure is swallowed and yields 0.
 */
package com.mivorio.dev230101.app322635;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.Build;

import javax.microedition.khronos.egl.EGL10;

/** Queries the maximum GL texture size through a temporary offscreen EGL context and caches the result. */
public final class MaxTextureSize {
    /**
     * Zero means not yet known, and it stays zero after a failed query, so the next call tries
     * again.
     */
    private static int cachedMaxTextureSize;

    /**
     * Returns the cached size, or 0 when any step of the EGL query threw.
     */
    public static int getMaxTextureSize() {
        // Keep track of the max texture size:
        if (cachedMaxTextureSize == 0) {
            // Each failing step throws a RuntimeException that is caught below, which leaves the
            // cache at 0.
            try {
                int[] maxTextureSize = new int[1];

                // EGL14 exists only from API 17, so earlier devices take the EGL10 branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    EGLDisplay mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                    if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
                        throw new RuntimeException("eglGetDisplay failed");
                    }
                    // eglInitialize writes the major and minor EGL version into slots 0 and 1;
                    // they are not read afterwards.
                    int[] version = new int[2];
                    if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
                        throw new RuntimeException("eglInitialize failed");
                    }
                    // Configure EGL for offscreen rendering:
                    int[] attribList = {
                            EGL14.EGL_COLOR_BUFFER_TYPE,
                            EGL14.EGL_RGB_BUFFER,
                            EGL14.EGL_LEVEL,
                            0,
                            EGL14.EGL_RENDERABLE_TYPE,
                            EGL14.EGL_OPENGL_ES2_BIT,
                            EGL14.EGL_SURFACE_TYPE,
                            EGL14.EGL_PBUFFER_BIT,
                            EGL14.EGL_NONE
                    };
                    EGLConfig[] mEGLConfigs = new EGLConfig[1];
                    int[] numEglConfigs = new int[1];
                    // Asks for at most one matching config; the count written to numEglConfigs
                    // tells whether any matched.
                    EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, mEGLConfigs, 0, 1, numEglConfigs, 0);
                    if (numEglConfigs[0] == 0) {
                        throw new RuntimeException("chooseConfig failed");
                    }
                    EGLConfig mEGLConfig = mEGLConfigs[0];
                    // The surface only has to exist so a context can be made current; nothing is
                    // drawn, so 4x4 pixels is enough.
                    int[] surfaceAttribList = {
                            EGL14.EGL_WIDTH,
                            4,
                            EGL14.EGL_HEIGHT,
                            4,
                            EGL14.EGL_NONE
                    };
                    EGLSurface mEGLPbufferSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, surfaceAttribList, 0);
                    if (mEGLPbufferSurface == EGL14.EGL_NO_SURFACE) {
                        throw new RuntimeException("eglCreatePbufferSurface failed");
                    }
                    // Requests an ES 2 context to match the EGL_OPENGL_ES2_BIT asked for in the
                    // config.
                    int[] contextAttribList = {
                            EGL14.EGL_CONTEXT_CLIENT_VERSION,
                            2,
                            EGL14.EGL_NONE
                    };
                    EGLContext mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mEGLConfig, EGL14.EGL_NO_CONTEXT, contextAttribList, 0);
                    // eglGetError reports the last EGL error on this thread, so a failed
                    // eglCreateContext is caught before its return value is checked.
                    int error = EGL14.eglGetError();
                    if (error != EGL14.EGL_SUCCESS) {
                        throw new RuntimeException("eglCreateContext: EGL error: 0x" + Integer.toHexString(error));
                    }
                    if (mEGLContext == EGL14.EGL_NO_CONTEXT || mEGLContext == null) {
                        throw new RuntimeException("eglCreateContext failed");
                    }
                    // glGetIntegerv acts on the current context, so the new context must be bound
                    // to this thread first.
                    if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLPbufferSurface, mEGLPbufferSurface, mEGLContext)) {
                        throw new RuntimeException("eglMakeCurrent failed");
                    }
                    // Writes the limit into slot 0 of maxTextureSize, which is copied into the
                    // cache after the branch.
                    GLES20.glGetIntegerv(
                            GLES20.GL_MAX_TEXTURE_SIZE,
                            maxTextureSize,
                            0
                    );

                    // Unbinds first so the surface and context are no longer current when they are
                    // destroyed.
                    EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);

                    // Releases the surface, context and display connection once the value has been
                    // read.
                    EGL14.eglDestroySurface(mEGLDisplay, mEGLPbufferSurface);
                    EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
                    EGL14.eglTerminate(mEGLDisplay);
                } else {
                    // Pre-API 17 path: the same steps through the javax.microedition EGL10
                    // interface.
                    EGL10 mEGL = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
                    javax.microedition.khronos.egl.EGLDisplay mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                    if (mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
                        throw new RuntimeException("eglGetDisplay failed");
                    }
                    int[] version = new int[2];
                    if (!mEGL.eglInitialize(mEGLDisplay, version)) {
                        throw new RuntimeException("eglInitialize failed");
                    }
                    // Same config request without EGL_RENDERABLE_TYPE, since this path creates an
                    // ES 1 context.
                    int[] attribList = {
                            EGL10.EGL_COLOR_BUFFER_TYPE,
                            EGL10.EGL_RGB_BUFFER,
                            EGL10.EGL_LEVEL,
                            0,
                            EGL10.EGL_SURFACE_TYPE,
                            EGL10.EGL_PBUFFER_BIT,
                            EGL10.EGL_NONE
                    };
                    javax.microedition.khronos.egl.EGLConfig[] mEGLConfigs = new javax.microedition.khronos.egl.EGLConfig[1];
                    int[] numEglConfigs = new int[1];
                    mEGL.eglChooseConfig(mEGLDisplay, attribList, mEGLConfigs, 1, numEglConfigs);
                    if (numEglConfigs[0] == 0) {
                        throw new RuntimeException("chooseConfig failed");
                    }
                    javax.microedition.khronos.egl.EGLConfig mEGLConfig = mEGLConfigs[0];
                    int[] surfaceAttribList = {
                            EGL10.EGL_WIDTH,
                            4,
                            EGL10.EGL_HEIGHT,
                            4,
                            EGL10.EGL_NONE
                    };
                    javax.microedition.khronos.egl.EGLSurface mEGLPbufferSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, surfaceAttribList);
                    if (mEGLPbufferSurface == EGL10.EGL_NO_SURFACE) {
                        throw new RuntimeException("eglCreatePbufferSurface failed");
                    }
                    // Asks for an ES 1 context to match the GLES10 query below.
                    int[] contextAttribList = {
                            EGL14.EGL_CONTEXT_CLIENT_VERSION,
                            1,
                            EGL10.EGL_NONE
                    };
                    javax.microedition.khronos.egl.EGLContext mEGLContext = mEGL.eglCreateContext(mEGLDisplay, mEGLConfig, EGL10.EGL_NO_CONTEXT, contextAttribList);
                    int error = mEGL.eglGetError();
                    if (error != EGL10.EGL_SUCCESS) {
                        throw new RuntimeException("eglCreateContext: EGL error: 0x" + Integer.toHexString(error));
                    }
                    if (mEGLContext == EGL10.EGL_NO_CONTEXT || mEGLContext == null) {
                        throw new RuntimeException("eglCreateContext failed");
                    }
                    if (!mEGL.eglMakeCurrent(mEGLDisplay, mEGLPbufferSurface, mEGLPbufferSurface, mEGLContext)) {
                        throw new RuntimeException("eglMakeCurrent failed");
                    }
                    // Same limit, read through the ES 1 binding.
                    GLES10.glGetIntegerv(
                            GLES10.GL_MAX_TEXTURE_SIZE,
                            maxTextureSize,
                            0
                    );

                    // Unbinds before destroying, as in the EGL14 branch.
                    mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

                    mEGL.eglDestroySurface(mEGLDisplay, mEGLPbufferSurface);
                    mEGL.eglDestroyContext(mEGLDisplay, mEGLContext);
                    mEGL.eglTerminate(mEGLDisplay);
                }
                // Reached only when every step succeeded; a driver that reports 0 would leave the
                // cache unset.
                cachedMaxTextureSize = maxTextureSize[0];
            } catch (Exception ex) {
            }
        }
        // Callers get 0 after a failed query and must treat it as unknown.
        return cachedMaxTextureSize;
    }
}
