/*
 * Queues analytics events in persistent storage as one JSON list and uploads the whole queue on a
 * repeating timer. Callers use the singleton from getInstances; init starts a Timer whose task
 * posts a message to the Handler, which then runs postEventData. ReportDataEvents builds one of
 * three record shapes on a new thread, turns it into a map through JSON and appends it under the
 * "reportDatas" key. When the server answers with cent "10007", the sent entries are removed from
 * storage and the returned "tims" value becomes the interval for the next timer start. The
 * diagnosis methods either queue a "maintain"/"ops_track" event or send it at once without storing
 * it.
 */
package com.cyvonor.pelmenex.events;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cyvonor.pelmenex.constant.Constant;
import com.cyvonor.pelmenex.intf.net.HttpListener;
import com.cyvonor.pelmenex.log.MsgLoger;
import com.cyvonor.pelmenex.mode.ReportData;
import com.cyvonor.pelmenex.mode.ReportDataAct;
import com.cyvonor.pelmenex.mode.ReportDataLogin;
import com.cyvonor.pelmenex.net.HttpRequest;
import com.cyvonor.pelmenex.storage.Storage;
import com.cyvonor.pelmenex.storage.UTokenStorage;
import com.cyvonor.pelmenex.utils.JsonUtil;
import com.cyvonor.pelmenex.utils.TrackReportUtil;
import com.cyvonor.pelmenex.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * ReportDataEvents,report events .
 */
public class ReportDataEvents {
	private static String TAG = "com.cyvonor.pelmenex.events.ReportDataEvents";
	/**
	 * Volatile so the double-checked locking in getInstances never hands out a partly built
	 * instance.
	 */
	private static volatile ReportDataEvents instance;

	/**
	 * Holds the list last read by postEventData; the upload itself works on the local copy
	 * sentDatas.
	 */
	private List<Map<String, Object>> reportDatas;
	/**
	 * Null until initTimer runs and set back to null by onDestory, so a later init can schedule
	 * again.
	 */
	private Timer timer;
	/**
	 * Moves each timer tick onto the handler's thread; the message's what value is not checked, so
	 * every message triggers an upload attempt.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			postEventData();
			super.handleMessage(msg);
		}
	};

	private ReportDataEvents() {

	}

	public static ReportDataEvents getInstances() {
		if (instance == null) {
			synchronized (ReportDataEvents.class) {
				if (instance == null) {
					instance = new ReportDataEvents();
				}
			}
		}
		return instance;

	}

	/**
	 * Repeated calls add no second timer, because initTimer only schedules while timer is null.
	 */
	public void init() {
		initTimer();
	}

	/**
	 * 
	 * <p>
	 * initTimer,上报定时器.
	 *
	 */
	private void initTimer() {
		MsgLoger.e(TAG, "initTimer");
		if (timer == null) {
			// "tims" holds the interval in seconds saved from the last accepted response; for
			// example "30" gives a period of 30 * 1000 = 30000 ms. The first run always starts
			// with no delay.
			if (Storage.getInstances().getString("tims") != null) {
				int tims = Integer.parseInt(Storage.getInstances().getString(
						"tims"));
				long diffTime = tims;
				MsgLoger.e(TAG, "time init diff is " + diffTime + "s");

				timer = new Timer();
				// diffTime is a long, so 1000 * diffTime is computed in long arithmetic and a
				// large seconds value does not overflow int.
				timer.schedule(new TimeerTask(), 0, 1000 * diffTime);
			}else {
				timer = new Timer();
				MsgLoger.e(TAG, "time init diff is " + 60 + "s");
				timer.schedule(new TimeerTask(), 0, 60 * 1000);
			}
		}

	}

	/**
	 * 
	 * <p>
	 * saveEventData,save event datas for event.
	 *
	 */

	private synchronized void saveEventData(Map<String, Object> data) {
		// Read, append and write happen under the instance lock shared with clearEventData and
		// postEventData, so an append from a worker thread cannot interleave with a removal.
		List<Map<String, Object>> localdatas = new ArrayList<Map<String, Object>>();
		if (getEventData() != null) {
			localdatas = getEventData();
		}
		localdatas.add(data);
		// The whole queue is serialized again on every append and stored as one string.
		String eventdatas = JsonUtil.objetcToJson(localdatas);

		saveEventDatas(eventdatas);
	}

	private synchronized void saveEventDatas(String eventdatas) {
		Storage.getInstances().putString("reportDatas", eventdatas);
	}

