/*
 * Scrolls a visible frame across content at least as large as the view, moved by drag, by eased
 * fling, or to a centered point. onTouchEvent drags the frame and, on release, hands a clamped
 * fling to ScrollAnimator, whose steps return through scrollBy on the main looper. Drag, fling and
 * centering all end in applyFrame, which stores the frame and reports position and visible ratios
 * to overridable hooks. draw follows a separate FrameAnimation that slides the panel in or out,
 * then copies the frame into the clip rectangle shared with clipped parts and renders them.
 */
package app.view;

import animation.Easing;
import animation.FrameAnimation;
import animation.FrameDirection;

import app.gl.CellGeometry;

import app.scroll.FeatureFlags;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import display.Display;

import java.util.Collection;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import kotlin.Unit;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

import parts.ClippedPart;

public abstract class ScrollPanel extends ScreenGroup {
	public static final ScrollPanel.Companion Companion = new ScrollPanel.Companion((DefaultConstructorMarker)null);
	/**
	 * Caps fling speed, in touch units per 0.1 s, at 0.4 of the shorter view side. For example, a
	 * 1080 by 1920 portrait view gives 432.
	 */
	private final float _maxFling;
	/**
	 * Handed to each ClippedPart as it is added, and refreshed from frame on every draw, so parts
	 * clip to the visible window.
	 */
	private final CellGeometry clipRect;
	/**
	 * Set only by setContentSize and never below the view size, so the clamp bound content minus
	 * view is never negative.
	 */
	private float contentHeight;
	private float contentWidth;
	/**
	 * The last two recorded touch points and the time of the newest. startFling measures the
	 * release from prevX and prevY.
	 */
	private float currX;
	private float currY;
	private boolean dragging;
	private boolean enabled;
	/**
	 * The visible window in content coordinates, with top equal to bottom plus the view height.
	 */
	private final CellGeometry frame;
	private long lastTimeNanos;
	private float lastTouchX;
	private float lastTouchY;
	private final boolean portrait;
	private float prevX;
	private float prevY;
	/**
	 * Slides the panel in or out. isFlinging and canScroll read this animation, not the fling
	 * animator.
	 */
	private final FrameAnimation scroller;
	/**
	 * Runs flings and startScroll requests, stepping the frame through viewAreaListener.
	 */
	private final ScrollPanel.ScrollAnimator scrollerh;
	private final ScrollPanel.ScrollDirection scrollDirection;
	private boolean scrolling;
	private final Function2<Float, Float, Unit> viewAreaListener;
	private final int viewHeight;
	private final int viewWidth;
	/**
	 * Volatile, so a value written on one thread is seen by readers on another.
	 */
	private volatile boolean ready;
	/**
	 * True while draw follows the frame animation. It is cleared, with one alignProgress call, on
	 * the first draw after the animation stops.
	 */
	private boolean sliding;

	public ScrollPanel(Context context, int viewWidth, int viewHeight, ScrollPanel.ScrollDirection _scrollDirection, float converter) {
		super(context);
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.scrollDirection = _scrollDirection;
		boolean portrait;
		// A square view counts as landscape, so _maxFling then uses the height.
		if (viewWidth < viewHeight) {
			portrait = true;
		} else {
			portrait = false;
		}

		this.portrait = portrait;
		this.enabled = true;
		this.scrolling = true;
		this.frame = new CellGeometry(0.0F, (float)viewHeight, (float)viewWidth, 0.0F);
		this.clipRect = new CellGeometry(0.0F, 0.0F, 0.0F, 0.0F, 15, (DefaultConstructorMarker)null);
		this.scroller = new FrameAnimation(
			this.getAnimationCallback(),
			(float)viewWidth,
			(float)viewHeight,
			0.0F,
			(float)viewHeight,
			(float)viewWidth,
			0.0F
		);
		// Must come after scrollDirection and the view size are assigned, because setContentSize
		// reads all three.
		this.setContentSize(converter);
		float size = this.portrait ? (float)viewWidth : (float)viewHeight;
		this._maxFling = size * 0.4F;
		// LEFT resolves to TOP for a horizontal panel and stays LEFT for a vertical one.
		this.setFrameDirection(FrameDirection.LEFT);
		this.viewAreaListener = (x, y) -> {
			onViewAreaChanged(this, x, y);
			return Unit.INSTANCE;
		};
		this.scrollerh = new ScrollPanel.ScrollAnimator(this.viewAreaListener);
	}

