package com.wt.sdk

import android.content.Context
import android.util.AttributeSet
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer

/**
 * The view a participant's video is drawn into; placed in layouts and handed to Participant.setRenderer.
 */
open class VideoRenderer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SurfaceViewRenderer(context, attrs) {

    /** Sets the renderer up on the shared EGL context, with no renderer events. */
    fun init(sharedContext: EglBase.Context) {
        init(sharedContext, null)
    }
}
