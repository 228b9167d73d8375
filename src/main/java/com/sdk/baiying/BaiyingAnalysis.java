/*
 * Passes level start and level end events to the SDK after the base class has seen them; other
 * analysis types make no SDK call.
 */
package com.sdk.baiying;

import android.os.Bundle;

import com.gallefen.jni.UnityApi;
import com.ok.unitysdk.GameAnalysisSDK;

/**
 * 白鹰统计
 */
public class BaiyingAnalysis extends GameAnalysisSDK {

    @Override
    protected void onCommitEvent(AnalysisType type, Bundle data) {
        super.onCommitEvent(type, data);
        switch (type)
        {
            case LevelStart:/* 参数- ParamLevel 关卡id */
                UnityApi.onBegin(data.getString("ParamLevel",""));
                break;
            case LevelEnd:  /* 参数- ParamLevel,ParamRes 关卡完成 */
                // ParamRes must be exactly "1" to count as a win; a missing value defaults to ""
                // and is reported as a failure with an empty reason.
                if(data.getString("ParamRes","").equals("1"))
                {
                    UnityApi.onCompleted(data.getString("ParamLevel",""));
                }
                else
                {
                    UnityApi.onFailed(data.getString("ParamLevel",""),"");
                }
                break;
        }
    }
}
