/*
 * Shared UI helpers for a Compose-and-View screen stack: a Context-to-Activity lookup, a gradient
 * top bar, a host that embeds a fragment in Compose, canvas-drawn switch and download-state icons,
 * an ellipsis text built from two subcomposition passes, a password prompt that feeds biometric
 * enrolment, and listeners that add system window insets to padding or margins. Most pieces stand
 * alone and share no state. FragmentContainer keeps its view id and a committed flag across
 * recreation, so it commits its transaction once and afterwards re-attaches fragments to the new
 * view. The download icon derives every shape from the canvas size, so it scales with iconSize.
 */
package com.obmemex.nowplayer.composeUI

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.DownloadUtil
import com.obmemex.nowplayer.view.settings.V_PasswordInput
import com.obmemex.nowplayer.view.share.BaseActivity

/**
 * Walks down the wrapper chain through baseContext until it meets an Activity; returns null as
 * soon as it reaches a context that is not a ContextWrapper, so callers must handle a context with
 * no Activity behind it.
 */
fun Context.findActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopAppBarGeneral(
    layoutId: String = "topBar",
    title: String = "",
    navigationIcon: @Composable (() -> Unit) = { },
    actions : @Composable (RowScope.() -> Unit) = {},
) {
    // The container is transparent so the gradient background shows through; with three evenly
    // spaced stops the bar is solid black over its top half and fades to transparent over the
    // bottom half. Compose resolves the infinite end y to the bar's height. The layoutId lets a
    // parent custom layout find this bar, "topBar" by default.
    CenterAlignedTopAppBar(
        title = {
            Column(
                modifier =  Modifier
                    .height(topBarHeight)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    title,
                    color = Color.White,
                    style = headerTextStyle
                )
            }
        },
        modifier = Modifier
            .height(topBarHeight)
            .fillMaxWidth()
            .background(Brush.linearGradient(
                colors =  listOf(Color.Black, Color.Black, Color.Transparent),
                start = Offset(0f, 0f),
                end = Offset(0f, Float.POSITIVE_INFINITY),
                tileMode = TileMode.Clamp
            ))
            .layoutId(layoutId),
        navigationIcon = navigationIcon,
        actions = actions,
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = Color.Transparent,
            navigationIconContentColor = Color.White,
            titleContentColor = Color.White
        )
    )
}

@Composable
fun FragmentContainer(
    modifier: Modifier = Modifier,
    fragmentManager: FragmentManager,
    commit: FragmentTransaction.(id:Int) -> Unit
) {
    // The id and the flag both survive recreation through rememberSaveable, so a recreated
    // FragmentContainerView gets the same id the FragmentManager already knows for its fragments.
    val containerId = rememberSaveable { mutableStateOf(View.generateViewId()) }
    val committed = rememberSaveable { mutableStateOf(false) }
    AndroidView(
        factory = {
            FragmentContainerView(it).apply {
                id = containerId.value
            }
        },
        modifier = modifier,
        update = {
            if (!committed.value) {
                // Inside run, commit(it.id) calls the caller's lambda with this transaction as
                // receiver and the container view's id, while the bare commit() resolves to
                // FragmentTransaction.commit(). The it here is still the update's
                // FragmentContainerView.
                fragmentManager.beginTransaction().run {
                    commit(it.id)
                    commit()
                }
                committed.value = true
            } else {
                fragmentManager.onContainerAvailable(it)
            }
        }
    )
}

// Calls FragmentManager's non-public onContainerAvailable so fragments re-attach to the recreated container
private fun FragmentManager.onContainerAvailable(view: FragmentContainerView) {
    // getDeclaredMethod throws NoSuchMethodException if FragmentManager declares no method with
    // this name and parameter type, and invoke wraps any exception the method throws. Neither case
    // is caught here.
    val method = FragmentManager::class.java.getDeclaredMethod(
        "onContainerAvailable",
        FragmentContainerView::class.java
    )
    method.isAccessible = true
    method.invoke(this, view)
}

@Composable
fun ClickableContainer(
    modifier: Modifier,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // A Button is used only for its click handling: a rectangular shape, a transparent container
    // and zero content padding leave just the caller's content visible.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RectangleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        content()
    }
}

