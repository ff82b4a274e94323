/*
 * Cycles a list of frames, Bitmaps or drawable ids, onto one FrameImageAnimator. It uses a
 * Runnable that reposts itself on the main looper. mApplyFrames sets the list, view and speed and
 * rewinds to the first frame. start posts the first tick, and each tick shows the frame at mIndex
 * and reposts speed ms later until stop removes it. Every access takes the object's lock, so
 * start, stop and clear may come from other threads.
 */
package com.altelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs frames on a FrameImageAnimator, speed ms each, looping, on the main thread. The list given
 * is kept, so frames added to it later join in.
 */
public class AnimatorControl
{
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** Drawable ids (Integer) or Bitmaps. */
	private List<?> mFrames = new ArrayList<Object>();

	private FrameImageAnimator mView;

	private int mSpeed = AnimationSpeed.SWIFT;

	private int mIndex = 0;

	private boolean mRunning = false;

	private final Runnable mNextFrame = new Runnable()
	{
		@Override
		public void run()
		{
			synchronized (AnimatorControl.this) {
				// Checked under the lock, so a tick already queued when stop ran on another thread
				// neither draws nor reposts.
				if (!mRunning) {
					return;
				}
				int count = mFrames.size();
				if (count > 0) {
					// The modulo keeps the index valid if the list shrank since the last tick:
					// index 2 on a list now holding 2 frames shows frame 0.
					Object frame = mFrames.get(mIndex % count);
					if (frame instanceof Bitmap) {
						mView.setImageBitmap((Bitmap) frame);
					} else {
						mView.setImageResource((Integer) frame);
					}
					mIndex = (mIndex + 1) % count;
				}
				mHandler.postDelayed(this, mSpeed);
			}
		}
	};

	public void mApplyFrames(int[] drawables, Context context, FrameImageAnimator view, int speed)
	{
		List<Integer> frames = new ArrayList<Integer>();
		for (int drawable : drawables) {
			frames.add(drawable);
		}
		apply(frames, view, speed);
	}

	public void mApplyFrames(ArrayList<Bitmap> bitmaps, Context context, FrameImageAnimator view, int speed)
	{
		apply(bitmaps, view, speed);
	}

	private synchronized void apply(List<?> frames, FrameImageAnimator view, int speed)
	{
		// Does not stop a running animation; the next tick uses the new list from frame 0.
		mFrames = frames;
		mView = view;
		mSpeed = speed;
		mIndex = 0;
	}

	/** May be called from any thread; a running animation is not started twice. */
	public synchronized void start()
	{
		// mApplyFrames must come first: with no view set, start does nothing.
		if (!mRunning && mView != null) {
			mRunning = true;
			mHandler.post(mNextFrame);
		}
	}

	/** Halts on the current frame. */
	public synchronized void stop()
	{
		mRunning = false;
		mHandler.removeCallbacks(mNextFrame);
	}

	/** Stops and drops the frames and the image. */
	public synchronized void clear()
	{
		stop();
		mFrames = new ArrayList<Object>();
		mIndex = 0;
		final FrameImageAnimator view = mView;
		if (view != null) {
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					view.setImageDrawable(null);
				}
			});
		}
	}
}