	// Bit 16 of mask selects the default content size: the view height when scrolling vertically, else the view width
	public ScrollPanel(Context context, int viewWidth, int viewHeight, ScrollPanel.ScrollDirection _scrollDirection, float converter, int mask, DefaultConstructorMarker marker) {
		this(context, viewWidth, viewHeight, _scrollDirection,
			(mask & 16) != 0
				? (_scrollDirection == ScrollPanel.ScrollDirection.VERTICAL ? (float)viewHeight : (float)viewWidth)
				: converter);
	}

	/** Content as large as the view; the size is set later with setContentSize. */
	public ScrollPanel(Context context, int viewWidth, int viewHeight, ScrollPanel.ScrollDirection _scrollDirection) {
		this(context, viewWidth, viewHeight, _scrollDirection, 0.0F, 16, (DefaultConstructorMarker)null);
	}

	/**
	 * Despite their names, dx and dy are taken as the new left and bottom, because the animator
	 * passes start plus delta times the eased progress. For example, content 2000, view 1080 and
	 * dx 1500 clamp to 920.
	 */
	private final void scrollBy(float dx, float dy) {
		float width = this.frame.getWidth();
		float height = this.frame.getHeight();
		float x = dx;
		if (dx < 0.0F) {
			x = 0.0F;
		}

		if (this.contentWidth < (float)this.viewWidth + x) {
			x = this.contentWidth - (float)this.viewWidth;
		}

		float y = dy;
		if (dy < 0.0F) {
			y = 0.0F;
		}

		if (this.contentHeight < (float)this.viewHeight + y) {
			y = this.contentHeight - (float)this.viewHeight;
		}

		this.applyFrame(x, height + y, width + x, y);
	}

	public static final void onViewAreaChanged(ScrollPanel panel, float x, float y) {
		panel.scrollBy(x, y);
	}

	/**
	 * Shifts the newest sample into prev before storing the new one, so the two latest points and
	 * the newest time are always kept.
	 */
	private final void recordTouch(float x, float y) {
		this.prevX = this.currX;
		this.prevY = this.currY;
		this.currX = x;
		this.currY = y;
		this.lastTimeNanos = System.nanoTime();
	}

	/**
	 * The velocity is the move from prevX to the release point over the time since the last
	 * recordTouch, times 1e8, giving units per 0.1 s. It is signed like a drag, so a finger moving
	 * left scrolls right. Only the scroll axis must exceed speed 10. A higher speed scales both
	 * axes down: 864 against a cap of 432 gives a scale of 0.5.
	 */
	private final void startFling(float x, float y) {
		long elapsed = System.nanoTime() - this.lastTimeNanos;
		float dx = this.prevX - x;
		float dy = this.prevY - y;
		float elapsedNanos = (float)elapsed;
		float velocityX = dx / elapsedNanos * 1.0E8F;
		float velocityY = dy / elapsedNanos * 1.0E8F;
		float speedX = Math.abs(velocityX);
		float speedY = Math.abs(velocityY);
		ScrollPanel.ScrollDirection direction = this.scrollDirection;
		if (direction == ScrollPanel.ScrollDirection.HORIZONTAL && speedX > 10.0F
			|| direction == ScrollPanel.ScrollDirection.VERTICAL && speedY > 10.0F) {
			float speed = direction == ScrollPanel.ScrollDirection.HORIZONTAL ? speedX : speedY;
			float scale;
			if (speed > this._maxFling) {
				scale = this._maxFling / speed;
			} else {
				scale = 1.0F;
			}

			// The fling eases from the frame's left and bottom by the scaled vector over a
			// duration of 350, measured in the units of Display.getFrameDelay.
			this.startScroll(this.frame.getLeft(), this.frame.getBottom(), velocityX * scale, velocityY * scale, 350.0F, Easing.OUT_CUBIC);
		}
	}

	private final void cancelAnimation() {
		this.scrollerh.stop();
	}