	private synchronized List<Map<String, Object>> getEventData() {
		String eventdatas = Storage.getInstances().getString("reportDatas");
		// A missing key and the empty string written by clearEventData() both give null, which
		// callers treat as an empty queue.
		if (!TextUtils.isEmpty(eventdatas)) {
			return JsonUtil
					.jsonToList(eventdatas,
							new TypeToken<ArrayList<Map<String, Object>>>() {
							});
		}
		return null;
	}

	private void clearEventData() {
		MsgLoger.i(TAG, "clearEventDatas");
		saveEventDatas("");
	}

	/**
	 * 
	 * <p>
	 * clearEventData(List<Map<String, Object>> datas)
	 * 
	 * @param datas
	 *            clear event datas for success data report.
	 *
	 */

	private synchronized void clearEventData(List<Map<String, Object>> datas) {
		// Entries queued while the upload was in flight are not in datas, so they survive this
		// pass.
		List<Map<String, Object>> localdatas = getEventData();
		for (int i = 0; i < datas.size(); i++) {
			delete(datas.get(i), localdatas);
		}
		// If every entry was removed this stores "[]", which reads back as an empty list;
		// postEventData treats that the same as null.
		String eventdatas = JsonUtil.objetcToJson(localdatas);
		saveEventDatas(eventdatas);
		printLocalReportData();
	}

	/**
	 * 
	 * <p>
	 * delete,remove data.
	 *
	 * @param data
	 *            report data
	 *
	 */

	private boolean delete(Map<String, Object> data,
			List<Map<String, Object>> eventDatas) {
		// Linear search that removes only the first entry equal by map contents and reports
		// whether one was found.
		for (int i = 0; i < eventDatas.size(); i++) {
			Map<String, Object> _data = eventDatas.get(i);
			// An uploaded entry removes the one queued entry equal to it, so an entry queued in
			// the same second and not yet sent stays.
			if (data.equals(_data)) {
				eventDatas.remove(i);
				return true;
			}

		}
		return false;
	}

	private void printLocalReportData() {
		List<Map<String, Object>> localReportDatas = getEventData();
		if (localReportDatas == null)
			return;
		String eventNames = getEventNames(localReportDatas);
		MsgLoger.e(TAG, "loacl datas size " + localReportDatas.size() + " | "
				+ eventNames);
	}

	/**
	 * 
	 * <p>
	 * ReportDataEvents,report
	 * event.eg.ReportDataEvents("attempt","mission",properties)
	 * 
	 * @param event
	 *            Event name
	 * @param event_type
	 *            the event type
	 * @param eventdataMap
	 *            report custem data.
	 *
	 */

	public void ReportDataEvents(final String event, final String event_type,
			final Map<String, Object> eventdataMap) {
		// Runs on a fresh thread per call, so the record reaches storage some time after this
		// method returns. All timestamps are Unix seconds.
		new Thread(new Runnable() {
			public void run() {
				// The map's "type" value picks the shape: "act", "login", or otherwise the generic
				// record. The act and login shapes ignore event and event_type.
				if ((eventdataMap.get("type") != null)
						&& eventdataMap.get("type").equals("act")) {
					ReportDataAct data = new ReportDataAct();
					data.setType("act");
					data.setGameid(Constant.APPID + "");
					data.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
					data.setOuid(!TextUtils.isEmpty(UTokenStorage
							.getOpenId()) ? UTokenStorage.getOpenId()
							: "unkonwn_error");
					// Concatenating with "" turns a missing category or action into the text
					// "null".
					data.setCategory(eventdataMap.get("category") + "");
					data.setAction(eventdataMap.get("action") + "");
					data.setTimezone(Utils.getCurrentTimeZone());
					data.setDeviceid(Constant.DEVICE_ID);
					data.setEntry("android");

					MsgLoger.i(TAG, "save event for type:act");

					// Round-tripping through JSON turns the record bean into a plain map, so the
					// queue holds only maps and delete can compare entries by content.
					String data_String = JsonUtil.objetcToJson(data);
					Map<String, Object> reportdataMap = JsonUtil
							.jsonToObject(data_String, Map.class);
					saveEventData(reportdataMap);
				} else if ((eventdataMap.get("type") != null)
						&& eventdataMap.get("type").equals("login")) {
					ReportDataLogin data = new ReportDataLogin();
					data.setType("login");
					data.setGameid(Constant.APPID + "");
					data.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
					data.setOuid(!TextUtils.isEmpty(UTokenStorage
							.getOpenId()) ? UTokenStorage.getOpenId()
							: "unkonwn_error");
					data.setTimezone(Utils.getCurrentTimeZone());
					data.setDeviceid(Constant.DEVICE_ID);
					data.setEntry("android");

					MsgLoger.i(TAG, "save event for type:login");

					String data_String = JsonUtil.objetcToJson(data);
					Map<String, Object> reportdataMap = JsonUtil
							.jsonToObject(data_String, Map.class);
					saveEventData(reportdataMap);
				} else {
					ReportData mEvent = new ReportData();
					//设备唯一表识
					mEvent.setIDFA(Constant.DEVICE_ID);
					mEvent.setAdvertising_id(Constant.AD_ID);
					mEvent.setAndroid_id(Constant.ANDROID_ID);
					mEvent.setApp_id(Constant.APPID + "");
					mEvent.setApp_version(Constant.GAME_VERSION);
					mEvent.setEvent(event);
					mEvent.setEvent_type(event_type);
					mEvent.setModel(Utils.getDeviceNodel());
					mEvent.setNetwork(Constant.NetworkType);
					mEvent.setOs("android");
					mEvent.setOs_version(Utils.getOSVersion());
					mEvent.setTime(String.valueOf(System.currentTimeMillis() / 1000));
					mEvent.setTime_zone(Utils.getCurrentTimeZone());
					mEvent.setUser_id(!TextUtils.isEmpty(UTokenStorage
							.getOpenId()) ? UTokenStorage.getOpenId()
							: "unkonwn_error");
					mEvent.setLang(Constant.GAME_LANG);
					// Adds sdk_version to the caller's own map before it is stored inside the
					// record's properties.
					eventdataMap.put("sdk_version", Constant.SDK_VERSION);
					mEvent.setProperties(eventdataMap);
					MsgLoger.i(TAG, "save event for name:" + event);

					String data_String = JsonUtil.objetcToJson(mEvent);
					Map<String, Object> reportdataMap = JsonUtil
							.jsonToObject(data_String, Map.class);
					saveEventData(reportdataMap);
				}
			}
		}).start();
	}