/**
 * ellipsisText repeats ellipsisCharacter count minus one times, so with a count of 4 it is three
 * '.' characters joined with no separator. The const is inlined, so declaring the character after
 * its use is fine.
 */
private const val ellipsisCharactersCount = 4
internal val ellipsisText = List(ellipsisCharactersCount - 1) { ellipsisCharacter }.joinToString(separator = "")

private const val ellipsisCharacter: Char = '.'

/**
 * The default modifier clears semantics and sets the width, background and 200dp minimum height. A
 * caller who passes any modifier replaces all of these, while the 16dp inner padding below always
 * applies.
 */
@Composable
fun EmptyBox(
    modifier: Modifier = Modifier
        .clearAndSetSemantics { }
        .fillMaxWidth()
        .background(npxColor.primary)
        .wrapContentHeight()
        .defaultMinSize(minHeight = 200.dp),
    msg: String
) {
    Box(modifier = modifier.padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = msg,
            color = npxColor.onPrimary,
            style = npxTypography.h6
        )
    }
}

@Composable
fun Switch2(
    scale : Float = 1.5f,
    width : Dp = 36.dp,
    height: Dp = 20.dp,
    padding: Dp = 2.dp,
    checkedColor: Color = highlight_color,
    uncheckedColor: Color = switch_track_unselected,
    thumbPadding: Dp = 2.dp
) {

    // The on/off state starts as on and lives only inside this composable; taps flip it and no
    // parameter or callback exposes it.
    var switchOn by remember {
        mutableStateOf(true)
    }

    // With the defaults the thumb radius is 20/2 − 2 = 8dp.
    val thumbRadius = height / 2 - thumbPadding

    // This animates the thumb centre x in pixels. With the defaults, on puts it at 36 − 8 − 2 =
    // 26dp and off at 8 + 2 = 10dp, so the thumb keeps thumbPadding clear of either end of the
    // track.
    val animatePosition = animateFloatAsState(
        targetValue = if (switchOn) with(LocalDensity.current){ (width - thumbRadius -
            thumbPadding).toPx() } else with(LocalDensity.current) {(thumbRadius +
                thumbPadding).toPx()}
    )


    // scale enlarges only the drawing (1.5× by default) and leaves the measured size at width ×
    // height, so the switch can overlap neighbouring content.
    Canvas(
        modifier = Modifier
            .size(width, height)
            .scale(scale)
            .pointerInput(Unit) {
                detectTapGestures(onTap = {
                    switchOn = !switchOn
                })
            },
        onDraw = {
            drawRoundRect(
                color = if (switchOn) checkedColor else uncheckedColor,
                cornerRadius = CornerRadius(10.dp.toPx(),10.dp.toPx()),
                style = Fill
            )

            drawCircle(
                color = white,
                radius = thumbRadius.toPx(),
                center = Offset(
                    x= animatePosition.value,
                    y= size.height / 2
                )
            )

        }
    )

    // The Spacer is a second child emitted after the canvas; where it lands depends on the
    // caller's layout.
    Spacer(modifier = Modifier.height(18.dp))

}