	/**
	 * Does no clamping, so callers pass bounded edges. The reported start and end are the visible
	 * edges divided by the content length. For example, horizontal content 2000 with left 500 and
	 * right 1580 gives 0.25 and 0.79.
	 */
	private final void applyFrame(float x, float y, float right, float bottom) {
		this.frame.setLeft(x);
		this.frame.setTop(y);
		this.frame.setRight(right);
		this.frame.setBottom(bottom);
		switch (this.scrollDirection) {
			case HORIZONTAL: {
				this.onHorizontalPosition(this.frame.getLeft());
				float start = this.frame.getLeft() / this.contentWidth;
				float end = this.frame.getRight() / this.contentWidth;
				this.onHorizontalScale(start);
				this.onVerticalRatio(end);
				this.onHorizontalRatios(start, end);
				break;
			}
			case VERTICAL: {
				this.onHorizontalPosition(this.frame.getTop());
				float start = this.frame.getBottom() / this.contentHeight;
				float end = this.frame.getTop() / this.contentHeight;
				this.onHorizontalRatio(end);
				this.onVerticalPosition(start);
				this.onVerticalRatios(start, end);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Moves only the scroll-axis edge by the finger's motion, then clamps as scrollBy does. dx is
	 * the previous X minus the current X, so dragging left by 30 advances left by 30.
	 */
	private final void dragFrame(float dx, float dy) {
		float width = this.frame.getWidth();
		float height = this.frame.getHeight();
		float x;
		float y;
		switch (this.scrollDirection) {
			case HORIZONTAL:
				x = this.frame.getLeft() + dx;
				y = this.frame.getBottom();
				break;
			default:
				x = this.frame.getLeft();
				y = dy + this.frame.getBottom();
				break;
		}

		if (x < 0.0F) {
			x = 0.0F;
		}

		if (this.contentWidth < (float)this.viewWidth + x) {
			x = this.contentWidth - (float)this.viewWidth;
		}

		if (y < 0.0F) {
			y = 0.0F;
		}

		if (this.contentHeight < (float)this.viewHeight + y) {
			y = this.contentHeight - (float)this.viewHeight;
		}

		this.applyFrame(x, height + y, width + x, y);
	}

	/** Whether the parts are in: false from prepareDraw until addParts. */
	public final boolean isReady() {
		return this.ready;
	}

	/** A reload starts; drawing waits for the new parts. */
	protected final void prepareDraw() {
		this.ready = false;
	}

	/** Reports the visible range again after the slide moved the frame. */
	protected final void finishScroll() {
		this.applyFrame(this.frame.getLeft(), this.frame.getTop(), this.frame.getRight(), this.frame.getBottom());
	}

	/** Called when the parts are added; panels refresh what they derive from the parts' state. */
	protected void updateProgress() {}

	/** Called when a slide of the panel ends; panels place what follows the frame. */
	protected void alignProgress() {}

	protected void drawParts(GL10 gl, FeatureFlags glParts) {
		glParts.render(gl);
	}

	protected final int getViewHeight() {
		return this.viewHeight;
	}

	protected final int getViewWidth() {
		return this.viewWidth;
	}

	public final boolean isFlinging() {
		return this.scroller.isAnimating();
	}

	protected boolean acceptsPart(ClippedPart parts) {
		return parts.isVisible();
	}

	/**
	 * Clamps like the other movers. For example, a 1080-wide frame centered at x 200 gives left
	 * -340, raised to 0.
	 */
	protected final void centerFrameAt(float x, float y) {
		float width = this.frame.getWidth();
		float height = this.frame.getHeight();
		float left = x - width / 2.0F;
		float top = y - height / 2.0F;
		if (left < 0.0F) {
			left = 0.0F;
		}

		if (this.contentWidth < (float)this.viewWidth + left) {
			left = this.contentWidth - (float)this.viewWidth;
		}

		if (top < 0.0F) {
			top = 0.0F;
		}

		if (this.contentHeight < (float)this.viewHeight + top) {
			top = this.contentHeight - (float)this.viewHeight;
		}

		this.applyFrame(left, height + top, width + left, top);
	}

	protected void onBeforeDraw() {
		this.clipRect.copyFrom(this.frame);
	}

	protected void onHorizontalPosition(float position) {}

	protected void onHorizontalRatio(float ratio) {}

	protected void onHorizontalRatios(float start, float end) {}

	protected void onHorizontalScale(float scale) {}

	protected void onPartRemoved(FeatureFlags glParts) {
		glParts.release();
	}

	protected void onVerticalPosition(float position) {}

	protected void onVerticalRatio(float ratio) {}

	protected void onVerticalRatios(float start, float end) {}

	protected final void startScroll(float startX, float startY, float deltaX, float deltaY, float duration, Easing scrollEasing) {
		this.scrollerh.start(startX, startY, deltaX, deltaY, duration, scrollEasing);
	}

	@Override
	public void addPart(FeatureFlags glParts) {
		// The clip rectangle is attached before the part joins the group.
		if (glParts instanceof ClippedPart) {
			((ClippedPart)glParts).setClipRect(this.clipRect);
		}

		super.addPart(glParts);
	}

	@Override
	public void addParts(Collection c) {
		Iterator iterator = c.iterator();

		while(iterator.hasNext()) {
			FeatureFlags next = (FeatureFlags)iterator.next();
			if (next instanceof ClippedPart) {
				((ClippedPart)next).setClipRect(this.clipRect);
			}
		}

		super.addParts(c);
		// ready turns true and updateProgress runs only after super.addParts returns, so both see
		// the new parts in place.
		this.ready = true;
		this.updateProgress();
	}

	@Override
	public void draw(GL10 gl) {
		if (this.isVisible()) {
			// While the frame animation is enabled and running, the frame's cross-axis edges
			// follow it on every draw.
			if (this.canScroll() && this.isFlinging()) {
				this.syncScroller();
				this.sliding = true;
			} else if (this.sliding) {
				this.sliding = false;
				this.alignProgress();
			}

			this.updateLayout();
			// Copying after updateLayout gives clipped parts this draw's visible window.
			this.clipRect.copyFrom(this.frame);
			Iterator iterator = ((Iterable)this).iterator();

			while(iterator.hasNext()) {
				FeatureFlags part = (FeatureFlags)iterator.next();
				// A clipped part reporting not visible is released instead of rendered. Parts that
				// are not clipped always render.
				if (part instanceof ClippedPart) {
					if (((ClippedPart)part).isVisible()) {
						part.render(gl);
					} else {
						part.release();
					}
				} else {
					part.render(gl);
				}
			}
		}

	}

	public final boolean canScroll() {
		return this.scroller.isFrameInEnabled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While disabled or during the frame animation, events go to default dispatch and no drag
		// starts.
		if (!this.enabled) {
			return this.dispatchTouchDefault();
		} else if (this.scroller.isAnimating()) {
			return this.dispatchTouchDefault();
		} else {
			switch (event.getActionMasked()) {
				// ACTION_DOWN stops any running fling. prev is then reset to the down point, so a
				// release with no move measures only the distance from there.
				case 0:
					this.dragging = true;
					this.cancelAnimation();
					this.lastTouchX = event.getX();
					this.lastTouchY = event.getY();
					this.recordTouch(this.lastTouchX, this.lastTouchY);
					this.prevX = this.lastTouchX;
					this.prevY = this.lastTouchY;
					this.onTouchDown(this.lastTouchX, this.lastTouchY);
					break;
				// ACTION_UP flings only when onTouchUp did not handle the release and a drag began
				// on this panel.
				case 1: {
					float upX = event.getX();
					float upY = event.getY();
					if (!this.onTouchUp(upX, upY) && this.scrolling && this.dragging) {
						this.startFling(upX, upY);
					}

					this.dragging = false;
					break;
				}
				// ACTION_MOVE always reaches onTouchMove, but moves the frame only when scrolling.
				// lastTouch updates either way, so the next delta starts from this event.
				case 2: {
					float moveX = event.getX();
					float moveY = event.getY();
					this.onTouchMove(moveX, moveY);
					if (this.scrolling) {
						this.dragFrame(this.lastTouchX - moveX, this.lastTouchY - moveY);
						this.recordTouch(moveX, moveY);
					}

					this.lastTouchX = moveX;
					this.lastTouchY = moveY;
					break;
				}
				// ACTION_CANCEL ends the drag without a fling.
				case 3:
					this.dragging = false;
					this.onTouchCancel(0.0F, 0.0F);
					break;
				default:
					break;
			}

			// Every event reaching the switch is reported consumed.
			return true;
		}
	}

	/**
	 * Only the scroll axis takes converter, floored at the view length, and the other axis equals
	 * the view. For example, a vertical 1080 by 1920 view with converter 5000 gives 1080 by 5000,
	 * and converter 1000 gives 1080 by 1920.
	 */
	public final void setContentSize(float converter) {
		float width;
		if (this.scrollDirection == ScrollPanel.ScrollDirection.HORIZONTAL) {
			width = (float)this.viewWidth;
			if ((float)this.viewWidth < converter) {
				width = converter;
			}
		} else {
			width = (float)this.viewWidth;
		}

		this.contentWidth = width;
		if (this.scrollDirection == ScrollPanel.ScrollDirection.VERTICAL) {
			if (!((float)this.viewHeight < converter)) {
				converter = (float)this.viewHeight;
			}
		} else {
			converter = (float)this.viewHeight;
		}

		this.contentHeight = converter;
	}

	@Override
	public void setFrameInset(int inset) {
		this.scroller.frameOut(inset);
	}

	/** The side the panel slides in from, as setFrameDirection resolved it. */
	public final FrameDirection getFrameDirection() {
		return this.scroller.getDirection().getOpposite();
	}

	/**
	 * A horizontal panel keeps only TOP or BOTTOM, falling back to TOP. A vertical panel keeps
	 * LEFT or RIGHT, falling back to LEFT. The opposite side is stored, and getFrameDirection
	 * flips it back.
	 */
	public final void setFrameDirection(FrameDirection frameIoDirection) {
		FrameDirection direction;
		switch (this.scrollDirection) {
			case HORIZONTAL:
				direction = FrameDirection.TOP;
				if (frameIoDirection != FrameDirection.TOP) {
					direction = FrameDirection.TOP;
					if (frameIoDirection != FrameDirection.BOTTOM) {
						break;
					}
				}

				direction = frameIoDirection;
				break;
			case VERTICAL:
				direction = FrameDirection.LEFT;
				if (frameIoDirection != FrameDirection.LEFT) {
					direction = FrameDirection.LEFT;
					if (frameIoDirection != FrameDirection.RIGHT) {
						break;
					}
				}

				direction = frameIoDirection;
				break;
			default:
				direction = frameIoDirection;
		}

		this.scroller.setDirection(direction.getOpposite());
	}

	@Override
	public void setScrollSpeed(int speed) {
		this.scroller.frameIn(speed);
	}

	@Override
	public void syncScroller() {
		// Sets the frame directly without applyFrame, so the hooks see the result only after
		// finishScroll.
		this.scroller.update();
		switch (this.scrollDirection) {
			case HORIZONTAL:
				this.frame.setTop(this.scroller.getBottom());
				this.frame.setBottom(this.scroller.getY());
				break;
			case VERTICAL:
				this.frame.setLeft(this.scroller.getX());
				this.frame.setRight(this.scroller.getRight());
				break;
			default:
		}
	}

	/**
	 * A main-looper Handler that replays an eased move one frame at a time. start runs the first
	 * step on the caller's thread, and later steps arrive as delayed messages with what 0.
	 */
	private static final class ScrollAnimator extends Handler {
		private final Function2<Float, Float, Unit> changeViewArea;
		private Easing easing;
		private float startY;
		private float startX;
		private float deltaY;
		private float deltaX;
		private float timeScale;
		private int step;
		private boolean running;

		public ScrollAnimator(Function2<Float, Float, Unit> changeViewArea) {
			super(Looper.getMainLooper());
			this.changeViewArea = changeViewArea;
			this.easing = Easing.OUT_CUBIC;
		}

		public final void start(float startX, float startY, float deltaX, float deltaY, float duration, Easing scrollEasing) {
			this.running = true;
			this.step = 0;
			this.startX = startX;
			this.startY = startY;
			this.deltaX = deltaX;
			this.deltaY = deltaY;
			// With a frame delay of 16, progress rises 16/350 per step. Steps 0 to 21 move the
			// view, and step 22, at about 1.006, stops.
			this.timeScale = Display.Companion.getFrameDelay() / duration;
			this.easing = scrollEasing;
			this.handleMessage(new Message());
		}

		/**
		 * A queued step still arrives, but finds running false and does nothing.
		 */
		public final void stop() {
			this.running = false;
		}

		// Moves the view one eased step per frame until the progress passes 1
		@Override
		public void handleMessage(Message msg) {
			// Dropping any queued step keeps a restart during a run from leaving two message
			// chains.
			this.removeMessages(0);
			if (this.running) {
				float progress = (float)this.step * this.timeScale;
				if (progress > 1.0F) {
					this.running = false;
				} else {
					float eased = this.easing.ease(progress);
					this.changeViewArea.invoke(this.startX + this.deltaX * eased, this.startY + this.deltaY * eased);
					this.sendMessageDelayed(this.obtainMessage(0), Display.Companion.getFrameDelay());
					++this.step;
				}
			}

		}
	}

	public static enum ScrollDirection {
		HORIZONTAL,
		VERTICAL;

		private static final EnumEntries<ScrollDirection> entries = EnumEntriesKt.enumEntries(values());
	}

	/**
	 * Has no members; the marker constructor only delegates to the private one.
	 */
	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