	/**
	 * 
	 * <p>
	 * postEventData,post event data to server.
	 *
	 */

	private synchronized void postEventData() {
		// Synchronized with the store methods, so the queue cannot change between this read and
		// the send.
		reportDatas = getEventData();
		// The response clears this upload's entries, not those of a later tick.
		final List<Map<String, Object>> sentDatas = reportDatas;

		if (reportDatas != null && reportDatas.size() != 0) {
			String eventNames = getEventNames(reportDatas);
			MsgLoger.e(TAG, "begin data report size " + reportDatas.size()
					+ " | " + eventNames);
			// The whole queue goes out in one request.
			HttpRequest.getInstances().reportdata(reportDatas,
					new HttpListener() {
						@Override
						public void onResponse(JSONObject jsonObj) {
							Log.d(TAG, "report response " + jsonObj);
							String tims = jsonObj.optString("tims");
							String cent = jsonObj.optString("cent");

							// Only cent "10007" counts as accepted; any other value keeps the
							// entries for the next tick. The saved tims only takes effect at the
							// next initTimer, because the running timer keeps its period.
							if ("10007".equals(cent)) {
								Storage.getInstances().putString("tims", tims);
								Storage.getInstances().putString("cent", cent);
								clearEventData(sentDatas);
							}

							// Written on every response, accepted or not.
							Storage.getInstances().putLong("report_time",System.currentTimeMillis());
						}

						@Override
						public void onErrorResponse(String ex) {
							// Nothing is removed on error, so the same entries are sent again at
							// the next tick.
							MsgLoger.e(TAG, "reportError:" + ex);
						}
					});
		} else {
			MsgLoger.e(TAG, "reportDatas is null,no need report.");
		}
	}

	/**
	 * Builds a log label: the first entry shows type-category-action or its event name, later
	 * entries only their type or event. For example, an act entry with category "shop" and action
	 * "buy" followed by a generic "attempt" entry gives "act-shop-buy | attempt".
	 */
	private String getEventNames(List<Map<String, Object>> localReportDatas) {
		String eventNames = "";
		for (int i = 0; i < localReportDatas.size(); i++) {
			if (i == 0) {
				if (localReportDatas.get(i).get("type") == null) {
					eventNames = "" + localReportDatas.get(i).get("event");
				} else {
					eventNames = localReportDatas.get(i).get("type")
							+ "-"
							+ localReportDatas.get(i).get("category")
							+ "-"
							+ localReportDatas.get(i).get("action");
				}
			} else {
				if (localReportDatas.get(i).get("type") == null) {
					eventNames += " | " + localReportDatas.get(i).get("event");
				} else {
					eventNames += " | " + localReportDatas.get(i).get("type");
				}
			}
		}
		return eventNames;
	}
	
