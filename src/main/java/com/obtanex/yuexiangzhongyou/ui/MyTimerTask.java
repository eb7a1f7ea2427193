/*
 * Scrolls LoopView toward a target item by 10 pixels per tick, then cancels its timer and posts
 * 2000 to snap.
 */
package com.obtanex.yuexiangzhongyou.ui;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
	LoopView loopView;
	float distance;
	float velocity;
	int targetItem;
	Timer timer;

	MyTimerTask(LoopView view, int targetItem, Timer timer) {
		super();
		loopView = view;
		this.targetItem = targetItem;
		this.timer = timer;
		distance = 2.147484E+009F;
		velocity = 0.0F;
	}

	public final void run() {
		if (distance == 2.147484E+009F) {
			// This runs on the first tick only. If lineSpacingMultiplier times textHeight is 30,
			// with target 3 and selection 1, distance is 60 and velocity is -1000, so six ticks
			// raise totalScrollY by 10 each. Equal indices give a distance of 0, and the task
			// stops at once.
			distance = (targetItem - LoopView.getSelectItem(loopView))
					* loopView.lineSpacingMultiplier * loopView.textHeight;
			if (targetItem > LoopView.getSelectItem(loopView)) {
				velocity = -1000F;
			} else {
				velocity = 1000F;
			}
		}
		if (Math.abs(distance) < 1.0F) {
			timer.cancel();
			loopView.handler.sendEmptyMessage(2000);
		} else {
			int step = (int) ((10 * velocity) / 1000F);
			if (Math.abs(distance) < Math.abs(step)) {
				step = (int) (-distance);
			}
			loopView.totalScrollY -= step;
			distance = distance + step;
			loopView.handler.sendEmptyMessage(1000);
		}
	}
}
