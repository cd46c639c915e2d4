/*
 * Connects a game running in a WebView with a native SDK in both directions. Methods marked for
 * JavaScript pass page requests to SdkUtil, the activity, and the file and download helpers, and
 * most of them log first. The listener registered in init turns SDK results into JavaScript calls
 * on a JSBridge object through callJS. toJsArgument decides whether each parameter goes in as a
 * raw JSON value or as a quoted string. One shared instance comes from getInstance, and init must
 * run before any method that uses the stored activity.
 */
package com.raldeto.king;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.raldeto.mgr.DownloadMgr;
import com.raldeto.sdk.listener.GkSdkListener;
import com.raldeto.util.CommonUtil;
import com.raldeto.util.FileUtil;
import com.raldeto.util.LogUtil;
import com.raldeto.util.SdkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GkPlatform {

	/**
	 * Created by the first getInstance call, with no synchronization around the null check.
	 */
	private static GkPlatform gkPlatform = null;
	/**
	 * Only init sets this, so it stays null until then. reloadGame, exitGame, openTestGameUrl,
	 * joinQQGroup and the listener callbacks all depend on it.
	 */
	public MainActivity context = null;

	public static GkPlatform getInstance() {
		if (gkPlatform == null) {
			gkPlatform = new GkPlatform();
		}
		return gkPlatform;
	}

	/**
	 * The listener delivers both login success and account switch to JavaScript as loginResult.
	 * Init success asks the activity for game data with an empty string instead of calling
	 * JavaScript.
	 */
	public void init(final MainActivity context, WebView webView) {
		this.context = context;
		SdkUtil.init(context, webView, new GkSdkListener() {

			public void onInitSuccess() {
				LogUtil.info("onInitSuccess...");
				SdkUtil.trackEventExtra("initSdk_success");
				context.requestGameData("");
			}

			public void onInitFailed(String message) {
				LogUtil.info("onInitFailed:" + message);
			}

			public void onLoginSuccess(String result) {
				LogUtil.info("onLoginSuccess:" + result);
				getInstance().callJS("loginResult", result);
			}

			public void onLoginFailed(String message) {
				LogUtil.info("onLoginFailed:" + message);
			}

			public void onExitSuccess() {
				LogUtil.info("onExitSuccess...");
				getInstance().exitGame();
			}

			public void onSwitchAccount(String result) {
				LogUtil.info("onSwitchAccount: " + result);
				getInstance().callJS("loginResult", result);
			}

			public void onPaySuccess(String result) {
				LogUtil.info("onPaySuccess:" + result);
			}

			public void onLogout() {
				LogUtil.info("onLogout...");
				getInstance().callJS("logout");
			}

			public void onExit() {
				LogUtil.info("onExit...");
				getInstance().callJS("exitGame");
			}

			// Each known code maps to its own JavaScript callback. Any other code is wrapped as
			// JSON and sent to onCallFuncResult.
			public void onCallFuncResult(int code, String msg) {
				LogUtil.info("onCallFuncResult..." + code + " " + msg);

				switch (code) {
				case 1000:
					getInstance().callJS("queryProductsResult", msg);
					break;
				case 1100:
					// Codes 1100 and 1200 share one callback. Their literals "0" and "1" parse as
					// JSON numbers, so the page receives the numbers 0 and 1.
					getInstance().callJS("checkLinkedOtherResult", "0");
					break;
				case 1200:
					getInstance().callJS("checkLinkedOtherResult", "1");
					break;
				case 1001:
					getInstance().callJS("realNameVerifyResult", msg);
					break;
				case 1106:
					getInstance().callJS("googleCommentResult", msg);
					break;
				case 1111:
					// An empty message for 1111 is dropped, and nothing reaches the activity.
					if (!TextUtils.isEmpty(msg)) {
						context.requestGameData(msg);
					}
					break;
				case 1104:
					getInstance().callJS("shareResult", msg);
					break;

				default:
					// For example, code 1500 with msg "x" becomes
					// JSBridge.onCallFuncResult({"code":1500,"msg":"x"}). The object text passes
					// through toJsArgument unquoted.
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("code", code);
						jsonObject.put("msg", msg);
						getInstance().callJS("onCallFuncResult", jsonObject.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});
	}

	/**
	 * For example, "logout" produces the script JSBridge.logout().
	 */
	public void callJS(String funcName) {
		JSBridge.callJs(String.format("JSBridge.%s()", funcName));
	}

	public void callJS(String funcName, String param) {
		JSBridge.callJs(String.format("JSBridge.%s(%s)", funcName, toJsArgument(param)));
	}

	/**
	 * Produces the text placed between the parentheses of the call. JSON objects, arrays, numbers,
	 * booleans and null go in as code. Anything else becomes a quoted, escaped string literal.
	 */
	private static String toJsArgument(String param) {
		if (param == null) {
			return "null";
		}
		// Blank input is returned as it is, so callJS("f", "") builds JSBridge.f(), a call with no
		// argument.
		if (param.trim().isEmpty()) {
			return param;
		}
		try {
			// Text after the first JSON value, or a JSON string such as "\"a\"", falls through and
			// is quoted whole, quotes included.
			JSONTokener tokener = new JSONTokener(param);
			// Bare text such as abc is read as a literal string, which matches none of the checks
			// below, so it ends up quoted as "abc".
			Object value = tokener.nextValue();
			// nextClean yields 0 only once the input is used up. Input like "12 34" therefore
			// stops after 12 and is quoted whole.
			if (tokener.nextClean() != 0) {
				return JSONObject.quote(param);
			}
			if (value instanceof JSONObject || value instanceof JSONArray) {
				return value.toString();
			}
			if (value instanceof Number || value instanceof Boolean) {
				return String.valueOf(value);
			}
			// The JSON literal null is passed as JavaScript null, not as the string "null".
			if (value == JSONObject.NULL) {
				return "null";
			}
		} catch (Exception e) {
			// not a JSON value, passed on as a string literal
		}
		return JSONObject.quote(param);
	}

	@JavascriptInterface
	public void initData() {
		LogUtil.info("initData...");
		String initDatas = CommonUtil.getInitDatas();
		// The init data string goes through toJsArgument, so valid JSON text reaches the page as
		// an object.
		callJS("initData", initDatas);
	}

	@JavascriptInterface
	public void login() {
		LogUtil.info("login...");
		SdkUtil.login();
	}

	@JavascriptInterface
	public void exit() {
		LogUtil.info("exit...");
		SdkUtil.exit();
	}

	@JavascriptInterface
	public void switchLogin() {
		LogUtil.info("switchLogin...");
		SdkUtil.switchAccount();
	}

	@JavascriptInterface
	public void pay(String payData) {
		LogUtil.info("pay..." + payData);
		SdkUtil.pay(payData);
	}

	@JavascriptInterface
	public void submitRoleData(String roleData) {
		LogUtil.info("submitRoleData..." + roleData);
		SdkUtil.submitRoleData(roleData);
	}

	@JavascriptInterface
	public void trackEvent(String eventName) {
		LogUtil.info("trackEvent..." + eventName);
		SdkUtil.trackEvent(eventName);
	}

	@JavascriptInterface
	public void queryProducts(String productIdStr) {
		LogUtil.info("queryProducts..." + productIdStr);
		// Quotes are stripped before the list is split on commas, so "\"a,b\"" gives IDs a and b.
		// Spaces are kept, and repeated IDs collapse into one map key with an empty value.
		String strTemp = productIdStr.replace("\"", "");
		String[] productIdStrs = strTemp.split(",");
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < productIdStrs.length; i++) {
			map.put(productIdStrs[i], "");
		}
		SdkUtil.callFunc("queryWithProducts", map);
	}

	@JavascriptInterface
	public void showRealNameVerify() {
		LogUtil.info("showRealNameVerify...");
		SdkUtil.callFunc("showRealNameVerifyView");
	}

	@JavascriptInterface
	public void checkRealName() {
		LogUtil.info("checkRealName...");
		String realName = SdkUtil.verifyRealName();
		LogUtil.info("checkRealName result..." + realName);
		callJS("checkRealNameResult", realName);
	}

	@JavascriptInterface
	public void showAccountCenter() {
		LogUtil.info("showAccountCenter...");
		SdkUtil.showAccountCenter();
	}

	@JavascriptInterface
	public void showCustomerCenter() {
		LogUtil.info("showCustomerCenter...");
		SdkUtil.callFunc("openAssistantCenter");

	}

	@JavascriptInterface
	public int isFileExist(String fileName) {
		// The result is 0 when the stripped name appears anywhere inside the need-download
		// content, and 1 otherwise, including when the content is empty. Matching is by substring,
		// so "a.png" also matches inside "ba.png".
		String canShowFiles = FileUtil.getNeedDownloadContent();
		int isExist = 1;
		if (!canShowFiles.equals("")) {
			String newFileName = fileName.replace("\"", "");
			int indexOf = canShowFiles.indexOf(newFileName);
			if (indexOf >= 0) {
				isExist = 0;
			}
		}
		return isExist;
	}

	@JavascriptInterface
	public void advanceDownload(String filename) {
		LogUtil.info("advanceDownload:" + filename);
		String newFileName = filename.replace("\"", "");
		DownloadMgr.getInstance().advanceDownload(newFileName);
	}

	@JavascriptInterface
	public void showShareView(String shareInfo) {
		// The whole stripped string becomes the single key of the map, with an empty value.
		String newShareInfo = shareInfo.replace("\"", "");

		LogUtil.info("showShareView...:" + newShareInfo);
		Map<String, String> map = new HashMap<String, String>();
		map.put(newShareInfo, "");
		SdkUtil.callFunc("showShareView", map);
	}

	@JavascriptInterface
	public void showGoogleComment() {
		LogUtil.info("showGoogleComment...");
		SdkUtil.callFunc("showGoogleComment");
	}

	@JavascriptInterface
	public void showFaceBookFriendsView() {
		LogUtil.info("showFaceBookFriendsView...");
		SdkUtil.callFunc("showFaceBookFriendsView");
	}

	@JavascriptInterface
	public void showActiveWeb() {
		LogUtil.info("showActiveWeb...");
		SdkUtil.callFunc("showActiveWeb");
	}

	@JavascriptInterface
	public int hasFunc(String funcName) {
		LogUtil.info("hasFunc:" + funcName);
		// JavaScript receives 1 or 0 instead of a boolean.
		return SdkUtil.hasFunc(funcName) ? 1 : 0;
	}

	@JavascriptInterface
	public void callFunc(String paramsStr) {
		// Expects {"funcName": name, "msg": {key: value, ...}}. Every entry of msg is forwarded as
		// a string pair.
		try {
			LogUtil.info("data:" + paramsStr);
			JSONObject object = new JSONObject(paramsStr);
			String funcName = object.getString("funcName");
			JSONObject params = object.getJSONObject("msg");
			Iterator<String> it = params.keys();
			Map<String, String> paramlist = new HashMap<String, String>();
			while (it.hasNext()) {
				String key = it.next();
				// getString turns numbers and booleans into their text, so {"n":5} is forwarded as
				// "5".
				String value = params.getString(key);
				paramlist.put(key, value);
			}
			SdkUtil.callFunc(funcName, paramlist);
		} catch (Exception e) {
			LogUtil.info("errorr....");
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void openTestGameUrl() {
		LogUtil.info("openTestGameUrl:" + CommonUtil.getTestGameUrl());
		context.openTestGameUrl();
	}

	@JavascriptInterface
	public void reloadGame() {
		LogUtil.info("reloadGame...");
		context.reloadGame();
	}

	@JavascriptInterface
	public void removeLoadingView() {
		LogUtil.info("removeLoadingView...");
		MainActivity.removeLoadingView();
	}

	@JavascriptInterface
	public void exitGame() {
		// The activity is finished and then the process is ended. onExitSuccess also arrives here.
		context.finish();
		System.exit(0);
	}

	@JavascriptInterface
	public void printLog(String logstr) {
		LogUtil.info("printTSLog..." + logstr);
	}

	@JavascriptInterface
	public void updateResList() {
		LogUtil.info("updateResList...");
		String content = FileUtil.getNeedDownloadContent();
		if (!content.equals("")) {
			// Arrays.asList gives a fixed-size list, so the entries are copied into a resizable
			// ArrayList before being handed over.
			List<String> list = Arrays.asList(content.split(FileUtil.separator));
			List<String> listTemp = new ArrayList<String>(list);
			DownloadMgr.updateResList(listTemp, false);
		}
	}

	@JavascriptInterface
	public String getNeedDownloadContent() {
		String needDownloadContent = FileUtil.getNeedDownloadContent();
		LogUtil.info("getNeedDownloadContent1111..." + needDownloadContent);
		return needDownloadContent;
	}

	@JavascriptInterface
	public String getInitValueByKey(String key) {
		// Quotes are stripped so that a JSON-quoted key such as "\"brand\"" matches the plain map
		// key. The stored value is returned through its toString.
		String newKeyName = key.replace("\"", "");

		Map<String, Object> initMap = SdkUtil.getInitMap();
		LogUtil.info("initMap:" + initMap.toString());
		return initMap.get(newKeyName).toString();
	}

	@JavascriptInterface
	public String getDeviceId() {
		// Each of the device getters reads one fixed key from the SDK init map through
		// getInitValueByKey.
		return getInitValueByKey("deviceId");
	}

	@JavascriptInterface
	public String getDeviceBrand() {
		return getInitValueByKey("brand");
	}

	@JavascriptInterface
	public String getDeviceModel() {
		return getInitValueByKey("model");
	}

	@JavascriptInterface
	public String getDeviceSysVer() {
		return getInitValueByKey("sysVer");
	}

	@JavascriptInterface
	public String getDeviceResolution() {
		return getInitValueByKey("resolution");
	}

	@JavascriptInterface
	public boolean joinQQGroup(String key) {
		return context.joinQQGroup(key);
	}

	@JavascriptInterface
	public void createLinkingAccount() {
		LogUtil.info("createLinkingAccount...");
		SdkUtil.callFunc("createLinkingAccount");
	}
}
