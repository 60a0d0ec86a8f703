/*
 * Inflates the offline panel and wraps the animator for each fragment transition. The listener
 * given to setAniListener hears false when that animator starts and true when it ends, so callers
 * can tell when a switch is running.
 */
package com.galdarix.uhome.purifier.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.purifier.R;

/**
 * Panel shown in place of the controls while the purifier is offline.
 */
public class FragmentOffLine extends Fragment
{
	private fragAnimationInterFace aniListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_offline, container, false);
	}

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim)
	{
		// nextAnim is the animator resource that the fragment transaction supplies for this
		// transition.
		final Animator anim = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
		anim.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				// The listener is optional: until setAniListener runs, transitions play without
				// reporting.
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

	/**
	 * @function setAniListener
	 * @Description 设置离线页面切换动画监听器<p>
	 */
	public void setAniListener(fragAnimationInterFace listener)
	{
		// Set it before the transition starts, or the start report is missed and only the end is
		// heard.
		aniListener = listener;
	}
}
