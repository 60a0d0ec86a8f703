/*
 * Receives false when a fragment transition animation starts and true when it ends.
 */
package com.galdarix.uhome.purifier.fragment;

public interface fragAnimationInterFace
{
	void animationStatus(boolean status);
}
