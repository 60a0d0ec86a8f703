/*
 * Offers four mode buttons and lights the one for the current mode, using codes 0 speed, 1 auto, 2
 * sleep and 3 manual. setDeviceMode stores a code and repaints if the views exist, and onResume
 * repaints from the stored code, so a mode set before the view was built still shows. A finger
 * going down on a button lights it at once and reports its code to an optional listener, which can
 * also block touches entirely. Transition animations report their start and end to a separate
 * optional listener.
 */
package com.galdarix.uhome.purifier.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdarix.uhome.purifier.R;
import com.galdarix.uhome.utils.LogUtil;

public class FragmentMode extends Fragment implements View.OnTouchListener {
	private String TAG = "FragmentMode";
	private ImageView autoImg;
	private ImageView speedImg;
	private ImageView sleepImg;
	private ImageView manualImg;
	private OnModeItemTouchListener listener;
	/**
	 * Starts at -1, which matches no case, so until a mode is set every button shows its default
	 * image. Only setDeviceMode changes it; a touch does not, so onResume restores the last mode
	 * set from outside rather than the last one touched.
	 */
	private int modeValue = -1; // 模式的值，当onresume时更新
	private fragAnimationInterFace aniListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mode_new, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		speedImg = (ImageView) view.findViewById(R.id.homepage_mode_speed_btn);
		autoImg = (ImageView) view.findViewById(R.id.homepage_mode_auto_btn);
		sleepImg = (ImageView) view.findViewById(R.id.homepage_mode_sleep_btn);
		manualImg = (ImageView) view.findViewById(R.id.homepage_mode_manual_btn);
		// One listener serves all four buttons; onTouch tells them apart by view id.
		speedImg.setOnTouchListener(this);
		autoImg.setOnTouchListener(this);
		sleepImg.setOnTouchListener(this);
		manualImg.setOnTouchListener(this);
	}

	@Override
	public void onResume() {
		LogUtil.D(TAG, "onResume " + modeValue);
		setDeviceMode(modeValue); // 将获得modevalue，配置模式
		super.onResume();
	}

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
		// Reports false to aniListener when the transition starts and true when it ends.
		final Animator anim = AnimatorInflater.loadAnimator(getActivity().getApplicationContext(), nextAnim);
		LogUtil.D(TAG, "onCreateAnimator " + nextAnim + " " + R.anim.push_left_in);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				LogUtil.D(TAG, "onAnimationStart");
				if (aniListener != null) {
					aniListener.animationStatus(false);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				LogUtil.D(TAG, "onAnimationEnd");
				if (aniListener != null) {
					aniListener.animationStatus(true);
				}
			}

		});
		return anim;
	}

	public interface OnModeItemTouchListener {
		boolean isTouchEnable();

		void onItemTouch(int modeValue); // 触摸模式按钮时调用，传入对应的模式值
	}

	public void setOnModeItemTouchListener(OnModeItemTouchListener modeListener) {
		listener = modeListener;
	}

	/**
	 * 
	 * @function setDeviceMode
	 * @Description 根据模式值设定模式<p>
	 * @param 例如（0为speed模式）
	 */
	public void setDeviceMode(int value) {
		modeValue = value;
		// speedImg stands for all four buttons, since onViewCreated finds them together; before
		// that only the code is stored.
		if (speedImg != null) {
			// Every button is reset first, so at most one stays lit; a code outside 0 to 3 leaves
			// all four dark.
			setBtnDefaultImg();
			switch (value) {
			case 0:
				speedImg.setBackgroundResource(R.drawable.homepage_mode_speed_light);
				break;
			case 1:
				autoImg.setBackgroundResource(R.drawable.homepage_mode_auto_light);
				break;
			case 2:
				sleepImg.setBackgroundResource(R.drawable.homepage_mode_sleep_light);
				break;
			case 3:
				manualImg.setBackgroundResource(R.drawable.homepage_mode_manual_light);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 
	 * @function setBtnDefaultImg
	 * @Description 将模式按钮恢复为默认图片<p>
	 */
	private void setBtnDefaultImg() {
		speedImg.setBackgroundResource(R.drawable.homepage_mode_speed);
		autoImg.setBackgroundResource(R.drawable.homepage_mode_auto);
		sleepImg.setBackgroundResource(R.drawable.homepage_mode_sleep);
		manualImg.setBackgroundResource(R.drawable.homepage_mode_manual);

	}

	/**
	 * 
	 * @function onTouch
	 * @Description touch监听器，找到对应控件触发点击动作<p>
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LogUtil.D(TAG, "Mode Touch");
		if (listener != null) {
			// A listener that disables touch makes the buttons ignore the event; with no listener,
			// touches are always handled.
			if (listener.isTouchEnable() == false) {
				return false;
			}
		}
		// One press reports its mode once, when the finger goes down; its move and up do not.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		setBtnDefaultImg();
		switch (v.getId()) {
		case R.id.homepage_mode_speed_btn:
			speedImg.setBackgroundResource(R.drawable.homepage_mode_speed_light);
			if (listener != null) {
				listener.onItemTouch(0);
			}
			break;
		case R.id.homepage_mode_auto_btn:
			autoImg.setBackgroundResource(R.drawable.homepage_mode_auto_light);
			if (listener != null) {
				listener.onItemTouch(1);
			}
			break;
		case R.id.homepage_mode_sleep_btn:
			sleepImg.setBackgroundResource(R.drawable.homepage_mode_sleep_light);
			if (listener != null) {
				listener.onItemTouch(2);
			}
			break;
		case R.id.homepage_mode_manual_btn:
			manualImg.setBackgroundResource(R.drawable.homepage_mode_manual_light);
			if (listener != null) {
				listener.onItemTouch(3);
			}
			break;
		default:
			break;
		}
		v.performClick();
		// Returns false even after handling, so the view still gets the event; performClick above
		// fires any click handling on the view.
		return false;
	}

	/**
	 * 
	 * @function setAniListener
	 * @Description 设置模式页面切换动画监听器<p>
	 */
	public void setAniListener(fragAnimationInterFace listener) {
		aniListener = listener;
	}
}
