/*
 * Plays an animated GIF, held as an android.graphics.Movie, scaled down to fit the measure
 * constraints and centered in the view. Setting a resource id or file path decodes the movie and
 * requests a layout. onMeasure then fixes the scale and size, and onLayout fixes the centered
 * rectangle. While the state is PLAYING, each onDraw advances the frame time from the uptime clock
 * and asks for another redraw, so the frames keep coming. The visible flag, kept current by
 * several visibility callbacks, stops those redraw requests while the view cannot be seen.
 */
package com.brasaza.app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Movie
import android.graphics.Rect
import android.os.Build
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import kotlin.math.max

class GifView : View {
    /**
     * Canvas scale factor, never above 1, applied in drawMovieFrame so the movie fits the measured
     * size.
     */
    private var scale = 1f
    private var movie: Movie? = null
    private var measuredMovieWidth = 0
    private var measuredMovieHeight = 0
    /**
     * Uptime in ms of the loop start; 0 means not yet started, and the next playing frame sets it.
     */
    private var movieStart: Long = 0
    private var currentAnimationTime = 0
    /**
     * Centered drawing area in view pixels, set in onLayout.
     */
    private var drawnRect = Rect(0, 0, 0, 0)
    private var state = IDLE
    private var visible = true
    private var autoPlay = false

    constructor(context: Context) : super(context) {
        // Forces software rendering for the Movie drawing done in onDraw.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        readAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        readAttrs(attrs)
    }

    private fun setMovie(movie: Movie?) {
        this.movie = movie
        // Resetting the start makes the next playback begin at frame time zero; a new layout is
        // needed because the measured size depends on the movie.
        movieStart = 0
        requestLayout()
    }

    /**
     * Shrinks but never enlarges. For example, a 400x300 movie with an AT_MOST width of 200 gives
     * horizontalScale 2, and a height of 600 gives verticalScale 1, so scale 0.5 and a size of
     * 200x150. Even with an EXACTLY spec larger than the movie, the measured size is the movie's
     * scaled size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (movie != null) {
            val movieWidth = movie!!.width()
            val movieHeight = movie!!.height()
            val horizontalScale =
                    if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
                        if ((MeasureSpec.getSize(widthMeasureSpec) < movieWidth))
                            movieWidth.toFloat() / MeasureSpec.getSize(widthMeasureSpec).toFloat()
                        else 1f
            else 1f
            val verticalScale =
                    if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
                        if ((MeasureSpec.getSize(heightMeasureSpec) < movieHeight))
                            movieHeight.toFloat() / MeasureSpec.getSize(heightMeasureSpec).toFloat()
                        else 1f
            else 1f
            scale = 1f / max(horizontalScale, verticalScale)
            measuredMovieWidth = (movieWidth * scale).toInt()
            measuredMovieHeight = (movieHeight * scale).toInt()
            setMeasuredDimension(measuredMovieWidth, measuredMovieHeight)
        } else {
            setMeasuredDimension(this.suggestedMinimumWidth, this.suggestedMinimumHeight)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            // For example, a 300x200 view with a 200x150 movie gives the rect 50,25 to 250,175.
            drawnRect.left = (width / 2) - (measuredMovieWidth / 2)
            drawnRect.top = (height / 2) - (measuredMovieHeight / 2)
            drawnRect.right = drawnRect.left + measuredMovieWidth
            drawnRect.bottom = drawnRect.top + measuredMovieHeight
        }
        visible = visibility == VISIBLE
        // play() does nothing if the movie is already playing, so calling it on each layout starts
        // playback only once.
        if (autoPlay) play()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        visible = visibility == VISIBLE
    }

    @SuppressLint("NewApi")
    override fun onScreenStateChanged(screenState: Int) {
        super.onScreenStateChanged(screenState)
        visible = screenState == SCREEN_STATE_ON
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        visible = visibility == VISIBLE
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let { canvas ->
            movie?.let { movie ->
                if (isPlaying) {
                    // Order matters here: set the time, draw that frame, then schedule the next
                    // frame, which keeps the playback loop running.
                    updateAnimationTime(movie)
                    drawMovieFrame(canvas, movie)
                    invalidateView()
                } else {
                    drawMovieFrame(canvas, movie)
                }
            }
        }
    }

    private fun invalidateView() {
        if (visible) {
            // On API 16 and newer, the redraw is aligned to the next animation frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation()
            } else {
                invalidate()
            }
        }
    }

    private fun drawMovieFrame(canvas: Canvas, movie: Movie) {
        movie.setTime(currentAnimationTime)
        canvas.save()
        canvas.scale(scale, scale)
        // The canvas is already scaled, so the offsets are divided by scale. For example, left 20
        // at scale 0.5 becomes 40 in movie units, which lands at 20 px on screen.
        movie.draw(canvas, drawnRect.left / scale, drawnRect.top / scale)
        canvas.restore()
    }

    private fun updateAnimationTime(movie: Movie) {
        val now = SystemClock.uptimeMillis()
        if (movieStart == 0L) movieStart = now
        var duration = movie.duration()
        // A movie reporting zero duration loops over 1000 ms instead, which avoids a modulo by
        // zero.
        if (duration == 0) duration = DEF_MOVIE_VIEW_DURATION
        // For example, 2500 ms since the start with a 1000 ms duration gives frame time 500.
        currentAnimationTime = ((now - movieStart) % duration).toInt()
    }

    fun play() {
        if (!isPlaying) {
            movie?.let {
                state = PLAYING
                invalidateView()
            }
        }
    }

    fun pause() {
        // movieStart is kept, so after play() the time is still measured from the original start.
        state = PAUSED
    }

    /**
     * No redraw is requested here, so the first frame appears at the next draw.
     */
    fun stop() {
        currentAnimationTime = 0
        state = IDLE
        movieStart = 0
    }

    val isPlaying: Boolean
        get() = state == PLAYING

    val isPaused: Boolean
        get() = state == PAUSED

    fun setGifResourceId(resId: Int) {
        decodeGif(resId)
    }

    fun setGifPath(path: String) {
        decodeGif(path)
    }

    private fun decodeGif(id: Int) {
        // An id of -1 is ignored; use closes the stream after decoding.
        if (id != -1) resources.openRawResource(id).use { setMovie(Movie.decodeStream(it)) }
    }

    private fun decodeGif(path: String) {
        // If decoding yields null, the movie is cleared and onMeasure falls back to the minimum
        // size.
        setMovie(Movie.decodeFile(path))
    }

    private fun readAttrs(attrs: AttributeSet) {
    }

    companion object {
        private const val DEF_MOVIE_VIEW_DURATION = 1000
        private const val IDLE = 1
        private const val PLAYING = 2
        private const val PAUSED = 3
    }
}
