package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.util.Logger;
import com.elsavia.util.PrefsHelper;
import com.elsavia.tagent.debug.EventDumper;
import com.elsavia.tagent.debug.StatsLogger;

import java.util.HashMap;
import java.util.List;

/**
 * Event manager who has capability of tracking event, caching event, saving
 * event to a file and upload file to the server.
 */
public class TagentManager implements TagentListener,
	FileStore.FileStoreListener,
	Uploader.UploadCallback,
	Uploader.UploadStatusListener
{
	private static final String TAG = "TagentManager";

	private boolean initialized = false;
	/**
	 * Read in the constructor from preferences and cleared on the worker thread during the first
	 * upload.
	 */
	private volatile boolean firstLaunch = true;//first transfer
	/**
	 * Message command for {@link #workerHandler}
	 * */
	private static interface Action {
		int FLUSH = 1;
		int UPLOAD = 2;
	}

	/**
	 * Schedules a flush of the cache and an upload, then runs again after uploadInterval.
	 * */
	Runnable flushRunnable = new Runnable() {
		@Override
		public final void run() {
			scheduleAction(Action.FLUSH);
			scheduleAction(Action.UPLOAD);
			workerHandler.postDelayed(this, uploadInterval);
		}
	};
	
	/**
	 * Our cache.
	 * */
	EventCache cache;
	
	/**
	 * Our file store.
	 * */
	private FileStore fileStore;
	
	/**
	 * Our uploader.
	 * */
	private Uploader uploader;
	
	/**
	 * Our worker thread.
	 * */
	private HandlerThread workerThread;
	
	/**
	 * Our worker handler.
	 * */
	Handler workerHandler;

	private Context context;

	int cacheLimit;
	long uploadInterval;
	
	/**
	 * Construct an {@link TagentManager}
	 * */
	public TagentManager(Context context, Encryptor encryptor) {
		this.context = context;
		//start the worker thread
		workerThread = new HandlerThread("TagentManager", android.os.Process.THREAD_PRIORITY_DEFAULT);
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
		cache = new EventCache();
		fileStore = new FileStore(context, encryptor);
		uploader = new Uploader(encryptor);
		uploader.addCallback(this);
		uploader.addStatusListener(fileStore);
		fileStore.listener = this;
		uploader.callback = this;
		// The stored flag defaults to true, so only the first upload after install takes the
		// first-launch path; that upload writes it back as false.
		firstLaunch = PrefsHelper.get(context).getBoolean("cf79c465b621", true);
	}

	@Override
	public final void applyConfig(Context context, ConfigData configData) {
		
		// Configuration is applied once; later calls are ignored, so the limits and endpoint stay
		// fixed after the first call.
		if (workerHandler == null || initialized) {
			return;
		}
		
		if (DebugFlags.ENABLED) {
			Log.d(TAG, configData.toString());
		}
		fileStore.source = configData.source;
		uploader.endpoint = configData.endpoint;
		uploader.context = context;
		
		UploadConfig.setContext(context);
		UploadConfig.setHost(configData.host);
		UploadConfig.setPath(configData.path);
		UploadConfig.setKey(configData.key);
		UploadConfig.setMode(configData.mode);
		UploadConfig.setSecret(configData.secret);

		cacheLimit = configData.cacheLimit;
		uploadInterval = configData.uploadInterval;
		if (DebugFlags.ENABLED) {
			StatsLogger.count(context);
		}
		initialized = true;
		workerHandler.postDelayed(flushRunnable, uploadInterval);
	}

	@Override
	public final void onEvent(String event, HashMap<String, String> cpData) {
		
		// Events that arrive before applyConfig are dropped, not queued.
		if (workerHandler == null || !initialized) {
			return;
		}
		//dispatch onEvent to the worker thread
		workerHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Each pair is appended as k=v` with no separator after the event name. For
				// example, event "open" with {"a":"1"} gives "opena=1`".
				String record = event;
				//how many times the event has occurred
				int n = 1;
				if (cpData != null) {
					for (String k : cpData.keySet()) {
						String val = cpData.get(k);
						// A key starting with "#" carries the occurrence count. For example,
						// {"#cnt":"3"} sets n to 3 and still appends "cnt=3`". Counts below 1
						// become 0; a count that is null or not a number leaves n as it was.
						if (k.startsWith("#")) {
							//set the n to the number value
							k = k.substring(1);
							try {
								n = Integer.parseInt(val);
							} catch (NumberFormatException e) {
							}
							if (n < 1) {
								n = 0;
							}
						} else {
							// Null values are kept as the text "null", so only empty keys or empty
							// values are skipped below.
							if (val == null) {
								val = "null";
							}
						}
						if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(val)) {
							//escape ` and = chars, they delimit the record format
							k = k.replace("`", "_").replace("=", "_");
							val = val.replace("`", "_").replace("=", "_");
							record = record + k + "=" + val + "`";
						} else {
							if (DebugFlags.ENABLED) {
								Log.e(TAG, "onEvent has invalid keys or value " + k + "->" + val);
							}
						}
						
					}
				}
				cache.addEvent(record, n);
				if (DebugFlags.ENABLED) {
					StatsLogger.log("on_event.log", 1);
				}
				// Reaching the limit queues a flush behind this task. With a limit of 0, every
				// event triggers one.
				if (cache.eventNr() >= cacheLimit) {
					scheduleAction(Action.FLUSH);
				}
			}
		});
	}

	@Override
	public final void onReset() {
		//do nothing
	}

	/**
	 * Schedule to perform some task.
	 * */
	public final void scheduleAction(final int action) {
		
		if (workerHandler == null || !initialized) {
			return;
		}
		
		// All actions run one at a time on the worker thread, in the order they were posted.
		workerHandler.post(new Runnable() {
			
			@Override
			public final void run() {
				switch (action) {
				case Action.FLUSH:
					if (DebugFlags.ENABLED) {
						Log.d(TAG, "action flush");
					}
					synchronized (TagentManager.class) {
						//flush the cache to a file, then clear the cache
						if (fileStore.save(cache)) {
							cache.clear();
						} else {
							//maybe something goes wrong
							if (DebugFlags.ENABLED) {
								Log.e(TAG, "save to file fail!!!");
							}
						}
					}
					
					break;
				case Action.UPLOAD:
					if (DebugFlags.ENABLED) {
						Log.d(TAG, "action upload");
					}
					synchronized (TagentManager.class) {
						DeviceInfo.refresh(uploader.context);
						// The flag is set and cleared within this block. An UPLOAD arriving while
						// it is set is skipped, not deferred.
						if (uploader.uploading) {//ignore newly request if uploading
							if (DebugFlags.ENABLED) {
								Log.d(TAG, "limit by time or uploading now");
							}
						} else {
							uploader.uploading = true;
							boolean requestDId = false;
							// On the first upload only, on API 29 and up with no device id yet,
							// wait 2 seconds before reading the files. The flag is stored as false
							// first, so the wait happens once.
							if (firstLaunch) {
								firstLaunch = false;
								PrefsHelper.get(TagentManager.this.context).edit().putBoolean("cf79c465b621", false).apply();
								if (Build.VERSION.SDK_INT >= 29 && TextUtils.isEmpty(DeviceInfo.deviceId(TagentManager.this.context))) {
									requestDId = true;
								}
							}
							if (requestDId) {
								Logger.log(TAG, "upload checking...");
								try {
									Thread.sleep(2000);
								} catch (Throwable t) {
								}
							}
							List<String> newList = fileStore.readAll();
							if (newList == null || newList.isEmpty()) {
								if (DebugFlags.ENABLED) {
									Log.d(TAG, "upload list from file is empty");
								}
							} else {
								if (DebugFlags.ENABLED) {
									EventDumper.dump(newList);
								}
								uploader.upload(newList);
							}
							// Cleared whether or not anything was uploaded, so the next UPLOAD
							// action can run.
							uploader.uploading = false;
						}
					}

					break;
				}
			}
		});
	}

	@Override
	public final void reportStatus(int rst) {
		// The argument is reported as the size parameter.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rst", "1");
		params.put("size", String.valueOf(rst));
		
		if (DebugFlags.ENABLED) {
			int eventNr = StatsLogger.count();
			int saveCount = StatsLogger.saveCount();
			int getCount = StatsLogger.getCount();
			int cachedCount = cache.size();
			Log.d(TAG, "event count " + eventNr + " save count " + saveCount + " get count " + getCount + 
					"cache count " + cachedCount);
			
			if (saveCount >= getCount) {
				params.put("ev_cnt", String.valueOf(eventNr));
				params.put("sv_cnt", String.valueOf(saveCount));
				params.put("get_cnt", String.valueOf(getCount));
				params.put("cch_cnt", String.valueOf(cachedCount));
				StatsLogger.log("upl_suc.log", eventNr + "," + saveCount + "," + getCount + "," + cachedCount);
			}
			StatsLogger.log("on_event.log", cachedCount);
			StatsLogger.log("save_file.log", 0);
			StatsLogger.log("get_file.log", 0);
		}
		params.put("ev_ct", "monitor");
		params.put("ev_ac", "upSuc");
		
	}
	
}
