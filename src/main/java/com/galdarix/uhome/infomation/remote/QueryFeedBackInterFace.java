package com.galdarix.uhome.infomation.remote;

import java.util.HashMap;

/**
 * <br>功能简述:信息接口回调
 * <br>功能详细描述:由于网络查询信息的共同特点,接口设计通过callback返回数据，包装于map结构，是信息接口的统一回调
 */
public interface QueryFeedBackInterFace {
    /**
     * <p>描述：通过map返回所需的信息,HashMap<String,String>
     * <p>参数：成功信息的键值对，由于keyset固定，所以具体内容各接口自定，但存在可能性为空的情况，须对应处理
     */
    void serviceStatusAndData(int status, HashMap<String, String> data);

    /**
     * <p>描述：信息接口返回状态码
     * <p>参数：状态码
     */
    void serviceStatus(int status);
}
