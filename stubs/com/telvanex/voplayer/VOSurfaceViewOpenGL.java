// Stand-in for the vendor SDK's OpenGL render view (no GL context, draws nothing).
package com.telvanex.voplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.View;

public class VOSurfaceViewOpenGL extends View {
    public interface RendererListener {
        void onRendererDeleted();
    }

    /** The texture the renderer draws the video into. */
    public static class RendererTexture {
        public final SurfaceTexture surfaceTexture;

        public RendererTexture(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }
    }

    private RendererListener rendererListener;
    private RendererTexture rendererTexture;

    public VOSurfaceViewOpenGL(Context context) {
        super(context);
    }

    public void setRendererListener(RendererListener listener) {
        rendererListener = listener;
    }

    public RendererTexture getRendererTexture() {
        return rendererTexture;
    }

    /** Drops the renderer and tells the listener. */
    public void deleteRenderer() {
        rendererTexture = null;
        if (rendererListener != null) {
            rendererListener.onRendererDeleted();
        }
    }
}
