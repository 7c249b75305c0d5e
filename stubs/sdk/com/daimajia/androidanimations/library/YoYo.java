/*
 * Chains duration and delay, then playOn builds and starts the technique's animator on the view.
 */
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.view.View;

/**
 * Stand-in for daimajia AndroidViewAnimations' YoYo: YoYo.with(technique).duration(ms).delay(ms).playOn(view)
 * plays the technique's animation on the view.
 */
public class YoYo {

	public static AnimationComposer with(Techniques techniques) {
		return new AnimationComposer(techniques);
	}

	public static class AnimationComposer {
		private final Techniques techniques;
		private long duration = 1000;
		private long delay;

		AnimationComposer(Techniques techniques) {
			this.techniques = techniques;
		}

		public AnimationComposer duration(long duration) {
			this.duration = duration;
			return this;
		}

		public AnimationComposer delay(long delay) {
			this.delay = delay;
			return this;
		}

		public void playOn(View target) {
			Animator animator = techniques.animator(target);
			animator.setDuration(duration);
			animator.setStartDelay(delay);
			animator.start();
		}
	}
}
