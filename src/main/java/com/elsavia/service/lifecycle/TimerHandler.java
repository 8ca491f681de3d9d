/*
 * Handler on a given looper that calls its callback every INTERVAL ms while started. start queues
 * one delayed TICK, each handled tick queues the next, and stop clears the flag and removes the
 * queued message.
 */
package com.elsavia.service.lifecycle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Ticks at a fixed interval while it runs.
 */
public final class TimerHandler extends Handler {

	public interface TimerCallback {
		void onTimerTick();
	}

	static final long INTERVAL = 30 * 1000;//ms between ticks
	static final int TICK = 1;

	private final TimerCallback callback;
	private boolean running = false;

	public TimerHandler(Looper looper, TimerCallback callback) {
		super(looper);
		this.callback = callback;
	}

	public void start() {
		// A running timer already has its tick queued.
		if (running) {
			return;
		}
		running = true;
		sendEmptyMessageDelayed(TICK, INTERVAL);
	}

	public void stop() {
		running = false;
		removeMessages(TICK);
	}

	@Override
	public void handleMessage(Message msg) {
		// A TICK still in the queue after stop, or any other message, is ignored, so a stopped
		// timer never calls back.
		if (msg.what != TICK || !running) {
			return;
		}
		callback.onTimerTick();
		// The callback may have stopped the timer.
		if (running) {
			sendEmptyMessageDelayed(TICK, INTERVAL);
		}
	}
}
