/*
 * Fans analytics events out to every registered analysis SDK. commitEventGLThread copies the
 * static mAnalysisInfo map and the event ordinal into a Bundle and sends it to
 * SDKCenter.analysisSDK(). That instance's handleMessage passes the Bundle to
 * commitEventMainThread, which calls onCommitEvent on each entry of SDKCenter.allAnalysis().
 * Subclasses read the standard Param keys from that Bundle.
 */
package com.ok.unitysdk;

import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class GameAnalysisSDK extends ISDK {
	public static final String Name = "GameAnalysisSDK";
	/**
	 * 以下为标准属性Key
	 * 如：Utils.setJsonValue(param, GameAnalysisSDK.ParamGold, 1000);
	 */
	// 角色名称
	public static final String ParamUserName = "ParamUserName";
	// 角色ID
	public static final String ParamUserId = "ParamUserId";
	// 性别
	public static final String ParamSex = "ParamSex";
	// 游戏服务器名称
	public static final String ParamServerName = "ParamServerName";
	// 游戏服务器ID
	public static final String ParamServerID = "ParamServerID";
	// 等级
	public static final String ParamLevel = "ParamLevel";
	// 关卡耗时
	public static final String ParamLevelTime = "ParamLevelTime";
	public static final String ParamOtherParam1 = "ParamOtherParam1";
	public static final String ParamOtherParam2 = "ParamOtherParam2";
	public static final String ParamOtherParam3 = "ParamOtherParam3";

	// 男性
	public static final String SexMale = "1";
	// 女性
	public static final String SexFemale = "2";
	// 未知
	public static final String SexUnknown = "0";

	// 自定义类型
	public static final String ParamCustom = "ParamType";
	// 平台ID
	public static final String ParamOpenID = "ParamOpenID";
	// 金币数量
	public static final String ParamGold = "ParamGold";
	// 角色等级
	public static final String ParamRoleLV = "ParamRoleLV";
	// 城市
	public static final String ParamCity = "ParamCity";
	// 行为ID
	public static final String ParamActionId = "ParamActionId";
	// 订单号
	public static final String ParamOrderId = "ParamOrderId";

	// 是否一次完成多个关卡
	public static final String ParamIsMultiple = "ParamIsMultiple";

	// 分数
	public static final String ParamScore = "ParamScore";
	// 资源（币种等）
	public static final String ParamRes = "ParamRes";
	// 引导号
	public static final String ParamTutorialID = "ParamTutorialID";
	// 引导资源（币种等）
	public static final String ParamTutorialRes = "ParamTutorialRes";

	// 角色名称
	public static final String ParamRoleName = "ParamRoleName";
	// 注册方式
	public static final String ParamRegisterMethod = "ParamRegisterMethod";
	// 手机号
	public static final String ParamPhoneNum = "ParamPhoneNum";
	// 广告位
	public static final String ParamADPlacement = "ParamADPlacement";
	// 统计使用广告SDK
	public static final String ParamADSDK = "ParamADSDK";

	// 用户终端ID
	public static final String ParamGUID = "ParamGUID";

	/**
	 * Message what code that handleMessage turns into a commitEventMainThread call.
	 */
	private static final int TrackEventCommit = 1;
	// 统计事件
	public enum AnalysisType {
		/**
		 * Ordinals are what commitEventGLThread receives as type and what commitEventMainThread
		 * maps back with values(), so the order of constants is part of the interface.
		 */
		OpenLoading, // 打开载入界面
		OpenMain, // 打开进入游戏主界面
		CompletedRegistration, // 完成注册
		LoginSuccess, // 登录成功
		LevelStart, // 启动关卡
		LevelRestart, // 重新启动关卡
		LevelEnd, // 结束关卡
		LevelTip, // 关内提示
		EndlessLevelStart, // 无尽关卡开始
		EndlessLevelEnd, // 无尽关卡结束
		LevelSkip, // 关卡跳关
		LevelGetReward, // 关卡领取奖励
		RewardADLoaded, // 奖励视频缓存
		RewardADPlayStart, // 奖励视频播放开始
		RewardADClick, // 奖励视频点击
		RewardADPlayEnd, // 奖励视频播放结束
		InterstitialLoaded, // 插屏缓存
		InterstitialPlayStart, // 插屏开始播放
		InterstitialClick, // 插屏点击
		InterstitialPlayEnd, // 插屏播放结束
		BannerLoaded, // banner广告缓存
		BannerPlayStart, // banner广告播放开始
		BannerClick, // banner广告点击
		NativeADLoaded, // 原生广告缓存
		NativeADPlayStart, // 原生广告开始播放
		NativeADClick, // 原生广告点击
		NativeADPlayEnd, // 原生广告播放结束
		CompletedTutorial, // 完成引导
		ActionEvent, // 行为事件
		Purchase, // 购买
		Exit, // 退出游戏
		Custom, // 自定义
	};

	/**
	 * Insertion ordered; every entry is copied into each committed event's Bundle, so a value set
	 * here goes with all later events until replaced. Getter returns "" for missing keys; null
	 * keys or values are ignored, and remove-then-put moves an updated key to the end.
	 */
	private static HashMap<String, String> mAnalysisInfo = new LinkedHashMap<String, String>();

	public static String getOtherInfo(String key) {
		String ret = mAnalysisInfo.get(key);
		return ((ret == null) ? "" : ret);
	}

	public static void setOtherInfo(String key, String value) {
		if (key == null || value == null)
			return;
		mAnalysisInfo.remove(key);
		mAnalysisInfo.put(key, value);
	}

	/*
	 * 提交事件
	 * 
	 * @param type AnalysisType
	 * 
	 * @param param ParamXxx
	 */
	protected void onCommitEvent(AnalysisType type, Bundle param) {
	};

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case TrackEventCommit: {
			GameAnalysisSDK.commitEventMainThread(msg.getData());
		}
			break;
		default:
			break;
		}
	}

	/*
	 * 通知所有实例去统计
	 */
	public static void commitEventGLThread(int type) {
		// With no analysis SDK registered, nothing is built or sent.
		if (SDKCenter.allAnalysis().isEmpty()) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = TrackEventCommit;
		Bundle b = new Bundle();
		b.putInt("analysis_type", type);
		// The Bundle is filled now, so each event carries mAnalysisInfo as it was at call time,
		// not as it is at delivery.
		Iterator<Map.Entry<String, String>> iter = mAnalysisInfo.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			b.putString(entry.getKey(), entry.getValue());
		}
		msg.setData(b);
		SDKCenter.analysisSDK().sendMessage(msg);
	}

	public static void commitEventMainThread(Bundle param) {
		// type must be a valid AnalysisType ordinal, otherwise values()[...] throws
		// ArrayIndexOutOfBoundsException.
		AnalysisType type = AnalysisType.values()[param.getInt("analysis_type")];
		Iterator<Map.Entry<String, ISDK>> iters = SDKCenter.allAnalysis()
				.entrySet().iterator();
		while (iters.hasNext()) {
			Map.Entry<String, ISDK> entry = iters.next();
			// Each registered entry must be a GameAnalysisSDK or the cast throws
			// ClassCastException; all receivers get the same Bundle instance.
			GameAnalysisSDK ai = (GameAnalysisSDK) entry.getValue();
			ai.onCommitEvent(type, param);
		}
	}
}
