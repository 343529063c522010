/*
 * Process-wide singleton that opens the system share chooser for a piece of text. getInstance
 * lazily creates the one instance under the class lock. shareText builds an intent whose action,
 * extra key and type come from StringCipher, wraps it in a chooser and starts it.
 */
package com.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sdk.log.AppLog;
import com.talrelia.vist.ad.StringCipher;

public class ShareHelper {
	private static ShareHelper instance;

	private Context appContext;

	public static ShareHelper getInstance(Context context) {
		synchronized (ShareHelper.class) {
			if (instance == null) {
				initInstance(context);
			}
		}
		return instance;
	}

	private static void initInstance(Context context) {
		synchronized (ShareHelper.class) {
			if (instance == null) {
				instance = new ShareHelper(context);
			}
		}
	}

	private ShareHelper(Context context) {
		// Keeping only the application context means the static instance does not hold on to a
		// caller's Activity.
		appContext = context.getApplicationContext();
	}

	public void shareText(String chooser_title, String share_content) {
		if (TextUtils.isEmpty(chooser_title)) {
			// An empty or null title is replaced by a decrypted default.
			chooser_title = StringCipher.decrypt("");
		}

		try {
			Intent intent = new Intent(StringCipher.decrypt(""));
			intent.putExtra(StringCipher.decrypt(""), share_content);
			intent.setType(StringCipher.decrypt(""));
			Intent chooser = Intent.createChooser(intent, chooser_title);
			// NEW_TASK is required because the chooser is started from the application context,
			// not from an Activity.
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(chooser);
		} catch (Exception e) {
			// Failures such as no activity handling the intent are logged here and never propagate
			// to the caller.
			AppLog.error(StringCipher.decrypt(""), StringCipher.decrypt("") + e);
		}
	}

}
