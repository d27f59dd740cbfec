/*
 * Handles push broadcasts by switching on the intent action. It logs registration ids, custom
 * messages, notification ids and connection changes. When a notification is tapped, it opens
 * MainActivity or the page named by "jumpurl" in the extra JSON. printBundle turns every extra
 * into text for the log line and expands the JSON extra key by key. Any exception raised while
 * handling a broadcast is caught and only logged.
 */
package com.ixsario.dazhongjiankang.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixsario.dazhongjiankang.ui.MainActivity;
import com.ixsario.dazhongjiankang.utils.Utils;
import com.example.weight.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";

	@Override
	public void onReceive(Context context, Intent intent) {
		
			// The whole dispatch sits in one try, so non-JSON extra text (which makes new
			// JSONObject throw) or a failing launch ends in the error log instead of leaving
			// onReceive with an exception.
			try {
				Bundle bundle = intent.getExtras();
				// printBundle runs before the action check, so the extras of every broadcast are
				// logged, including actions that reach the unhandled branch.
				Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
				
				if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
					String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
					Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
				} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
					Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
					processCustomMessage(context, bundle);
				} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
					Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
					int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
					Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
					Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
					String message= bundle.getString("cn.jpush.android.EXTRA");
					  // An absent or empty extra becomes an empty object, so optString returns ""
					  // and the MainActivity branch runs.
					  JSONObject data = TextUtils.isEmpty(message) ? new JSONObject() : new JSONObject(message);
					  // For example, {"jumpurl":""} or an extra with no jumpurl key opens
					  // MainActivity, while {"jumpurl":"x"} passes "x" to Utils.startActivity with
					  // true.
					  if (StringUtils.isEmpty(data.optString("jumpurl"))){
						Intent mainIntent=new Intent(context, MainActivity.class);
						 // NEW_TASK is needed because a receiver's context is not an Activity.
						 // CLEAR_TOP closes any activities above an existing MainActivity in the
						 // task.
						 mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						 context.startActivity(mainIntent);
					  }else {
						Utils.startActivity(context, data.getString("jumpurl"),true);
					  }
					
				} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
					Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
					
				} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
					// Falls back to false when the extra is missing.
					boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
					Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
				} else {
					Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
				}
			} catch (Exception e){
				Logger.e(TAG, "[MyReceiver] onReceive error: " + e);
			}

		}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The id and connection keys are read with typed getters because Bundle.getString
			// returns null for values that are not strings.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else if(key.equals("cn.jpush.android.EXTRA")){
				// An empty extra adds no line to the log text, only an info log.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Logger.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					// Each JSON key gets its own line under the extra key, so {"a":1} yields
					// "key:cn.jpush.android.EXTRA, value: [a - 1]".
					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A parse failure only logs; lines already appended stay, and the loop goes on
					// to the remaining keys.
					Logger.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		for (String key : bundle.keySet()) {
		
				if (!key.equals("cn.jpush.android.NOTIFICATION_ID") && !key.equals("cn.jpush.android.CONNECTION_CHANGE")
						&& key.equals("cn.jpush.android.MESSAGE")
						&& TextUtils.isEmpty(bundle.getString("cn.jpush.android.MESSAGE"))) {
				}
		}
	}
}
