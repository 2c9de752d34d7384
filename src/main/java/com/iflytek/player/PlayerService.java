/*
 * Plays one item at a time and reports everything through local broadcasts. playItem releases the
 * previous players, records the new current item and dispatches by class to playFile, which uses
 * MediaPlayer, or playStream, which uses StreamAudioPlayer. Their callbacks run on the main looper
 * and first check that their player is still the current one, so events from a replaced player are
 * dropped. setState broadcasts every change, and onError resets to READY before it sends the
 * playback error. pausedByCall makes sure onCallEnd resumes only what onCallStart paused.
 */
package com.iflytek.player;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.player.item.LocalFileItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.streamplayer.StreamAudioPlayer;
import com.iflytek.utility.PhoneNoDisturb;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * The app's one audio player, bound in process through LocalBinder. Local files play through
 * MediaPlayer, URLs through the stream player, which also writes the stream to the item's cache
 * path. Every change goes out as a local broadcast (com.iflytek.ringdiy.*).
 */
public class PlayerService extends Service {
	public static final String ACTION_REQUEST_URL_START = "com.iflytek.ringdiy.requesturl.start";
	public static final String ACTION_REQUEST_URL_END = "com.iflytek.ringdiy.requesturl.end";
	public static final String ACTION_STATE_CHANGED = "com.iflytek.ringdiy.playstatechanged";
	public static final String ACTION_COMPLETE = "com.iflytek.ringdiy.playbackcomplete";
	public static final String ACTION_PREPARED = "com.iflytek.ringdiy.playbackprepare";
	public static final String ACTION_ERROR = "com.iflytek.ringdiy.playbackerror";
	public static final String ACTION_BUFFERING = "com.iflytek.ringdiy.buffering";
	public static final String ACTION_STREAM_DATA_END = "com.iflytek.ringdiy.streamdata_end";
	public static final String EXTRA_ERROR_DESC = "playerrordesc";
	public static final String EXTRA_PERCENT = "percent";

	public class LocalBinder extends Binder {
		public PlayerService getService() {
			return PlayerService.this;
		}
	}

	private final LocalBinder binder = new LocalBinder();
	/**
	 * A handler on the main looper, created in onCreate; stream events are posted to it, so they
	 * change service state on the main thread.
	 */
	private Handler handler;
	private PlayableItem currentItem;
	private PlayState state = PlayState.UNINIT;
	private MediaPlayer mediaPlayer;
	private StreamAudioPlayer streamPlayer;
	/**
	 * The last buffering percent that was broadcast; it is -1 before the first report, so the
	 * first report is always sent.
	 */
	private int bufferedPercent = -1;
	/**
	 * Set only when onCallStart pauses; playItem, stop and onCallEnd clear it.
	 */
	private boolean pausedByCall = false;
	private PhoneNoDisturb noDisturb;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
		state = PlayState.READY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	public PlayableItem getCurrentItem() {
		return currentItem;
	}

	public PlayState getState() {
		return state;
	}

	/**
	 * Stops whatever plays and starts the item; it becomes the current item at once.
	 */
	public void playItem(PlayableItem item) {
		// Releasing first clears the player fields, so callbacks still queued from the old player
		// find a mismatch and do nothing.
		releasePlayers();
		currentItem = item;
		pausedByCall = false;
		if (item == null) {
			setState(PlayState.READY);
			return;
		}
		if (item instanceof NetUrlItem) {
			playStream((NetUrlItem) item);
		} else if (item instanceof LocalFileItem) {
			playFile(((LocalFileItem) item).getFilePath());
		} else {
			onError(item, "unsupported item");
		}
	}

	/**
	 * Plays a sound file.
	 */
	public void play(String path) {
		playItem(new LocalFileItem(path));
	}

	/**
	 * The do-not-disturb setting: notice sounds stay silent in its quiet hours.
	 */
	public void setNoDisturb(PhoneNoDisturb noDisturb) {
		this.noDisturb = noDisturb;
	}

	/**
	 * Plays a short notice sound (e.g. the start sound), unless do-not-disturb is on and the time
	 * is within its quiet hours.
	 */
	public void playNotification(String path) {
		if (!isQuietTime()) {
			play(path);
		}
	}

