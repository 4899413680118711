/*
 * Base for interstitial ad helpers holding one pending action that runs once, at the point the
 * subclass's getState() chooses: before showing, after showing, once shown, or once shown or
 * failed. If tryShow reports the ad was not shown, the action runs right away. Each run of the
 * action through showInterstitial, and each shown or failed event, is followed by
 * AdLoader.loadNext(). Static fields, shared by all helpers, hold a paused audio item captured
 * from a broadcast while waitingForAudio is set.
 */
package com.mivorio.dev677517.app704045;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
	
	private Runnable pendingAction;
	boolean enabled = true;
	
	/**
	 * Static, so one receiver and one audio state serve every helper instance.
	 */
	static AudioServiceReceiver audioReceiver = null;
	static LocalBroadcastManager broadcastManager = null;
	static boolean waitingForAudio = false;
	static AudioItem pendingAudio = null;
	static Context appContext = null;
	
	/**
	 * On a matching broadcast whose playback state is Paused while waitingForAudio is set, it
	 * stores the parcelable extra in pendingAudio and clears the flag; other states are ignored.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent != null)
			{
				String intentAction = intent.getAction();
				
				if ("".equals(intentAction))
				{
					String playbackStateName = intent.getStringExtra("");
					final AudioPlayer.PlaybackState playbackState = AudioPlayer.PlaybackState.valueOf(playbackStateName);
					
					switch (playbackState)
					{
						case Paused:
							if (waitingForAudio)
							{
								pendingAudio = intent.getParcelableExtra("");
								waitingForAudio = false;
							}
							break;
							
						default:
							break;
					}
				}
			}
		}
	};
	
	/**
	 * Cleared before running, so later callbacks cannot run the same action twice, and an action
	 * that sets a new one keeps it.
	 */
	private void runPendingAction()
	{
		if (pendingAction != null)
		{
			Runnable action = pendingAction;
			pendingAction = null;
			action.run();
		}
	}
	
	protected abstract boolean isDisabled();
	
	/**
	 * The action passed here replaces any earlier one that has not run yet.
	 */
	public final boolean showInterstitial(Activity activity, Runnable actionOnDismiss)
	{
		pendingAction = actionOnDismiss;

		if (getState() == AdState.BEFORE_SHOW)
		{
			// In the BEFORE_SHOW state the action runs before tryShow, so the later
			// runPendingAction finds nothing left to run.
			runPendingAction();
			AdLoader.loadNext();
		}

		boolean shown = tryShow(activity);

		if (!shown || getState() == AdState.AFTER_SHOW)
		{
			runPendingAction();
			AdLoader.loadNext();
		}

		return shown;
	}

	protected abstract boolean tryShow(Activity activity);
		
	protected abstract boolean canShowAd(Activity activity);

	protected abstract boolean isLoaded();
	protected abstract int getState();
	
	protected void onDismissed()
	{
	}
		
	/**
	 * Runs the action only in the shown states, and requests the next ad in every case.
	 */
	protected final void onAdShown()
	{
		if (getState() == AdState.ON_SHOWN || getState() == AdState.ON_SHOWN_OR_FAILED)
			runPendingAction();
		AdLoader.loadNext();
	}
	
	/**
	 * Only ON_SHOWN_OR_FAILED runs the action on failure; in other states it stays pending.
	 */
	protected final void onAdFailed() {
		if (getState() == AdState.ON_SHOWN_OR_FAILED)
			runPendingAction();
		AdLoader.loadNext();
	}
	
	protected abstract void load();
	
	public String getPlacementId()
	{
		return "developer_forgot_about_this_one";
	}
}