@Composable
fun DownloadButton(
    iconSize: Dp,
    scale: Float = 1f,

    status: DownloadUtil.DownloadStatus = DownloadUtil.DownloadStatus.None,
    progress: Float = 0f,
    showCircle: Boolean = false,

    enabled: Boolean = true,

    onClick: () -> Unit
){
    // The icon is chosen by status. Pending and Queued draw a highlighted arrow with a grey ring.
    // Completed draws a tick with a highlighted ring. Downloading and Paused draw a two-part
    // progress ring around a pause or play glyph. Any other status draws a white arrow, with a
    // ring only when showCircle is set.
    Canvas(
        modifier = Modifier
            .size(iconSize, iconSize)
            .scale(scale)
            .clickable(enabled = enabled, onClick = onClick)

    ) {
        val width = size.width
        val height = size.height
        // 使用归一化坐标
        val arrowPath = Path().apply {
            // 仅 None / Queued / Pending 使用：向下箭头
            moveTo(.33f * width, .36f * height)
            lineTo(.50f * width, .52f * height)
            lineTo(.67f * width, .36f * height)
            moveTo(.50f * width, .12f * height)
            lineTo(.50f * width, .52f * height)
            close()
        }

        // 仅 Completed 使用：勾
        val tickPath = Path().apply {
            moveTo(.33f * width, .38f * height)
            lineTo(.47f * width, .52f * height)
            lineTo(.7f * width, .27f * height)
        }

        // 仅 Paused 使用：三角形
        val pausePath = Path().apply {
            moveTo(.42f * width, .25f * height)
            lineTo(.42f * width, .75f * height)
            lineTo(.7f * width, .5f * height)
            close()
        }

        // Stroke widths scale with the icon: at 40dp the thick stroke is 2.4dp and the thin one
        // 1.6dp. Both round their corners by 5% of the width.
        val thickStroke = Stroke(
            width = iconSize.toPx() * 0.06f,
            cap = StrokeCap.Round,
            pathEffect = PathEffect.cornerPathEffect(width * .05f)
        )
        val thinStroke = Stroke(
            width = iconSize.toPx() * 0.04f,
            cap = StrokeCap.Round,
            pathEffect = PathEffect.cornerPathEffect(width * .05f)
        )

        when(status){
            DownloadUtil.DownloadStatus.Pending, DownloadUtil.DownloadStatus.Queued -> {
                drawPath(
                    arrowPath,
                    highlight_color,
                    style = thickStroke
                )

                // This is the tray under the arrow. It spans 22%–78% of the width and 60%–76% of
                // the height.
                drawRoundRect(
                    color = highlight_color,
                    topLeft = Offset(width * .22f, height * .6f),
                    size = Size(width * .56f, height * .16f),
                    cornerRadius = CornerRadius(height * .06f, height * .06f),
                    style = thickStroke
                )

                // A radius of 46% of the icon, centred on the canvas, keeps the ring inside the
                // bounds once the stroke is added.
                drawCircle(text_gray, radius = iconSize.toPx() * 0.46f, style = thinStroke)
            }

            DownloadUtil.DownloadStatus.Completed ->{
                drawPath(
                    tickPath,
                    highlight_color,
                    style = thickStroke
                )

                drawRoundRect(
                    color = highlight_color,
                    topLeft = Offset(width * .22f, height * .6f),
                    size = Size(width * .56f, height * .16f),
                    cornerRadius = CornerRadius(height * .06f, height * .06f),
                    style = thickStroke
                )

                drawCircle(highlight_color, radius = iconSize.toPx() * 0.46f, style = thinStroke)
            }


            DownloadUtil.DownloadStatus.Downloading -> {
                // These two vertical bars at 38% and 62% of the width form the pause glyph shown
                // while downloading.
                drawLine(   //暂停图标的两道纵线
                    color = highlight_color,
                    start = Offset(width * .38f, height * .3f),
                    end = Offset(width * .38f, height * .7f),
                    strokeWidth = iconSize.toPx() * 0.1f,
                    cap = StrokeCap.Round
                )

                drawLine(
                    color = highlight_color,
                    start = Offset(width * .62f, height * .3f),
                    end = Offset(width * .62f, height * .7f),
                    strokeWidth = iconSize.toPx() * 0.1f,
                    cap = StrokeCap.Round
                )

                // The two arcs share a bounding box inset 2% on each side and treat progress as a
                // fraction in which 1 fills the ring. Compose measures angles clockwise from 3
                // o'clock, so 270° is 12 o'clock. At progress 0.25 the highlight arc runs from
                // 270° through 90°, up to 3 o'clock, and the grey arc starts at 0.25×360 − 90 = 0°
                // and sweeps the remaining 270°. Together they close the circle with no overlap.
                drawArc(  //外圈未完成部分
                    color = text_gray,
                    startAngle = (progress * 360f) - 90,
                    sweepAngle = (360f) * (1f - progress),
                    useCenter = false,
                    topLeft = Offset(width * .02f, height * .02f),
                    size = Size(
                        width = iconSize.toPx() * .96f,
                        height = iconSize.toPx() * .96f
                    ),
                    style = thinStroke
                )

                drawArc(  //外圈进度部分
                    color = highlight_color,
                    startAngle = 270f,
                    sweepAngle = 360f * progress,
                    useCenter = false,
                    size = Size(
                        width = iconSize.toPx() * .96f,
                        height = iconSize.toPx() * .96f
                    ),
                    topLeft = Offset(width * .02f, height * .02f),
                    style = thinStroke
                )


            }

            DownloadUtil.DownloadStatus.Paused ->{

                drawPath(
                    pausePath,
                    highlight_color,
                    style = thickStroke
                )

                // Paused uses the same split as Downloading, but the unfinished grey part is
                // dashed, with dashes 8% and gaps 10% of the width.
                drawArc(
                    color = text_gray,
                    startAngle = (progress * 360f) - 90,
                    sweepAngle = (1 - progress) * 360f,
                    useCenter = false,
                    topLeft = Offset(width * .02f, height * .02f),
                    size = Size(
                        width = iconSize.toPx() * .96f,
                        height = iconSize.toPx() * .96f
                    ),
                    style = Stroke(
                        width = iconSize.toPx() * 0.04f,
                        cap = StrokeCap.Round,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(width * .08f, width * 0.10f), 0f)
                    )
                )

                drawArc(
                    color = highlight_color,
                    startAngle = 270f,
                    sweepAngle = 360f * progress,
                    useCenter = false,
                    size = Size(
                        width = iconSize.toPx() * .96f,
                        height = iconSize.toPx() * .96f
                    ),
                    topLeft = Offset(width * .02f, height * .02f),
                    style = thinStroke
                )

            }

            else ->{
                drawPath(
                    arrowPath,
                    Color.White,
                    style = thickStroke
                )

                drawRoundRect(  //底部横线托盘
                    color = Color.White,
                    topLeft = Offset(width * .22f, height * .6f),
                    size = Size(width * .56f, height * .16f),
                    cornerRadius = CornerRadius(height * .06f, height * .06f),
                    style = thickStroke
                )

                // Without showCircle the idle icon is just the white arrow and tray.
                if(showCircle)
                    drawCircle(Color.White, radius = iconSize.toPx() * 0.46f, style = thinStroke)
            }

        }
    }


}