	/**
	 * 
	 * 上报埋点诊断（保存到本地，随定时器上报）
	 *
	 */
	public void diagnosisEvent(final String type) {
		// Gathers diagnostic data through TrackReportUtil and queues it through ReportDataEvents
		// with event "maintain" and type "ops_track", so it is sent with the next timer upload.
		TrackReportUtil util = new TrackReportUtil();
		util.gatherInfo(type, new TrackReportUtil.OnTrackReportListener() {
			@Override
			public void onFinish(Map<String, Object> data) {
				ReportDataEvents.this.ReportDataEvents("maintain",
						"ops_track", data);
			}
		});
	}
	
	/**
	 * 
	 * 上报埋点诊断（带附加信息，保存到本地，随定时器上报）
	 *
	 */
	public void diagnosisEvent(final String type,String message) {
		TrackReportUtil util = new TrackReportUtil();
		util.gatherInfo(type,message, new TrackReportUtil.OnTrackReportListener() {
			@Override
			public void onFinish(Map<String, Object> data) {
				ReportDataEvents.this.ReportDataEvents("maintain",
						"ops_track", data);
			}
		});
	}
	
	/**
	 * 
	 * 上报埋点诊断的立即上报
	 *
	 */
	public void diagnosisEventImmediately(final String type) {
		// Unlike diagnosisEvent, the gathered data bypasses the stored queue and is sent at once.
		TrackReportUtil util = new TrackReportUtil();
		util.gatherInfo(type, new TrackReportUtil.OnTrackReportListener() {
			@Override
			public void onFinish(Map<String, Object> data) {
				
				reportDiagnosisEvent(data);
			}
		});
	}
	
	/**
	 * 
	 * 上报埋点诊断的立即上报（带附加信息）
	 *
	 */
	public void diagnosisEventImmediately(final String type,String message) {
		TrackReportUtil util = new TrackReportUtil();
		util.gatherInfo(type,message, new TrackReportUtil.OnTrackReportListener() {
			@Override
			public void onFinish(Map<String, Object> data) {
				reportDiagnosisEvent(data);
			}
		});
	}
	
	/**
	 * 
	 * 立即上报诊断数据 
	 *
	 */
	private void reportDiagnosisEvent(Map<String, Object> data){
		// Builds the same generic record as ReportDataEvents but sends it as a one-element list
		// without storing it. A failed send is only logged and never retried, and the empty
		// onResponse updates neither tims nor report_time.
		ReportData mEvent = new ReportData();
		//设备唯一表识
		mEvent.setIDFA(Constant.DEVICE_ID);
		mEvent.setAdvertising_id(Constant.AD_ID);
		mEvent.setAndroid_id(Constant.ANDROID_ID);
		mEvent.setApp_id(Constant.APPID + "");
		mEvent.setApp_version(Constant.GAME_VERSION);
		mEvent.setEvent("maintain");
		mEvent.setEvent_type("ops_track");
		mEvent.setModel(Utils.getDeviceNodel());
		mEvent.setNetwork(Constant.NetworkType);
		mEvent.setOs("android");
		mEvent.setOs_version(Utils.getOSVersion());
		mEvent.setTime(String.valueOf(System.currentTimeMillis() / 1000));
		mEvent.setTime_zone(Utils.getCurrentTimeZone());
		mEvent.setUser_id(UTokenStorage.getOpenId());
		mEvent.setLang(Constant.GAME_LANG);
		data.put("sdk_version", Constant.SDK_VERSION);
		mEvent.setProperties(data);
		String data_String = JsonUtil.objetcToJson(mEvent);
		List<Map<String, Object>> reportdatas = new ArrayList<Map<String, Object>>();
		reportdatas.add(JsonUtil.jsonToObject(data_String, Map.class));
		HttpRequest.getInstances().reportdata(reportdatas, new HttpListener() {

			@Override
			public void onErrorResponse(String ex) {
				MsgLoger.e(TAG, "reportError:" + ex);
			}

			@Override
			public void onResponse(JSONObject jsonObj) {
				
			}
		});
	}

	/**
	 * Stops future ticks only; queued entries stay in storage and are sent after the next init.
	 */
	public void onDestory() {
		if (timer != null) {
			MsgLoger.e(TAG, "cancel timer");
			timer.cancel();
			timer = null;
		}
	}

	public void onResum() {

	}

	public void onStop() {

	}

	/**
	 * Runs on the Timer's own thread and posts a message instead of calling postEventData
	 * directly, so each upload starts on the handler's thread.
	 */
	class TimeerTask extends TimerTask {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}

	}
}
