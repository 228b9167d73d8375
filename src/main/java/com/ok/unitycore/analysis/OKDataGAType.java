package com.ok.unitycore.analysis;

/**
 * getValue is sent as the "type" field, written as a decimal string. Codes are grouped by hundreds
 * per category.
 */
public enum OKDataGAType {
    Init(100),           // SDK初始化时
    OpenLoading(101),    // 打开游戏事件，且停留在loading界面时
    OpenMain(102),       // 打开游戏事件，且停留在主界面时
    LoginSuccess(103),   // 用户登录成功

    LevelStart(200),          // 用户进入游戏关
    LevelEnd(201),            // 用户退出游戏关
    LevelTip(202),            // 用户游戏关卡求助
    EndlessLevelStart(203),   // 用户进入无尽模式
    EndlessLevelEnd(204),     // 退出无尽模式
    LevelSkip(205),           // 用户游戏关卡跳过
    LevelGetReward(206),  // 用户获取游戏奖励
    /**
     * Sent when accumulated time goes above 30 s, or on pause above 10 s.
     */
    OnlineTime(300),    // 在线时长
    RewardADLoaded(500),             // 激励视频广告加载完成
    RewardADPlayStart(501), // 激励视频开始播放
    RewardADClick(502),     // 激励视频广告点击
    RewardADPlayEnd(503),   // 激励视频播放结束
    InterstitialADLoaded(510),             // 插屏视频广告加载完成
    InterstitialADPlayStart(511), // 插屏视频开始播放
    InterstitialADClick(512),     // 插屏视频广告点击
    InterstitialADPlayEnd(513),   // 插屏视频播放结束
    BannerADLoaded(520),              // 横幅广告加载完成
    BannerADPlayStart(521),       // 横幅广告开始播放
    BannerADClick(522),           // 横幅广告点击
    ActionEvent(600),        // 游戏内事件
    Purchase(700),           // 购买事件
    /**
     * Sent by clear just before reporting stops.
     */
    Exit(9000);         // 退出游戏事件


    private final int value;

    OKDataGAType(int val) {
        this.value = val;
    }

    public int getValue() {
        return this.value;
    }

}
