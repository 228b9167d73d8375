/*
 * Holds the JSON key names used in analytics event payloads. OKDataGA.commit itself writes type,
 * gamekey, appVersion, appBuild, the device fields, adid, mac, timestamp, deviceId and duration,
 * and writes net for wifi or mobile networks. The remaining keys are for callers to stage through
 * addData before a commit.
 */
package com.ok.unitycore.analysis;

public class OKDataGAParam {
	public static final String RES = "res";	   // 返回结果
	public static final String TYPE = "type";     // 事件
	public static final String GAMEKEY = "gamekey";
	public static final String GUID = "guid";//用户标识

	public static final String APPVERSION = "appVersion"; // 游戏版本
	public static final String APPBUILD = "appBuild";  // 游戏Build版本
	public static final String DEVICEMODEL = "deviceModel"; // 设备型号
	public static final String DEVICEBRAND = "deviceBrand"; // 设备品牌
	public static final String DEVICESYSTEM = "deviceSystem"; // 设备系统版本
	public static final String ADID = "adid"; // 安卓广告ID
	public static final String MAC = "mac";    // mac地址
	/**
	 * Staged once in init, so only the Init event carries it.
	 */
	public static final String BundleId = "bundleId";  // 包名
	public static final String TIMESTAMP = "timestamp";     // 时间戳

	public static final String DEVICEID = "deviceId"; // 唯一性标识
	public static final String NET = "net";    // 网络
	/**
	 * commit writes whole seconds of online time under this key, not milliseconds.
	 */
	public static final String ONLINETIME = "duration";       // 在线时长(秒)

	public static final String PHONENUM = "phone"; // 手机号
	public static final String SEX = "sex";                //性别
	public static final String ISMULTIPLE = "isMultiple"; // 是否充值用户
	public static final String GOLD = "gold";  // 金币
	public static final String UserId = "userId";
	public static final String UserName = "userName"; // 游戏内昵称
	public static final String LEVELDURATION = "levelDuration";//当前关卡时长


	public static final String OPENID = "openid";
	public static final String CITY = "city";  // 城市(text)
	public static final String SCORE = "score";    // 分数(int)
	public static final String LEVEL = "level";    // 当前关卡
	public static final String ACTIONID = "actionId"; // 场景id(int)
	public static final String OrderId = "orderId";

	/**
	 * Free-form slots whose meaning depends on the event being reported.
	 */
	public static final String PARAM1 = "param1";     // 不同场景需要填写的参数1
	public static final String PARAM2 = "param2";     // 不同场景需要填写的参数2
	public static final String PARAM3 = "param3";     // 不同场景需要填写的参数3
}
