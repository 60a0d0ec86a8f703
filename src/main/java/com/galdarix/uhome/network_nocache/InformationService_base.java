/*
 * Wraps three cloud client requests and turns each raw text reply into a status code plus a result
 * for the caller's listener. Every request hands the client an HttpConnection callback that
 * receives the response string. The literal "fail" is treated as a transport failure. Any other
 * reply is parsed as JSON, and its retCode is compared with "00000" to decide success. The status
 * numbers are not shared between methods, so each caller must read them against the method it
 * called.
 */
package com.galdarix.uhome.network_nocache;

import android.content.Context;

import com.galdarix.uhome.network_adapter.HaiErAirCloudClient;
import com.galdarix.uhome.network_adapter.HttpConnection;
import com.galdarix.uhome.utils.LogUtil;

import org.json.JSONObject;

public class InformationService_base {
	

    //网络获取字符串接口
    public interface InformationStringCallBackListener{
        /**
         * retCode is a string status ("0", "1", "2", "3" or "99" from the method below), and
         * responseData is non-null only when it is "0".
         */
        public void callBack(String retCode,String responseData);
    }

	
	/**
	 * 信息服务回调接口
	 * 
	 *
	 */
	public interface InformationCallbackListener {
		/**
		 * 查询之后的回调
		 * 
		 * @param serviceStatus
		 *            查询结果（结果码）
		 * @param response
		 *            返回结果
		 */
		public void infoCallBack(int serviceStatus, JSONObject response);
	}
	
	/**
	 * 获取空气解决方案
	 * @param context
	 * @param value
	 * @param back
	 */
	public void toGetSolution(Context context,double value,final InformationCallbackListener back){	
		// Status passed back: 0 success with a remapped object, 1 transport returned "fail", 3
		// server retCode not "00000"; a parse error also reports 3 with a null object.
		HaiErAirCloudClient.getInstance().gainSolution(context, value, new HttpConnection.CallbackListener() {
			
			@Override
			public void callBack(String result) {
				System.out.println("sd+"+result);
				int status = 0;
				// This check sits outside the try, so only exceptions from parsing and lookup
				// below are turned into status 3.
				if (result.equals("fail")) {
					status = 1;
					back.infoCallBack(status, null);
				} else {
					try {
						JSONObject object = new JSONObject(result);
						// retCode must be the string "00000". A numeric value compares unequal and
						// takes the status 3 branch.
						if (object.get("retCode").equals("00000")) {
							JSONObject resultObject = new JSONObject();
							// Maps the server's grade text to an image name. For example, "良"
							// becomes "unbind_outside_mid_air_good_img". Any text other than the
							// four listed grades falls through to the verypoor image. A missing
							// "level" key throws and reports 3.
							if (object.get("level").equals("优")) {
								resultObject
										.put("level", "unbind_outside_mid_air_verygood_img");
							} else if (object.get("level").equals("良")) {
								resultObject
										.put("level", "unbind_outside_mid_air_good_img");
							} else if (object.get("level").equals("中")) {
								resultObject.put("level", "unbind_outside_mid_air_fair_img");
							} else if (object.get("level").equals("差")) {
								resultObject.put("level", "unbind_outside_mid_air_poor_img");
							} else {
								resultObject
										.put("level", "unbind_outside_mid_air_verypoor_img");
							}
							
							// "resume" and "data" are copied as they are. If either key is
							// missing, get throws and the caller receives 3 with null, even though
							// retCode was a success.
							resultObject.put("resume", object.get("resume"));
							resultObject.put("data", object.get("data"));
							back.infoCallBack(status, resultObject);
						} else {
							status = 3;
							back.infoCallBack(status, null);
						}
					} catch (Exception e) {
						System.out.println("出错啦："+e.toString());
						status = 3;
						back.infoCallBack(status, null);
					}
				}
			}
		});
	}
	
	/**
	 * 获取室外天气
	 * @param context
	 * @param latitude
	 * @param longtitud
	 * @param back
	 */
	public void toGetOutdoorWeather(Context context,Double latitude,Double longtitud,final InformationCallbackListener back){
		// Passes longitude before latitude, the reverse of this method's own parameter order.
		HaiErAirCloudClient.getInstance().gainOutdoorWeather(context, longtitud,latitude,new HttpConnection.CallbackListener() {
			
			@Override
			public void callBack(String result) {
				LogUtil.I("outDoorWeather", result);
				int status = 0;
				// Status here is 99 for "fail", 0 with the whole parsed object (retCode included)
				// on success, and 1 for any other retCode or a parse error.
				if (result.equals("fail")) {
					status = 99;
					back.infoCallBack(status, null);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.get("retCode").equals("00000")) {
							back.infoCallBack(status, jsonObject);
						} else {
							status = 1;
							back.infoCallBack(status, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						status = 1;
						back.infoCallBack(status, null);
					}
				}
			}
		});
	}
	
	/**
	 * 获取知识详情
	 * @param context
	 * @param type
	 * @param id
	 * @param backListener
	 */
	public void gainSolutionAndAirKnowledgeDetail(Context context,int type,int id,final InformationStringCallBackListener backListener){
		// Passes id before type, the reverse of this method's own parameter order.
		HaiErAirCloudClient.getInstance().gainSolutionAndAirKnowledgeDetail(context,id,type,new HttpConnection.CallbackListener() {

            @Override
            public void callBack(String result) {
                try {
                    // Because this check is inside the try, a null result ends in the catch and
                    // reports "2".
                    if (result.equals("fail")) {
                        backListener.callBack("99", null);
                    } else {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("retCode").equals("00000")) {

                            // On success only the "content" string is passed on. A missing
                            // "content" key throws and reports "2" instead.
                            backListener.callBack("0",object.getString("content"));
                        } else if (object.getString("retCode").equals("10004")) {
                            backListener.callBack("1",null);
                        }else{
                            backListener.callBack("3",null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    backListener.callBack("2", null);
                }
            }
        });
	}
}