	private boolean isQuietTime() {
		PhoneNoDisturb nd = noDisturb;
		if (nd == null || !nd.mWorking || !nd.isValid()) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		// Times are minutes since midnight; the quiet range includes the start minute and excludes
		// the end minute.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int start = nd.mStartHour * 60 + nd.mStartMinute;
		int end = nd.mEndHour * 60 + nd.mEndMinute;
		// Example: quiet hours from 22:00 to 07:00 give start 1320 and end 420. Because start is
		// greater than end, the range wraps past midnight, so 23:20 (1400) and 05:00 (300) are
		// quiet and 10:00 (600) is not. An equal start and end makes no minute quiet.
		return start <= end ? minute >= start && minute < end : minute >= start || minute < end;
	}

	public void stop() {
		boolean wasActive = releasePlayers();
		pausedByCall = false;
		// A broadcast goes out only when something changed, so repeated stop calls send nothing.
		if (wasActive || state != PlayState.READY) {
			setState(PlayState.READY);
		}
	}

	/** Position in ms of the current item, 0 when nothing plays. */
	public int getCurrentPosition() {
		MediaPlayer mp = mediaPlayer;
		// MediaPlayer is asked only once it is prepared; during PREPARE this falls through and
		// returns 0 when there is no stream player.
		if (mp != null && (state == PlayState.PLAYING || state == PlayState.PAUSED)) {
			return mp.getCurrentPosition();
		}
		StreamAudioPlayer sp = streamPlayer;
		return sp != null ? sp.getPosition() : 0;
	}

	/** Duration in ms of the current item, 0 when unknown. */
	public int getDuration() {
		MediaPlayer mp = mediaPlayer;
		if (mp != null && (state == PlayState.PLAYING || state == PlayState.PAUSED)) {
			return mp.getDuration();
		}
		StreamAudioPlayer sp = streamPlayer;
		return sp != null ? sp.getDuration() : 0;
	}

	/** A call rings or is taken: playback pauses. */
	public void onCallStart() {
		// Only an item that is playing gets paused; one still preparing is left alone and starts
		// when it becomes prepared, even during the call.
		if (state == PlayState.PLAYING && (mediaPlayer != null || streamPlayer != null)) {
			if (mediaPlayer != null) {
				mediaPlayer.pause();
			} else {
				streamPlayer.pauseAsync();
			}
			pausedByCall = true;
			setState(PlayState.PAUSED);
		}
	}

	/** The call is over: what the call paused plays on. */
	public void onCallEnd() {
		// Resumes only a pause made by onCallStart; a playItem or stop in between clears
		// pausedByCall, and then nothing resumes.
		if (pausedByCall && state == PlayState.PAUSED && (mediaPlayer != null || streamPlayer != null)) {
			pausedByCall = false;
			if (mediaPlayer != null) {
				mediaPlayer.start();
			} else {
				streamPlayer.playAsync();
			}
			setState(PlayState.PLAYING);
		}
	}

