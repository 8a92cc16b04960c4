/*
 * Keeps one shared controller that binds to HudPlayerService, hands it the playback parameters and
 * later takes them back. showHUD stores a Parameters object first. If no service is bound yet it
 * binds, and the connection callback then calls bringHud; otherwise bringHud runs at once, so
 * mParameters is always set before the service reads it. The static permission methods form a
 * separate chain: a READ_PHONE_STATE check, an optional rationale dialog, then the system request,
 * with each outcome given to the caller's subscriber through notifySubscriber.
 * closeHudAndReleasePlayer and captureHudPlayer end a session either by releasing the player or by
 * handing it to the caller.
 */
package com.talnemex.utils.hud;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.talnemex.app.Analytics;
import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.baselib.app.ApplicationUtil;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.tv.player.TalneMexMediaPlayer;
import com.talnemex.utils.DeviceIdUtils;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PermissionUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HudPlayer implements HudPlayerService.OnHUDListener {
	private static HudPlayer sInstance = null;

	private HudPlayer() {
	}

	/**
	 * Lazily creates the single instance on first call, so every caller shares the same
	 * mParameters and service binding.
	 */
	public static HudPlayer getInstance() {
		if (sInstance == null) {
			sInstance = new HudPlayer();
		}
		return sInstance;
	}

	/**
	 * Latest parameters passed to showHUD; bringHud pushes them to the service, and
	 * captureHudPlayer clears them. Their mPlayer is set to null once the player is released or
	 * captured.
	 */
	private HudPlayerService.Parameters mParameters = null;

	/**
	 * Requests the needed permissions if they are not granted yet.
	 * Shows a rationale dialog if the user has denied them before.
	 *
	 * @param activity Activity to show dialog for
	 * @return Returns observable that emits whether the permissions are granted
	 */
	public static Observable<Boolean> requestHudPermissionsIfNeeded(final Activity activity) {
		// When the permission is already granted this returns true at once with no UI. Otherwise
		// nothing happens until subscription, and each subscriber starts its own rationale check.
		if (!PermissionUtil.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
			return Observable.create(new Observable.OnSubscribe<Boolean>() {
				@Override
				public void call(final Subscriber<? super Boolean> subscriber) {
					new RxPermissions(activity)
							.shouldShowRequestPermissionRationale(activity,
									Manifest.permission.READ_PHONE_STATE)
							.subscribe(new Action1<Boolean>() {
								@Override
								public void call(Boolean shouldShowRationale) {
									// A rationale is shown only when the user has denied the
									// permission before; otherwise the system request is shown
									// directly.
									if (shouldShowRationale) {
										showHudRationale(activity, subscriber);
									} else {
										showHudPermissions(activity, subscriber);
									}
								}
							}, handleError(subscriber));
				}
			});
		} else {
			return Observable.just(true);
		}
	}

	@NonNull
	private static Action1<Throwable> handleError(final Subscriber<? super Boolean> subscriber) {
		return new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				LogTv.e(this, throwable);
				notifySubscriber(subscriber, false);
			}
		};
	}

	private static void showHudRationale(final Activity activity,
										 final Subscriber<? super Boolean> subscriber) {
		showHudRationale(activity)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean accepted) {
						if (accepted) {
							showHudPermissions(activity, subscriber);
						} else {
							notifySubscriber(subscriber, false);
						}
					}
				}, handleError(subscriber));
	}

	private static void showHudPermissions(final Activity activity,
										   final Subscriber<? super Boolean> subscriber) {
		showHudPermissions(activity)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean granted) {
						notifySubscriber(subscriber, granted);
					}
				}, handleError(subscriber));
	}

	/**
	 * Emits one value and then completes; null or unsubscribed subscribers are skipped, so a
	 * dialog closed after the caller left does nothing.
	 */
	private static void notifySubscriber(Subscriber<? super Boolean> subscriber, Boolean value) {
		if (subscriber != null && !subscriber.isUnsubscribed()) {
			subscriber.onNext(value);
			subscriber.onCompleted();
		}
	}

	private static Observable<Boolean> showHudRationale(final Activity activity) {
		// Subscribed on the main thread because the dialog must be built and shown on the UI
		// thread.
		return Observable.<Boolean>create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(final Subscriber<? super Boolean> subscriber) {
				// The OK button emits true; dismissing the dialog (back or outside) emits false.
				new AlertDialog.Builder(activity)
						.setMessage(R.string.hud_permission_message)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								notifySubscriber(subscriber, true);
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								notifySubscriber(subscriber, false);
							}
						})
						.show();
			}
		}).subscribeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Emits whether READ_PHONE_STATE was granted by the system request.
	 */
	private static Observable<Boolean> showHudPermissions(final Activity activity) {
		return new RxPermissions(activity).request(Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Bound service instance. It is null until onServiceConnected runs and is reset on disconnect
	 * or when a call to it fails.
	 */
	protected HudPlayerService mHud = null;
	private ServiceConnection mHudConnection = new ServiceConnection() {
		/**
		 * Called when the HUD service is connected.
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				LogTv.d(this, "HUD service connected");
				// The cast assumes the service returns its local binder. Any failure here is
				// logged, and mHud may stay null.
				mHud = ((HUDBase.LocalBinder<HudPlayerService>) service).getService();
				mHud.setListener(HudPlayer.this);
				bringHud();
			} catch (Throwable e) {
				LogTv.e(this, e);
			}
		}

		/**
		 * Called when the HUD service is disconnected.
		 */
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so the next showHUD binds again instead of calling a dead service.
			mHud = null;
		}
	};

	public boolean isHudActive() {
		if (mHud != null && mHud.isOpened()) {
			return true;
		}
		return false;
	}

	/**
	 * Binds through the application context so the binding outlives any single activity;
	 * BIND_AUTO_CREATE creates the service if needed. On BlackBerry nothing is bound, so mHud
	 * stays null.
	 */
	public void bindHud(Context context) {
		context = context.getApplicationContext();
		if (!DeviceIdUtils.isBlackBerry()) { // HUD is not supported on BB
			context.bindService(new Intent(context, HudPlayerService.class), mHudConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public void showHUD(Context context, final Intent returnIntent, final TalneMexMediaPlayer player,
						final String srcHash, final String srcName, final int clipPos, final int clipDuration, final String streamUrl) {
		// Same as the full overload with no channels bundle.
		showHUD(context, returnIntent, player, srcHash, srcName, clipPos, clipDuration, streamUrl, null);
	}

	public void showHUD(Context context, final Intent returnIntent, final TalneMexMediaPlayer player,
						final String srcHash, final String srcName, final int clipPos, final int clipDuration,
						final String streamUrl, final Bundle channels) {
		// Parameters are replaced on every call, even while the HUD is open, and bringHud pushes
		// the new ones.
		mParameters = new HudPlayerService.Parameters(returnIntent, player, srcHash, srcName, clipPos, clipDuration, streamUrl, channels);

		LogTv.d(this, "showHUD");
		if (mHud == null) {
			bindHud(context);
		} else {
			bringHud();
		}
	}

	public void bringHud() {
		try {
			mHud.setParameters(mParameters);
			mHud.openView();
		} catch (Throwable e) {
			LogTv.e(this, e);
			// Unbound and cleared so the next showHUD binds anew and gets the connection again.
			ApplicationBase.getInstance().unbindService(mHudConnection);
			mHud = null;
		}
		// The analytics event is sent whether or not opening the view succeeded.
		Analytics.sendAction("Player", "Show HUD", mParameters.mSourceId, 0);
		//Hide app from front if we come from other app
		if (mParameters.mReturnIntent != null)
			ApplicationUtil.minimizeApplication();
	}

	@Override
	public void onCloseHUD(String srcHash, int clipPos, int clipDuration) {
		// Store for resuming
		if (clipPos >= 0 && clipDuration > 0)
			ApplicationBase.getInstance().putPlaybackToStorage(srcHash, clipPos, clipDuration, PlayerUtils.isStorageSource(mHud.getStreamUrl()));
	}

	/**
	 * Closes only the view; the player stays in mParameters for a later capture or release.
	 */
	public void closeHud() {
		if (mHud != null) {
			try {
				mHud.closeView();

			} catch (Throwable e) {
				LogTv.e(this, e);
				mHud = null;
			}
		}
	}

    /**
     * Close HUD and the player instance
     */
	public void closeHudAndReleasePlayer() {
		LogTv.d(this, "closeHudAndReleasePlayer");
		if (mHud != null) {
			try {
				mHud.closeHud();

			} catch (Throwable e) {
				LogTv.e(this, e);
				mHud = null;
			}
		}

		if (mParameters != null && mParameters.mPlayer != null) {
            LogTv.d(this, "releasePlayerInstance: mParameters.mPlayer");
			HudPlayerService.releasePlayerInstance(mParameters.mPlayer);
			mParameters.mPlayer = null;
		}
	}

	public boolean hasHudPlayer() {
		return mParameters != null && mParameters.mPlayer != null;
	}

	/**
	 * Closes an open view, then moves the player out and clears mParameters, so the caller owns
	 * the player and a later closeHudAndReleasePlayer will not release it.
	 */
	public TalneMexMediaPlayer captureHudPlayer() {
		if (isHudActive()) {
			closeHud();
		}
		TalneMexMediaPlayer player = null;
		if (mParameters != null) {
			player = mParameters.mPlayer;
			mParameters.mPlayer = null;
			mParameters = null;
		}
		return player;
	}
}
