/*
 * Routes account requests from the game to overridable hooks and reports their results back.
 * Callers post requests through the InGLThread methods. Each one wraps a what code in a Message,
 * and for custom events it also adds an event ordinal and the parameter's string form.
 * handleMessage unpacks the Message and calls login, logout or onCustomEvent, and onCustomEvent
 * sends each ECustomEvent to a protected hook that a subclass overrides. Results leave through the
 * notify methods: to the native bridge when SDKCenter.isUnity() is true, and to the static
 * mAccountListener when it is set. Static LinkedHashMaps hold account and native key/value info
 * shared by all instances.
 */
package com.ok.unitysdk;

import android.os.Bundle;
import android.os.Message;

import com.ok.unitycore.core.OKSDK;
import com.ok.unitycore.core.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountSDK extends ISDK {
	/**
	 * Each notify method below calls the matching callback here, after the native bridge when
	 * running under Unity; login failures also arrive through didLoginFinished.
	 */
	public interface AccountSDKListener {
		/*
		 * 登录通知
		 */
		void didLoginFinished(Object param);

		/*
		 * 注销通知
		 */
		void didLogoutFinished(Object param);

		/*
		 * 其它账号功能返回通知
		 */
		void didOtherFinished(ECustomEvent event, Object param);
	};

	/**
	 * Static, so one listener is shared by every AccountSDK instance; while null, only the native
	 * bridge (under Unity) hears results.
	 */
	public static AccountSDKListener mAccountListener = null;
	/*
	 * 功能标识，由getSDKConfig写入JSONObject
	 */
	public static final String ParamHasExitWindow = "ParamHasExitWindow"; // 游戏是否自己不需要请求退出窗，true:自己不需要请求，其它:需要请求
	public static final String ParamHasUserCenter = "ParamHasUserCenter"; // 有个人中心
	public static final String ParamHasAPPCenter = "ParamHasAPPCenter"; // 有应用中心
	public static final String ParamHasBBS = "ParamHasBBS"; // 有论坛
	public static final String ParamHasServiceCenter = "ParamHasServiceCenter"; // 有客服中心
	public static final String ParamHasComment = "ParamHasComment"; // 有评论
	public static final String ParamHasDealView = "ParamHasDealView"; // 使用整合窗口
	public static final String ParamHasContact = "ParamHasContact"; // 有联系方式
	public static final String ParamHasPrivacy = "ParamHasPrivacy"; // 有隐私声明或其它协议

	public static final String ParamAuthToken = "ParamAuthToken"; // 验证使用的Token
	public static final String ParamOpenId = "ParamOpenId"; // 登录到平台的开发ID
	public static final String ParamUserName = "ParamUserName"; // 用户名

	/**
	 * Message what codes that handleMessage switches on; each InGLThread method sends exactly one
	 * of them.
	 */
	private static final int TrackLoginMsg = 0;
	private static final int TrackLogoutMsg = 1;
	private static final int TrackEventCustom = 2;

	// 注销来源
	public enum ELogoutFrom {
		Manual, // 手动退出
		Auto; // 本体自己退出
	}

	/**
	 * 注销功能请求
	 */
	protected void logout() {

	};

	/**
	 * 切换账号请求
	 */
	protected void switchAccount(Object param) {
		// Default reply shared by every request hook: an empty JSON object, sent as its string
		// "{}", so a caller waiting on didOtherFinished still gets an answer when a subclass does
		// not override the hook.
		JSONObject info = new JSONObject();
		notifyOtherFinished(ECustomEvent.SwitchAccount, info.toString());
	};

	/**
	 * 请求进入个人中心
	 */
	protected void gotoUserCenter(Object param) {
		JSONObject info = new JSONObject();
		notifyOtherFinished(ECustomEvent.GotoUserCenter, info.toString());
	};

	/**
	 * 显示系统问题服务中心
	 */
	protected void gotoServiceCenter(Object param) {
		JSONObject info = new JSONObject();
		notifyOtherFinished(ECustomEvent.GotoServiceCenter, info.toString());
	};

	/**
	 * 跳转论坛
	 */
	protected void gotoBBS(Object param) {
		JSONObject info = new JSONObject();
		notifyOtherFinished(ECustomEvent.GotoBBS, info.toString());
	};

	/**
	 * 去评论
	 */
	protected void gotoComment(Object param) {
		JSONObject info = new JSONObject();
		notifyOtherFinished(ECustomEvent.GotoComment, info.toString());
	};

	/**
	 * 显示隐私声明及其它协议
	 */
	protected void showPrivacy(Object param) {
		JSONObject info = new JSONObject();
		notifyOtherFinished(ECustomEvent.ShowPrivacy, info.toString());
	};

	/**
	 * 绑定账号，找回密码（刚注册过来的账号绑定手机，找回已有账号）
	 */
	protected void bindingAccount(Object param) {
		JSONObject info = new JSONObject();
		notifyOtherFinished(ECustomEvent.BindingAccount, info.toString());
	};

	/**
	 * 进入应用中心
	 */
	protected void gotoAPPCenter(Object param) {
		JSONObject info = new JSONObject();
		notifyOtherFinished(ECustomEvent.GotoAPPCenter, info.toString());
	};

	/**
	 * 启用/禁用 悬浮框
	 */
	protected void showToolbar(Object param) {
		JSONObject info = new JSONObject();
		notifyOtherFinished(ECustomEvent.ShowToolbar, info.toString());
	};

	/**
	 * 启用/禁用 整合窗口
	 */
	protected void showDealView(Object param) {
		JSONObject info = new JSONObject();
		notifyOtherFinished(ECustomEvent.ShowDealView, info.toString());
	};

	/**
	 * 请求退出窗口，结果通过回调返回
	 */
	protected void showExitWindow(Object param) {
		JSONObject info = new JSONObject();
		notifyOtherFinished(ECustomEvent.ShowSDKExitWindow, info.toString());
	};

	/**
	 * 获取当前登录得到的账户信息
	 */
	protected void getLoginInfo(Object param) {
		JSONObject info = new JSONObject();
		notifyOtherFinished(ECustomEvent.GetLoginInfo, info.toString());
	};

	/**
	 * 获取角色信息
	 */
	protected void getUserInfo(Object param) {
		JSONObject info = new JSONObject();
		notifyOtherFinished(ECustomEvent.GetUserInfo, info.toString());
	};

	/**
	 * 获取所有好友数据
	 */
	protected void getAllFriend(Object param) {
		JSONObject info = new JSONObject();
		notifyOtherFinished(ECustomEvent.GetAllFriend, info.toString());
	};

	/**
	 * LinkedHashMap keeps keys in insertion order; the getter returns "" instead of null for an
	 * unknown key.
	 */
	private static HashMap<String, String> mAccountInfo = new LinkedHashMap<String, String>();

	public static String getOtherInfo(String key) {
		String ret = mAccountInfo.get(key);
		return ((ret == null) ? "" : ret);
	}

	public static void setOtherInfo(String key, String value) {
		if (key == null || value == null)
			return;
		// Removing first moves an existing key to the end: with keys a, b, setting a again gives
		// order b, a, whereas put alone would keep a first. Null keys or values are ignored.
		mAccountInfo.remove(key);
		mAccountInfo.put(key, value);
	}

	/**
	 * mNativeInfo holds current values set through setNativeInfo; the cache and diff maps are only
	 * used through dealDiffInfo in getDiffNativeInfo.
	 */
	private static HashMap<String, String> mNativeInfo = new LinkedHashMap<String, String>();
	private static HashMap<String, String> mCacheNativeInfo = new LinkedHashMap<String, String>();
	private static HashMap<String, String> mDiffNativeInfo = new LinkedHashMap<String, String>();

	public static String getNativeInfo(String key) {
		String ret = mNativeInfo.get(key);
		return ((ret == null) ? "" : ret);
	}

	public static void setNativeInfo(String key, String value) {
		if (key == null || value == null)
			return;
		mNativeInfo.remove(key);
		mNativeInfo.put(key, value);
	}

	public static HashMap<String, String> getDiffNativeInfo() {
		// Returns the shared static mDiffNativeInfo instance itself after dealDiffInfo has been
		// given all three maps, so every caller gets the same map object.
		dealDiffInfo(mNativeInfo, mCacheNativeInfo, mDiffNativeInfo);
		return mDiffNativeInfo;
	}

	public static final String Name = "AccountSDK";

	/*
	 * 自定义事件列表，事件值为枚举序号
	 */
	public enum ECustomEvent {
		/**
		 * Ordinals are the wire values: onCustomEventInGLThread takes them as eventID and
		 * notifyOtherFinished sends event.ordinal() to the native side, so reordering constants
		 * changes what both sides mean.
		 */
		GetSDKConfig, // 获取SDK配置
		SwitchAccount, // 切换账户
		GotoUserCenter, // 前往个人中心
		GotoBBS, // 前往论坛
		GotoAPPCenter, // 前往应用中心
		ShowToolbar, // 打开悬浮框
		ShowSDKExitWindow, // 显示退出窗口
		BindingAccount, // 绑定账号，找回密码（刚注册过来的账号绑定手机，找回已有账号）
		ShowDealView, // 显示整合窗口
		GotoServiceCenter, // 系统小问题服务中心
		GotoComment, // 去评论
		ShowPrivacy, // 显示隐私声明或其它协议
		GetLoginInfo, // 得到登录数据
		GetUserInfo, // 得到角色相关信息
		GetAllFriend, // 得到好友相关信息

		Other, // 其它自定义事件
	};

	public AccountSDK() {
		super();
	}

	public void clear() {
		super.clear();
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case TrackLoginMsg:
			login();
			break;
		case TrackLogoutMsg:
			logout();
			break;
		case TrackEventCustom: {
			Bundle data = msg.getData();
			// event_val must be a valid ordinal or values()[...] throws
			// ArrayIndexOutOfBoundsException; a Bundle without the key yields 0, which is
			// GetSDKConfig.
			ECustomEvent event = ECustomEvent.values()[data
					.getInt("event_val")];
			String param = data.getString("event_param");

			Object ojson = null;
			// A missing param leaves ojson null. nextValue may return a JSONObject, JSONArray,
			// String, Number, Boolean or JSONObject.NULL; a parse error is printed and also leaves
			// null, so every hook must accept a null param.
			if (param != null) {
				try {
					ojson = new JSONTokener(param).nextValue();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			onCustomEvent(event, ojson);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 加载登录
	 */
	protected void login() {
	}

	/**
	 * 处理登录
	 */
	public void loginInGLThread() {
		// Login runs later in handleMessage rather than on the calling thread; logoutInGLThread
		// follows the same pattern with TrackLogoutMsg.
		Message msg = Message.obtain();
		msg.what = TrackLoginMsg;
		this.sendMessage(msg);
	}

	/**
	 * 注销
	 */
	public void logoutInGLThread() {
		Message msg = Message.obtain();
		msg.what = TrackLogoutMsg;
		this.sendMessage(msg);
	}

	/**
	 * 添加自定义事件处理
	 */
	public void onCustomEventInGLThread(int eventID, String param) {
		onCustomEventInGLThread2(eventID, param);
	}

	/**
	 * 添加自定义事件，参数以对象给出，按toString()传递
	 */
	public void onCustomEventInGLThread2(int eventID, Object param) {
		OKSDK.log("start");
		Message msg = Message.obtain();
		msg.what = TrackEventCustom;
		Bundle bundle = new Bundle();
		bundle.putInt("event_val", eventID);
		// With a null param no event_param key is set and handleMessage passes null to the hook; a
		// non-null object travels as its toString() text and is parsed back to JSON on arrival.
		if (param != null) {
			bundle.putString("event_param", param.toString());
		}
		msg.setData(bundle);
		this.sendMessage(msg);

	}

	/**
	 * 按ECustomEvent分发到对应方法
	 */
	public void onCustomEvent(ECustomEvent event, Object param) {
		switch (event) {
		case SwitchAccount:
			switchAccount(param);
			break;
		case GotoUserCenter:
			gotoUserCenter(param);
			break;
		case GotoBBS:
			gotoBBS(param);
			break;
		case GotoAPPCenter:
			gotoAPPCenter(param);
			break;
		case ShowToolbar:
			showToolbar(param);
			break;
		case ShowSDKExitWindow:
			showExitWindow(param);
			break;
		case BindingAccount:
			bindingAccount(param);
			break;
		case ShowDealView:
			showDealView(param);
			break;
		case GotoServiceCenter:
			gotoServiceCenter(param);
			break;
		case GotoComment:
			gotoComment(param);
			break;
		case ShowPrivacy:
			showPrivacy(param);
			break;
		case GetLoginInfo:
			getLoginInfo(param);
			break;
		case GetUserInfo:
			getUserInfo(param);
			break;
		case GetAllFriend:
			getAllFriend(param);
			break;
		// Unlike the other cases, the reply is the JSONObject that getSDKConfig filled, so the
		// listener receives an object and the native side its string form. Other and unlisted
		// events are dropped.
		case GetSDKConfig: {
			JSONObject types = new JSONObject();
			getSDKConfig(types);
			notifyOtherFinished(ECustomEvent.GetSDKConfig, types);
		}
			break;
		default:
			break;
		}
	}

	/*
	 * 得到当前版本的功能列表 types为JSONObject对象，已经为你初始化了 需要在types中插入 如：types.put(ParamHasExitWindow,
	 * "true"); 即可
	 */
	protected void getSDKConfig(JSONObject types) {
	};

	/**
	 * Native callbacks; the notify methods call them only when SDKCenter.isUnity() is true.
	 */
	private static native void didLoginFinished(String loginInfo);

	private static native void didLogoutFinished(String loginInfo);

	private static native void didOtherFinished(int type, String loginInfo);

	public void notifyLoginSuccess(Object param) {
		if (SDKCenter.isUnity()) {
			// Under Unity param must be non-null, since toString() is called on it.
			didLoginFinished(param.toString());
		}
		if (mAccountListener != null) {
			mAccountListener.didLoginFinished(param);
		}
	}

	public void notifyLoginFailed(int type, String errorMsg) {
		JSONObject error = new JSONObject();
		// Wraps the message as {"ErrorMsg": errorMsg} via Utils.setJsonValue and reports it
		// through the same didLoginFinished path as a success, so receivers must tell the two
		// apart by content.
		Utils.setJsonValue(error, "ErrorMsg", errorMsg);
		notifyLoginFailed(error);
	}

	public void notifyLoginFailed(Object error) {
		if (SDKCenter.isUnity()) {
			didLoginFinished(error.toString());
		}
		if (mAccountListener != null) {
			mAccountListener.didLoginFinished(error);
		}
	}

	public void notifyLogoutFinished(Object param) {
		if (SDKCenter.isUnity()) {
			didLogoutFinished(param.toString());
		}
		if (mAccountListener != null) {
			mAccountListener.didLogoutFinished(param);
		}
	}

	public void notifyOtherFinished(ECustomEvent event, Object param) {
		if (SDKCenter.isUnity()) {
			didOtherFinished(event.ordinal(), param.toString());
		}
		if (mAccountListener != null) {
			mAccountListener.didOtherFinished(event, param);
		}
	}
}
