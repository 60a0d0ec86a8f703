/*
 * Lets the user drag a seek bar to pick one of five fan speed levels and snaps the thumb to the
 * chosen level. Progress runs from 0 to 1000, with level n drawn at (n - 1) * 250; on release the
 * position is binned and the level is reported to an optional listener. The listener can forbid
 * dragging, in which case touches are consumed and a release asks it to restore the position.
 * setDeviceWSpeed stores a level, and onResume reapplies it.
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
import android.widget.SeekBar;

import com.galdarix.uhome.purifier.R;
import com.galdarix.uhome.utils.LogUtil;

public class FragmentWSpeed extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener
{
	private SeekBar wspeedSeekBar = null;
	private OnSeekBarChangedListener listener;
	private fragAnimationInterFace aniListener;
	private boolean controlEnable = true; // 为true时拖动结束后通知监听器
	private int speedValue = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_wspeed, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		wspeedSeekBar = (SeekBar) view.findViewById(R.id.bind_homepage_wspeed_shift);
		wspeedSeekBar.setOnTouchListener(this);
		wspeedSeekBar.setMax(1000); // 0~1000范围，每125为一格
		wspeedSeekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		// Reapplies the last stored level, so a level set before the view existed is shown.
		setDeviceWSpeed(speedValue);
		super.onResume();
	}

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim)
	{
		final Animator anim = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
		anim.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				if (aniListener != null)
				{
					aniListener.animationStatus(false);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (aniListener != null)
				{
					aniListener.animationStatus(true);
				}
			}

		});
		return anim;
	}

	public interface OnSeekBarChangedListener
	{
		void onChangedListener(int changeValue);

		boolean isSeekEnable(); // 是否允许拖动

		void goBackMid(); // 不允许拖动时松手调用
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (listener != null)
		{
			// Runs on every progress change, including the programmatic ones from snapping and
			// setDeviceWSpeed, and always reports 0; the chosen level is reported only on release.
			listener.onChangedListener(0);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		int progress = seekBar.getProgress(); // 获取当前位置
		LogUtil.D("FragmentWSpeed", "onStopTackind " + progress);
		// Bins of 125 turn progress 0 to 1000 into 0 to 8, folded in pairs onto five levels: a
		// release at 400 gives bin 3 and level 3, and the thumb snaps to 500; a release at 1000
		// gives bin 8 and level 5.
		progress = progress / 125; // 每125为一格，映射到1~5档
		switch (progress)
		{
			case 0:
				// When snapping moves the thumb, setProgress triggers onProgressChanged, so a
				// report of 0 comes before the level itself.
				changUIByWSpeedCtrl(1); // 调整UI显示
				if (listener != null && controlEnable)
				{
					listener.onChangedListener(1);
				}
				break;
			case 1:
			case 2:
				changUIByWSpeedCtrl(2); // 调整UI显示
				if (listener != null && controlEnable)
				{
					listener.onChangedListener(2);
				}
				break;
			case 3:
			case 4:
				changUIByWSpeedCtrl(3); // 调整UI显示
				if (listener != null && controlEnable)
				{
					listener.onChangedListener(3);
				}
				break;
			case 5:
			case 6:
				changUIByWSpeedCtrl(4); // 调整UI显示
				if (listener != null && controlEnable)
				{
					listener.onChangedListener(4);
				}
				break;
			case 7:
			case 8:
				changUIByWSpeedCtrl(5); // 调整UI显示
				if (listener != null && controlEnable)
				{
					listener.onChangedListener(5);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 
	 * @function changUIByWSpeedCtrl
	 * @Description 将滑块移动到对应档位的位置<p>
	 * @Param 1~5
	 */
	private void changUIByWSpeedCtrl(int level)
	{
		wspeedSeekBar.setProgress((level - 1) * 250); // 按钮停在对应的位置
	}

	public void setOnSeekBarChangedListener(OnSeekBarChangedListener l)
	{
		listener = l;
	}

	/**
	 * 
	 * @function setDeviceWSpeed
	 * @Description 设定风速并显示正确的位置<p>
	 * @Param 1~5
	 */
	public void setDeviceWSpeed(int value)
	{
		speedValue = value;
		if (wspeedSeekBar != null)
		{
			// Same position formula as changUIByWSpeedCtrl, so levels 1 to 5 map to 0, 250, 500,
			// 750 and 1000.
			wspeedSeekBar.setProgress((value - 1) * 250);
		}
		controlEnable = true;
	}

	/**
	 * 
	 * @function setAniListener
	 * @Description 设置滑动调节栏页面切换动画监听器<p>
	 */
	public void setAniListener(fragAnimationInterFace listener)
	{
		aniListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		LogUtil.D("FragmentWSpeed", "onTouch " + event.toString());
		// Returning true consumes the event, so the seek bar never sees it and its thumb does not
		// move; returning false lets the bar track the drag as usual.
		switch (event.getAction())
		{

			case MotionEvent.ACTION_DOWN:
				if (listener != null)
				{
					if (listener.isSeekEnable() == false)
					{
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (listener != null)
				{
					if (listener.isSeekEnable() == false)
					{
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (listener != null)
				{
					if (listener.isSeekEnable() == false)
					{
						// A blocked touch ends here, and goBackMid lets the listener put the
						// position right.
						listener.goBackMid(); // 恢复到正确的位置
						return true;
					}
				}
				break;
		}
		v.performClick();
		return false;
	}
}