	private void playFile(String path) {
		// The item is captured so that a later error is reported against it; onError ignores the
		// error once another item is current.
		final PlayableItem item = currentItem;
		final MediaPlayer mp = new MediaPlayer();
		mediaPlayer = mp;
		try {
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(path);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					// This comparison drops callbacks from a player that was released or replaced
					// after prepareAsync.
					if (mediaPlayer != player) {
						return;
					}
					send(ACTION_PREPARED, null);
					player.start();
					setState(PlayState.PLAYING);
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					if (mediaPlayer != player) {
						return;
					}
					releasePlayers();
					setState(PlayState.READY);
					send(ACTION_COMPLETE, null);
				}
			});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					if (mediaPlayer == player) {
						PlayerService.this.onError(item, null);
					}
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener.
					return true;
				}
			});
			setState(PlayState.PREPARE);
			mp.prepareAsync();
		} catch (Exception e) {
			// Exceptions from setDataSource or the setup calls end as an error broadcast that
			// carries the exception's message.
			onError(item, e.getMessage());
		}
	}

	/**
	 * Streams the URL through the stream player; the data also goes to the item's cache path,
	 * which is announced by streamdata_end once the whole stream is written.
	 */
	private void playStream(final NetUrlItem item) {
		final StreamAudioPlayer sp = new StreamAudioPlayer(handler);
		streamPlayer = sp;
		bufferedPercent = -1;
		if (item.getPath() != null) {
			try {
				sp.setCacheStream(new FileOutputStream(item.getPath()));
			} catch (IOException e) {
				// the stream still plays, without a cache copy
			}
		}
		sp.setPreparedListener(new StreamAudioPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final StreamAudioPlayer mp) {
				post(mp, new Runnable() {
					@Override
					public void run() {
						send(ACTION_REQUEST_URL_END, null);
						send(ACTION_PREPARED, null);
						// Playback is started from the prepared event, but PLAYING is set only
						// when the player reports onPlayStart.
						mp.playAsync();
					}
				});
			}
		});
		sp.setPlayStartListener(new StreamAudioPlayer.OnPlayStartListener() {
			@Override
			public void onPlayStart(StreamAudioPlayer mp) {
				post(mp, new Runnable() {
					@Override
					public void run() {
						setState(PlayState.PLAYING);
					}
				});
			}
		});
		sp.setCompletionListener(new StreamAudioPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(StreamAudioPlayer mp) {
				post(mp, new Runnable() {
					@Override
					public void run() {
						releasePlayers();
						setState(PlayState.READY);
						send(ACTION_COMPLETE, null);
					}
				});
			}
		});
		sp.setErrorListener(new StreamAudioPlayer.OnErrorListener() {
			@Override
			public void onError(StreamAudioPlayer mp, int what, int extra) {
				post(mp, new Runnable() {
					@Override
					public void run() {
						// no description: the lists show their own playback-error text
						PlayerService.this.onError(item, null);
					}
				});
			}
		});
		sp.setDataEndListener(new StreamAudioPlayer.OnDataEndListener() {
			@Override
			public void onDataEnd(StreamAudioPlayer mp) {
				// Unlike the other events, this one skips the current-player check, so
				// streamdata_end is sent even after the player was replaced or released.
				handler.post(new Runnable() {
					@Override
					public void run() {
						send(ACTION_STREAM_DATA_END, null);
					}
				});
			}
		});
		sp.setProgressListener(new StreamAudioPlayer.OnProgressListener() {
			@Override
			public void onProgress(StreamAudioPlayer mp, final int percent) {
				post(mp, new Runnable() {
					@Override
					public void run() {
						// Repeated reports of the same percent are not broadcast again.
						if (percent != bufferedPercent) {
							bufferedPercent = percent;
							send(ACTION_BUFFERING, new Intent().putExtra(EXTRA_PERCENT, percent));
						}
					}
				});
			}
		});
		// PREPARE and the request-start broadcast go out before the asynchronous source and
		// prepare calls, so listeners see the start before any end, prepared or error event.
		setState(PlayState.PREPARE);
		send(ACTION_REQUEST_URL_START, null);
		sp.setDataSourceAsync(item.getUrl(), item.getAudioFormat());
		sp.prepareAsync();
	}

	/**
	 * Runs the event on the main thread if the stream player is still the current one.
	 */
	private void post(final StreamAudioPlayer mp, final Runnable event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// releasePlayers clears streamPlayer and playStream replaces it, so events queued
				// for an old player are discarded here.
				if (streamPlayer == mp) {
					event.run();
				}
			}
		});
	}

	/**
	 * Releases the players; true when one was active.
	 */
	private boolean releasePlayers() {
		boolean active = false;
		MediaPlayer mp = mediaPlayer;
		mediaPlayer = null;
		if (mp != null) {
			active = true;
			// stop throws IllegalStateException when the player was never prepared; release still
			// runs afterwards.
			try {
				mp.stop();
			} catch (IllegalStateException ignored) {
			}
			mp.release();
		}
		StreamAudioPlayer sp = streamPlayer;
		streamPlayer = null;
		if (sp != null) {
			active = true;
			sp.releaseAsync();
		}
		return active;
	}

	private void onError(PlayableItem item, String desc) {
		// Errors from an item that is no longer current are dropped.
		if (item != currentItem) {
			return;
		}
		releasePlayers();
		setState(PlayState.READY);
		Intent intent = new Intent(ACTION_ERROR);
		intent.putExtra(EXTRA_ERROR_DESC, desc);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void setState(PlayState newState) {
		state = newState;
		send(ACTION_STATE_CHANGED, null);
	}

	private void send(String action, Intent extras) {
		// An Intent that is passed in is reused with the action set on it, which lets it carry
		// extras such as the buffering percent.
		Intent intent = extras != null ? extras.setAction(action) : new Intent(action);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
