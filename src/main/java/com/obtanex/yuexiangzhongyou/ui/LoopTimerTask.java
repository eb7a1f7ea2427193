/*
 * Animates a fling on LoopView from a Timer thread. Each run moves totalScrollY by a step derived
 * from the current speed, decays the speed by 20, and posts message 1000 for a redraw. Once the
 * speed falls to 20 or less, it cancels the timer and posts 2000 to snap to an item.
 */
package com.obtanex.yuexiangzhongyou.ui;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
	float speed;
	float initialSpeed;
	Timer timer;
	LoopView loopView;

	LoopTimerTask(LoopView view, float velocity, Timer timer) {
		super();
		loopView = view;
		initialSpeed = velocity;
		this.timer = timer;
		speed = 2.147484E+009F;
	}

	public final void run() {
		float newSpeed = 2.147484E+009F;
		if (speed != 2.147484E+009F) {
			newSpeed = speed;
		} else if (Math.abs(initialSpeed) > 2000F) {
			newSpeed = initialSpeed > 0.0F ? 2000F : -2000F;
		} else {
			newSpeed = initialSpeed;
		}
		speed = newSpeed;
		if (Math.abs(speed) >= 0.0F && Math.abs(speed) <= 20F) {
			timer.cancel();
			loopView.handler.sendEmptyMessage(2000);
		} else {
			// At the 2000 cap the step is 20 pixels per tick. Since speed loses 20 each tick, a
			// capped fling runs about a hundred ticks before stopping.
			int step = (int) ((10 * speed) / 1000F);
			loopView.totalScrollY -= step;
			if (!loopView.isLoop) {
				if (loopView.totalScrollY <= (int) (-loopView.positon
						* (loopView.lineSpacingMultiplier * loopView.textHeight))) {
					speed = 40F;
					loopView.totalScrollY = (int) (-loopView.positon * (loopView.lineSpacingMultiplier * loopView.textHeight));
				} else if (loopView.totalScrollY >= (int) ((loopView.arrayList
						.size() - 1 - loopView.positon) * (loopView.lineSpacingMultiplier * loopView.textHeight))) {
					loopView.totalScrollY = (int) ((loopView.arrayList
							.size() - 1 - loopView.positon) * (loopView.lineSpacingMultiplier * loopView.textHeight));
					speed = -40F;
				}
			}
			if (speed < 0.0F) {
				speed = speed + 20F;
			} else {
				speed = speed - 20F;
			}
			loopView.handler.sendEmptyMessage(1000);
		}
	}
}