@Composable
fun CustomEllipsisText(
    text: String,
    append: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    lineHeight: TextUnit = TextUnit.Unspecified,
    style: TextStyle
) {
    // The layout result is handed to the measure pass as state. Only its presence after that pass
    // decides whether anything is shown.
    val textLayoutResult: MutableState<TextLayoutResult?> = remember { mutableStateOf(null) }
    // This is recomputed when text or append changes.
    val textWithEllipsisText: String = remember(text, append) { "$text $append" }
    // Each layout runs two subcompositions. The "measure" slot is measured with unbounded
    // Constraints() and its size is thrown away, so it matters only for what it leaves in
    // textLayoutResult. The "visible" slot is then measured under the real constraints, and its
    // size becomes this layout's size.
    SubcomposeLayout(modifier = modifier) { constraints ->
        subcompose("measure") {
            // The measure pass gets the joined string, for example "Song title" and "more" give
            // "Song title more", and not the bare text.
            CustomEllipsisTextMeasure(textWithEllipsisText, color, textAlign, lineHeight, maxLines, style, textLayoutResult)
        }
            .first()
            .measure(Constraints())

        // If result is still null, return empty layout
        val layoutResult = textLayoutResult.value ?: return@SubcomposeLayout layout(width = 0, height = 0) {}
        // The visible pass receives the constraints, the original text, the append string, the
        // joined string and the layout result from the first pass.
        val placeable = subcompose("visible") {
            CustomEllipsisTextVisible(
                constraints, text, layoutResult,
                color, textAlign, lineHeight, maxLines, style,
                append, textWithEllipsisText
            )
        }[0]
            .measure(constraints)
        layout(placeable.width, placeable.height) {
            placeable.place(x = 0, y = 0)
        }
    }
}

