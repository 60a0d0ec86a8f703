/*
 * Lays its two children along one axis: the handle at a position that onLayout takes from the
 * expanded flag, and the content against the handle's side facing the far edge. A down touch
 * inside the handle is intercepted to start tracking. Moves then shift both views through moveTo,
 * clamped between the closed and opened positions, and the release picks a target by tap, fling
 * speed or distance. Settling either jumps through finishAt or runs a ValueAnimator whose updates
 * call moveTo and whose end calls finishAt. While tracking or animating, onLayout leaves the views
 * where they are. The open and close listeners fire only when expanded actually changes.
 */
package com.galdarix.uhome.purifier.content;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.galdarix.uhome.purifier.R;

/**
 * A drawer that slides its content in from one edge, dragged by its handle, in one of four
 * directions (attribute "direction": rightToLeft, bottomToTop, leftToRight, topToBottom). Its two
 * children are named by the attributes "handle" and "content". Closed, only the handle shows at
 * the starting edge ("bottomOffset" moves it past that edge); open, the handle stands
 * "topOffset" from the far edge and the content fills the rest. A drag on the handle moves both,
 * and on release the drawer flings or settles to the nearer state; a tap on the handle toggles it
 * ("allowSingleTap", animated with "animateOnClick").
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {
	private static final int DIRECTION_BOTTOM_TO_TOP = 1;
	private static final int DIRECTION_LEFT_TO_RIGHT = 2;
	private static final int ANIMATION_DURATION = 300;

	/** Called when the drawer starts and ends moving, by a drag or an animation. */
	public interface OnDrawerScrollListener {
		void onScrollStarted();

		void onScrollEnded();
	}

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private final int handleId;
	private final int contentId;
	private final boolean vertical;
	/** The content opens from the top or the left edge, so opening moves the handle forward. */
	private final boolean inverted;
	private final int topOffset;
	private final int bottomOffset;
	private final boolean allowSingleTap;
	private final boolean animateOnClick;
	private final int touchSlop;
	private final int minFlingVelocity;

	private View handle;
	private View content;
	private boolean expanded;
	private boolean tracking;
	private int touchDelta;
	private int downPosition;
	private VelocityTracker velocityTracker;
	private ValueAnimator animator;

	private OnDrawerScrollListener scrollListener;
	private OnDrawerOpenListener openListener;
	private OnDrawerCloseListener closeListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, DIRECTION_BOTTOM_TO_TOP);
		// With bottomToTop as 1 and leftToRight as 2, odd values are vertical and values from 2 up
		// open from the top or left. For example, 3 is vertical and inverted, while 0 is
		// horizontal and not inverted.
		vertical = direction % 2 == 1;
		inverted = direction >= DIRECTION_LEFT_TO_RIGHT;
		handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		bottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		topOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		allowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		animateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		a.recycle();
		// getResourceId returns the default 0 when an attribute is absent, so a missing handle or
		// content attribute fails here at construction rather than later during layout.
		if (handleId == 0 || contentId == 0) {
			throw new IllegalArgumentException("MultiDirectionSlidingDrawer needs the handle and content attributes");
		}
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		if (handle == null || content == null) {
			throw new IllegalArgumentException("MultiDirectionSlidingDrawer's handle or content child is missing");
		}
		// The content starts hidden, matching the closed state that expanded being false gives at
		// the first layout.
		content.setVisibility(GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		if (vertical) {
			// The content takes the axis length left after the handle and topOffset, so when open
			// the handle and content together fill from topOffset to the far edge. For example,
			// height 800, handle 60 and topOffset 40 give content 700; the result is clamped at 0.
			int length = Math.max(0, height - handle.getMeasuredHeight() - topOffset);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY));
		} else {
			int length = Math.max(0, width - handle.getMeasuredWidth() - topOffset);
			content.measure(MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Skipping layout while dragging or animating keeps a layout pass from snapping the views
		// back to a resting position in mid-move.
		if (tracking || animator != null) {
			return;
		}
		int position = expanded ? openedPosition() : closedPosition();
		int handleWidth = handle.getMeasuredWidth();
		int handleHeight = handle.getMeasuredHeight();
		if (vertical) {
			int left = (r - l - handleWidth) / 2;
			handle.layout(left, position, left + handleWidth, position + handleHeight);
			// Inverted content sits before the handle, and non-inverted content sits after it.
			int top = inverted ? position - content.getMeasuredHeight() : position + handleHeight;
			content.layout(0, top, content.getMeasuredWidth(), top + content.getMeasuredHeight());
		} else {
			int top = (b - t - handleHeight) / 2;
			handle.layout(position, top, position + handleWidth, top + handleHeight);
			int left = inverted ? position - content.getMeasuredWidth() : position + handleWidth;
			content.layout(left, 0, left + content.getMeasuredWidth(), content.getMeasuredHeight());
		}
	}

	/** Where the handle's leading edge stands, along the sliding axis, when open. */
	private int openedPosition() {
		// For example, with length 800, handle 60 and topOffset 40, an inverted drawer opens with
		// the handle at 700, and a non-inverted one opens with it at 40.
		return inverted ? length() - handleLength() - topOffset : topOffset;
	}

	private int closedPosition() {
		// With length 800, handle 60 and bottomOffset 20, the non-inverted closed handle stands at
		// 760 and the inverted one at -20, partly past the edge.
		return inverted ? -bottomOffset : length() - handleLength() + bottomOffset;
	}

	private int length() {
		return vertical ? getHeight() : getWidth();
	}

	private int handleLength() {
		return vertical ? handle.getMeasuredHeight() : handle.getMeasuredWidth();
	}

	private int handlePosition() {
		return vertical ? handle.getTop() : handle.getLeft();
	}

	private int touchPosition(MotionEvent event) {
		return (int) (vertical ? event.getY() : event.getX());
	}

	/** Moves the handle, and the content with it, to a position between closed and open. */
	private void moveTo(int position) {
		// The opened position may be above or below the closed one depending on inverted, which is
		// why the bounds are taken with min and max. Offsetting the views moves them without a
		// layout pass, which onLayout skips anyway during a drag.
		int lowest = Math.min(openedPosition(), closedPosition());
		int highest = Math.max(openedPosition(), closedPosition());
		int delta = Math.max(lowest, Math.min(highest, position)) - handlePosition();
		if (vertical) {
			handle.offsetTopAndBottom(delta);
			content.offsetTopAndBottom(delta);
		} else {
			handle.offsetLeftAndRight(delta);
			content.offsetLeftAndRight(delta);
		}
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only a down event can start a drag, and never while an animation runs. Returning true
		// afterwards sends the rest of the gesture to onTouchEvent.
		if (event.getAction() != MotionEvent.ACTION_DOWN || animator != null) {
			return false;
		}
		Rect frame = new Rect();
		handle.getHitRect(frame);
		if (!frame.contains((int) event.getX(), (int) event.getY())) {
			return false;
		}
		tracking = true;
		handle.setPressed(true);
		// The content is made visible up front so it shows as soon as the handle leaves the closed
		// position.
		content.setVisibility(VISIBLE);
		downPosition = handlePosition();
		// touchDelta keeps the finger's offset from the handle's edge so the handle does not jump
		// under the finger. A touch at 770 with the handle at 760 gives 10, and a later move to
		// 700 puts the handle at 690.
		touchDelta = touchPosition(event) - downPosition;
		velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		if (scrollListener != null) {
			scrollListener.onScrollStarted();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!tracking) {
			// Outside a drag, events are consumed while an animation runs, so they do not reach
			// the views beneath the drawer.
			return animator != null || super.onTouchEvent(event);
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			moveTo(touchPosition(event) - touchDelta);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second along the sliding axis; a positive value means
			// motion toward larger coordinates.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = vertical ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			tracking = false;
			handle.setPressed(false);
			int position = handlePosition();
			// A release that moved less than touchSlop and is slower than a fling counts as a tap.
			// It toggles the drawer when allowed, and otherwise snaps back to the current state
			// without animation.
			if (Math.abs(position - downPosition) < touchSlop && Math.abs(velocity) < minFlingVelocity) {
				if (allowSingleTap) {
					settle(!expanded, animateOnClick);
				} else {
					settle(expanded, false);
				}
			} else if (Math.abs(velocity) >= minFlingVelocity) {
				// A fast release follows the direction of motion. Positive velocity means opening
				// only when the opened position is the larger one, which is the inverted case.
				boolean towardsOpen = (velocity > 0) == (openedPosition() > closedPosition());
				settle(towardsOpen, true);
			} else {
				// Otherwise the drawer settles at whichever end is nearer, and a tie goes to
				// closed.
				boolean nearerOpen = Math.abs(position - openedPosition()) < Math.abs(position - closedPosition());
				settle(nearerOpen, true);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** Ends a drag open or closed, at once or animated. */
	private void settle(boolean open, boolean animate) {
		if (animate) {
			// False is passed because the drag already reported onScrollStarted.
			animateTo(open, false);
		} else {
			finishAt(open);
			if (scrollListener != null) {
				scrollListener.onScrollEnded();
			}
		}
	}

	private void animateTo(final boolean open, boolean reportStart) {
		// The field is cleared before cancel, because cancel fires the old animation's end
		// listener, which must see that it is no longer current.
		ValueAnimator running = animator;
		animator = null;
		if (running != null) {
			running.cancel();
		}
		content.setVisibility(VISIBLE);
		if (reportStart && scrollListener != null) {
			scrollListener.onScrollStarted();
		}
		int from = handlePosition();
		int target = open ? openedPosition() : closedPosition();
		final ValueAnimator animation = ValueAnimator.ofInt(from, target);
		// The duration is proportional to the distance left. For example, 380 px over a length of
		// 760 gives 150 ms, and a zero length gives 0 to avoid dividing by zero.
		animation.setDuration(length() == 0 ? 0 : Math.min(ANIMATION_DURATION, Math.abs(target - from) * ANIMATION_DURATION / length()));
		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				moveTo((Integer) a.getAnimatedValue());
			}
		});
		animation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				// A superseded animation's end, fired by cancel, does nothing here.
				if (animator != animation) {
					return;
				}
				animator = null;
				finishAt(open);
				if (scrollListener != null) {
					scrollListener.onScrollEnded();
				}
			}
		});
		animator = animation;
		animation.start();
	}

	/** Puts the drawer open or closed, telling the listeners of a change. */
	private void finishAt(boolean open) {
		if (open) {
			openDrawer();
		} else {
			closeDrawer();
		}
	}

	private void openDrawer() {
		moveTo(openedPosition());
		content.setVisibility(VISIBLE);
		// The listener fires only on a real change, so opening an already open drawer is silent.
		if (!expanded) {
			expanded = true;
			if (openListener != null) {
				openListener.onDrawerOpened();
			}
		}
	}

	private void closeDrawer() {
		moveTo(closedPosition());
		// A gone content view neither draws nor takes touches past the edge.
		content.setVisibility(GONE);
		if (expanded) {
			expanded = false;
			if (closeListener != null) {
				closeListener.onDrawerClosed();
			}
		}
	}

	private void stopAnimation() {
		ValueAnimator running = animator;
		animator = null;
		if (running != null) {
			running.cancel();
		}
	}

	/** Opens the drawer at once. */
	public void open() {
		stopAnimation();
		openDrawer();
		// No animation is left after stopAnimation, so the next layout places both views at the
		// new resting position.
		requestLayout();
	}

	/** Closes the drawer at once. */
	public void close() {
		stopAnimation();
		closeDrawer();
		requestLayout();
	}

	public void animateOpen() {
		// Public animations report onScrollStarted themselves, since no drag has done so.
		animateTo(true, true);
	}

	public void animateClose() {
		animateTo(false, true);
	}

	public boolean isOpened() {
		return expanded;
	}

	public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
		scrollListener = listener;
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		openListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		closeListener = listener;
	}
}
