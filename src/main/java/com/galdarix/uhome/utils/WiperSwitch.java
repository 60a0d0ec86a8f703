/*
 * Draws an on/off switch from three bitmaps: an on background, an off background and a sliding
 * knob. While the finger slides, onTouch tracks it in nowX; on release it sets nowStatus by which
 * half of the background the finger lifted in. The listener fires only when that state differs
 * from the state at touch down. onDraw picks the background and knob position from nowX, onSlip
 * and nowStatus. The two setWiper methods swap bitmap sets, and setChecked sets the state without
 * calling the listener.
 */
package com.galdarix.uhome.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galdarix.uhome.purifier.R;

public class WiperSwitch extends View implements View.OnTouchListener {
	// 点击或者左右滑动的状态
	private boolean onSlip = false;
	// 左右滑动的距离
	private float nowX;
	// 开关状态
	private boolean nowStatus = false;

	// 自定义监听器
	private OnChangedListener listener;

	private String tag = "WiperSwitch";

	private Bitmap bg_on;
	private Bitmap bg_off;
	private Bitmap slip_btn;

	private float downX;

	private boolean isChanged = false;
	/**
	 * firstStatus is taken at ACTION_DOWN and sencondStatus at ACTION_UP; their XOR decides
	 * whether the listener is called.
	 */
	private boolean firstStatus = false;
	private boolean sencondStatus = false;


	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WiperSwitch(Context context) {
		super(context);
		init();
	}

	/**
	 * 控制开关为不可触摸状态
	 */
	public void setWiperUntouchable() {
	    // Swaps in the device-off bitmap set, the same set that init loads, and redraws.
	    bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.switch_on_device_off);
	    bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off_device_off);
	    slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.switch_slip_device_off);
	    invalidate();
	}

	/**
	 * 控制开关为可触摸状态
	 */
	public void setWiperTouchable() {
	    // Swaps in the device-on bitmap set and redraws.
	    bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.switch_on_device_on);
      bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off_device_on);
      slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.switch_slip_device_on);
      invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// A move only updates the knob position; the on/off state is decided at ACTION_UP.
				nowX = event.getX();
				break;
			case MotionEvent.ACTION_DOWN:
				// 触摸点超出开关背景范围则不消费该事件
				if (bg_off.getWidth() < event.getX()
						|| bg_off.getHeight() < event.getY())
					return false;
				onSlip = true;
				downX = event.getX();
				nowX = downX;

				firstStatus = nowStatus;
			break;
			case MotionEvent.ACTION_UP:
				onSlip = false;
				// With a 100 px wide background, lifting at x 50 or more switches on and parks the
				// knob centre at 100 minus half the knob width. Lifting below 50 switches off.
				if (event.getX() >= (bg_on.getWidth() / 2)) {
					nowStatus = true;
					sencondStatus = nowStatus;
					nowX = bg_on.getWidth()
							- (slip_btn.getWidth() / 2);
				} else {
					nowStatus = false;
					sencondStatus = nowStatus;
					nowX = 0;
				}

				if (listener != null) {
				    // The XOR is true only when the state at release differs from the state at
				    // touch down, so a tap that ends on the same side fires no callback.
				    isChanged = firstStatus ^ sencondStatus;
				    if (isChanged){
				        listener.OnChanged(this, nowStatus);
				    }
				}
			break;
			case MotionEvent.ACTION_CANCEL:
				// 手势被父控件拦截：滑块回到当前状态的位置
				onSlip = false;
				// A cancel puts the knob back for the current state and does not notify the
				// listener.
				setChecked(nowStatus);
			break;
		}
		// 更新view，会导致调用onDraw()
		invalidate();
		// 表示该触屏事件已被该View消耗
		return true;
	}

	/**
	 * Starts with the device-off bitmaps and registers the view as its own touch listener, so
	 * onTouch receives its events.
	 */
	private void init() {

		// 载入图片资源
	    bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.switch_on_device_off);
	    bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off_device_off);
	    slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.switch_slip_device_off);

		// 设置触摸监听器
	    setOnTouchListener(this);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x;

		// 根据当前的滑动条位置绘制背景
		if (nowX < (bg_on.getWidth() / 2)) {
			canvas.drawBitmap(bg_off, matrix, paint);
		} else {

			canvas.drawBitmap(bg_on, matrix, paint);
		}
		// 绘制滑动的滑块
		if (onSlip) {
			// With a 100 px background and a 40 px knob, a finger at 70 gives x 30, and a finger
			// at 10 gives -10, which the clamp below raises to 0; a finger at 100 or beyond gives
			// 80, which the clamp lowers to 60.
			if (nowX >= bg_on.getWidth()) {
				x = bg_on.getWidth()
						- (slip_btn.getWidth() / 2);
			} else {
				// 当前滑动的滑块的中心位置减去滑块宽度的一半，即为滑块左侧
				x = (nowX - (slip_btn.getWidth() / 2));
			}
		} else {
			// At rest the knob sits flush against the right or the left edge.
			if (nowStatus) {
				x = bg_on.getWidth()
						- slip_btn.getWidth();
			} else {
				x = 0;
			}
		}
		// 对滑块的坐标进行极值判断
		if (x < 0) {
			x = 0;
		} else if (x > bg_on.getWidth()
				- slip_btn.getWidth()) {
			x = bg_on.getWidth()
					- slip_btn.getWidth();
		}

		// 绘制滑块
		canvas.drawBitmap(slip_btn, x, 0, paint);
	}

	/**
	 * On, nowX takes the full background width, so onDraw picks the on background; when not
	 * sliding, the knob position comes from nowStatus alone.
	 */
	public void setChecked(boolean checked) {
		if (checked) {
			nowX = bg_off.getWidth();
		} else {
			nowX = 0;
		}
		nowStatus = checked;
		invalidate();
	}

	/**
	 * Called from ACTION_UP only when the state has changed since touch down.
	 */
	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}
}
