package com.jaldalin.magicvideo.library.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Three dots after a TextView's text that jump one after another until stopJumping().
 */
public final class JumpingBeans {
	private static final int LOOP_DURATION = 1300;
	private static final int DOT_DELAY = 100;

	private final TextView textView;
	private final List<JumpingSpan> spans;

	private JumpingBeans(TextView textView, List<JumpingSpan> spans) {
		this.textView = textView;
		this.spans = spans;
	}

	/**
	 * Stops the dots and leaves them still after the text.
	 */
	public void stopJumping() {
		for (JumpingSpan span : spans) {
			span.animator.cancel();
		}
		if (textView != null && textView.getText() instanceof Spanned) {
			SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
			for (JumpingSpan span : spans) {
				text.removeSpan(span);
			}
			textView.setText(text);
		}
		spans.clear();
	}

	public static class Builder {
		private TextView textView;

		public Builder appendJumpingDots(TextView textView) {
			this.textView = textView;
			return this;
		}

		/**
		 * Appends the dots and starts them; without a TextView there is nothing to animate.
		 */
		public JumpingBeans build() {
			List<JumpingSpan> spans = new ArrayList<JumpingSpan>();
			if (textView != null) {
				SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
				int start = text.length();
				text.append("...");
				for (int i = 0; i < 3; i++) {
					JumpingSpan span = new JumpingSpan(textView, i * DOT_DELAY);
					text.setSpan(span, start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spans.add(span);
				}
				textView.setText(text);
			}
			return new JumpingBeans(textView, spans);
		}
	}

	/**
	 * Lifts one dot by up to half the text size and back once a loop.
	 */
	private static final class JumpingSpan extends MetricAffectingSpan {
		final ValueAnimator animator;
		private int shift;

		JumpingSpan(final TextView textView, int delay) {
			final int height = (int) (textView.getTextSize() / 2);
			animator = ValueAnimator.ofFloat(0, 1, 0, 0);
			animator.setDuration(LOOP_DURATION);
			animator.setStartDelay(delay);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					shift = (int) (-height * (Float) animation.getAnimatedValue());
					textView.invalidate();
				}
			});
			animator.start();
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			paint.baselineShift += shift;
		}

		@Override
		public void updateDrawState(TextPaint paint) {
			paint.baselineShift += shift;
		}
	}
}