/**
 * On a confirmed password, a null input is treated as an empty string. When the NowID client is
 * not logged in, the typed password goes straight to the callback. When it is logged in, the
 * password is checked first: a match calls back with null. A mismatch clears the stored biometric
 * NowID data, re-enrols biometrics with the typed password, and calls back with that password only
 * if enrolment completes with result 0. Any other result gives no callback at all.
 */
fun showBiometricsIncorrectPassword(activity: BaseActivity, isForParentalLock: Boolean, callback: ((String?) -> Unit)) {
    val passwordInputView = V_PasswordInput(activity)
    passwordInputView.initUI(
        activity.getString(R.string.alert_password_input_title),
        activity.getString(R.string.alert_password_input_msg),
        showCheckOption = false,
        onSuccessListener = { isCancel: Boolean, input: String? ->
            val password = input ?: ""
            if (NowIDClient.getInstance().isLoggedIn) {
                NowIDClient.getInstance().verifyPassword(password) { _, verifyOK, _ ->
                    if (verifyOK) {
                        callback(null)
                    } else {
                        UserHelper.getInstance().biometricClearNowID(activity.pref)
                        UserHelper.getInstance().enrollBiometric(password, activity, isForParentalLock).addOnCompleteListener {
                            if (it.result == 0) {
                                callback(password)
                            }
                        }
                    }
                }
            }
            else {
                callback(password)
            }
        }
    )
    passwordInputView.show()
}

fun View.addSystemWindowInsetToPadding(
    left: Boolean = false,
    top: Boolean = false,
    right: Boolean = false,
    bottom: Boolean = false
) {
    // The padding is captured once, at call time, so every inset dispatch adds to the original
    // values and not to padding already grown by an earlier dispatch. For example, a top padding
    // of 8px and a 24px status bar always give 32px, however often insets arrive.
    val initialPaddingLeft = paddingLeft
    val initialPaddingTop = paddingTop
    val initialPaddingRight = paddingRight
    val initialPaddingBottom = paddingBottom
    @Suppress("DEPRECATION")
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        view.setPadding(
            initialPaddingLeft + (if (left) insets.systemWindowInsetLeft else 0),
            initialPaddingTop + if (top) insets.systemWindowInsetTop else 0,
            initialPaddingRight + if (right) insets.systemWindowInsetRight else 0,
            initialPaddingBottom + if (bottom) insets.systemWindowInsetBottom else 0)
        // Returning the insets unconsumed lets child views still receive them.
        insets
    }
}

fun View.addSystemWindowInsetToMargin(
    left: Boolean = false,
    top: Boolean = false,
    right: Boolean = false,
    bottom: Boolean = false
) {
    // Despite their names, these values hold the original margins. If the layout params are not
    // MarginLayoutParams at call time, all four start at 0.
    val layoutParamsMargin = layoutParams as? ViewGroup.MarginLayoutParams
    val initialPaddingLeft = layoutParamsMargin?.leftMargin ?: 0
    val initialPaddingTop = layoutParamsMargin?.topMargin ?: 0
    val initialPaddingRight = layoutParamsMargin?.rightMargin ?: 0
    val initialPaddingBottom = layoutParamsMargin?.bottomMargin ?: 0
    @Suppress("DEPRECATION")
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val layoutParams = view.layoutParams as ViewGroup.LayoutParams
        (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(
            initialPaddingLeft + (if (left) insets.systemWindowInsetLeft else 0),
            initialPaddingTop + if (top) insets.systemWindowInsetTop else 0,
            initialPaddingRight + if (right) insets.systemWindowInsetRight else 0,
            initialPaddingBottom + if (bottom) insets.systemWindowInsetBottom else 0)
        // The params are assigned back so the view lays itself out again with the new margins.
        view.layoutParams = layoutParams
        insets
    }
}

/**
 * Compares the display width with the right edge of the window's visible frame. It is true only
 * when the visible frame reaches the full width. For example, a 1080px display with a frame ending
 * at 954px gives false.
 */
val Window.isBottomNavigationBar: Boolean
    get() {
        val r = Rect()
        getDecorView().getWindowVisibleDisplayFrame(r)
        return decorView.resources.displayMetrics.widthPixels == r.right
    }
