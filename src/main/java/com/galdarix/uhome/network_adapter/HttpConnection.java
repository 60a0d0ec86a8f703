/*
 * Describes one HTTP request, runs it on a ConnectionManager worker thread and reports the outcome
 * to a CallConnectionbackListener. Each public request method calls create, which stores the
 * method, URL, parameters and headers and queues the instance with ConnectionManager, which later
 * runs it on a new thread. runHttp resolves the URL and sends the request with default and caller
 * headers. It then passes the body or "fail" through the static Handler to the listener. Finally
 * it shuts down its own client and calls didComplete, so the next queued request can start.
 */
package com.galdarix.uhome.network_adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galdarix.uhome.device.DeviceAccountInfo;
import com.galdarix.uhome.network_adapter.global.Config;
import com.galdarix.uhome.network_adapter.json.JSONHandler;
import com.galdarix.uhome.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpConnection implements Runnable {
    public static final int DID_START = 0;
    public static final int DID_ERROR = 1;
    public static final int DID_SUCCEED = 2;
    private static final String TAG = "HttpConnection";
    private static final int GET = 0;
    private static final int POST = 1;
    private static final int PUT = 2;
    private static final int DELETE = 3;
    private static final int BITMAP = 4;
    private static final int POST_HEAD_IMG = 7;
	private HttpClient httpClient;
	
	/**
	 * These static values go into the headers of every later request, so changing one affects all
	 * instances.
	 */
	public static String CLIENT_ID = "YOUR_CLIENT_ID";
	public static String APP_VERSION = "10.01.11.00007";
	public static String SEQUENCEID = "20140305102633000100";
	private int method;
	private String url;
	private Map<String, String> tokenHeader;
	private Map<String, Object> param_value;
	private CallConnectionbackListener listener;
	private String imgPath;
	
	private int momentId = 0;
	
	/**
	 * Read by ConnectionManager when starting requests; set it before create, which queues the
	 * request at once.
	 */
	private boolean isPushingImg = false;
	
	public int getMomentId() {
		return momentId;
	}

	public void setMomentId(int momentId) {
		this.momentId = momentId;
	}
	
	public boolean isPushingImg(){
		return isPushingImg;
	}
	
	public void setPushingImg(boolean isImg){
		isPushingImg = isImg;
	}
	
	/**
	 * Created when the class is initialized, so it is bound to the Looper of the thread that first
	 * loads HttpConnection, and every listener callback runs on that thread. Only DID_SUCCEED is
	 * handled, and sendMessage uses it for failures too.
	 */
	private static final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DID_SUCCEED:
				CallConnectionbackListener listener = (CallConnectionbackListener) msg.obj;
				Bundle bundle = msg.getData();
				if (listener != null && bundle != null) {
					String callbackkey = bundle.getString("callbackkey");
					String header = bundle.getString("callbackheader");
					listener.callBack(callbackkey, header);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Copies requestHeader into a fresh map, so the defaults added later never touch the caller's
	 * map. Every field must be set before push, because ConnectionManager may start the thread at
	 * once.
	 */
	public void create(int type, String url, Map<String, Object> param,
			Map<String, String> requestHeader, CallConnectionbackListener listener) {
        this.method = type;
        this.url = url;
        param_value = param;
        this.listener = listener;
        tokenHeader = new HashMap<String, String>();
        if(requestHeader != null){
            for (String keyString : requestHeader.keySet()) {
        	     tokenHeader.put(keyString, requestHeader.get(keyString));
	        }
        }
        ConnectionManager.getInstance().push(this);
    }
	
	/**
	 * Same as the other create, but also records the file path sent by the multipart upload
	 * branch.
	 */
	public void create(int type, String url, Map<String, Object> param,
			Map<String, String> requestHeader,String path, CallConnectionbackListener listener) {
        this.method = type;
        this.url = url;
        param_value = param;
        this.listener = listener;
        imgPath = path;
        tokenHeader = new HashMap<String, String>();
        if(requestHeader != null){
            for (String keyString : requestHeader.keySet()) {
        	     tokenHeader.put(keyString, requestHeader.get(keyString));
	        }
        }
        ConnectionManager.getInstance().push(this);
    }

    public void get(String url, Map<String, String> requestHeader, CallConnectionbackListener listener) {
    	create(GET, url, null, requestHeader, listener);
    }
    
    public void post(String url, Map<String, Object> map, Map<String, String> requestHeader, CallConnectionbackListener listener) {
        create(POST, url, map, requestHeader, listener);
    }

    public void put(String url, Map<String, Object> map, Map<String, String> requestHeader, CallConnectionbackListener listener) {
        create(PUT, url, map, requestHeader, listener);
    }

    public void delete(String url, Map<String, String> requestHeader, CallConnectionbackListener listener) {
        create(DELETE, url, null, requestHeader, listener);
    }
    
    public void bitmap(String url, Map<String, String> requestHeader) {
        create(BITMAP, url, null, requestHeader, listener);
    }
    
    public void postHeadImg(String url, Map<String, Object> map, Map<String, String> requestHeader, String path, CallConnectionbackListener listener) {
        create(POST_HEAD_IMG, url, map, requestHeader, path, listener);
    }

    @Override
    public void run() {
        this.runHttp();
    }
    
    /**
     * put replaces existing keys, so a caller header with one of these exact names is overwritten
     * by the default.
     */
    private void addDefalutHeader(){
    	 tokenHeader.put("appId", "YOUR_APP_ID");
    	 tokenHeader.put("appKey", "YOUR_APP_KEY");
    	 tokenHeader.put("appVersion", APP_VERSION);
    	 tokenHeader.put("clientId", CLIENT_ID);
    	 tokenHeader.put("CONTENT-TYPE", "application/json");
    	 tokenHeader.put("sequenceId", SEQUENCEID);
    	 tokenHeader.put("accept", "*/*");
    }
    
    
    private void setHttpHeader(HttpRequestBase requestBase){
    	addDefalutHeader();
    	if(tokenHeader != null){
			for (String keyString : tokenHeader.keySet()) {
				requestBase.setHeader(keyString,tokenHeader.get(keyString));
			}
		}
    	LogUtil.E("Connection Headers", requestBase.getAllHeaders().toString());
    }

    public void runHttp() {
		httpClient = getHttpClient();
		String url_key;
		// A relative path is appended to Config.BASE_URL, e.g. "user/info" becomes BASE_URL +
		// "user/info"; absolute http or https URLs are used as given.
		if(url.startsWith("http://") || url.startsWith("https://")){
			url_key = url;
		}else{
			url_key = Config.BASE_URL + url;
		}
		Log.d(TAG,"http url:" + url_key);
		String result = null;
		try {
			switch (method) {
			case GET:
				HttpGet httpGet = new HttpGet(url_key);
				setHttpHeader(httpGet);
				HttpResponse responseGet = httpClient.execute(httpGet);
				if(isHttpSuccessExecuted(responseGet)){
					result = EntityUtils.toString(responseGet.getEntity(), "UTF-8");
					sendMessage(result,"");
				}else{
					sendMessage("fail","");
				}
				break;
			case POST:
				HttpPost httpPost = new HttpPost(url_key);
				setHttpHeader(httpPost);
				
				// With no parameters the POST goes out with no body; otherwise the map is sent as
				// UTF-8 JSON.
				if (param_value != null) {
					String jsonStr = JSONHandler.mapToJsonStr(param_value);
					LogUtil.E(TAG, "POST JsonStr:"+jsonStr);
					StringEntity entity = new StringEntity(jsonStr, "UTF-8");
					entity.setContentType("application/json");
					httpPost.setEntity(entity);
				}
				HttpResponse responsePost = httpClient.execute(httpPost);
				if(isHttpSuccessExecuted(responsePost)){
					result = EntityUtils.toString(responsePost.getEntity(), "UTF-8");
					// Only POST returns response headers, flattened into a JSON-like object
					// string: headers Server: a and Date: b give {"Server":"a","Date":"b"}, with
					// no comma after the last. Other methods pass an empty string.
					Header[] header = responsePost.getAllHeaders();
					String headerstr = "{";
					for(int i = 0;i< header.length;i++){
						Header head = header[i];
						headerstr = headerstr +"\""+head.getName() + "\":" + "\""+head.getValue()+"\"";
						if(i != header.length-1){
							headerstr = headerstr +",";
						}
					}
					headerstr = headerstr + "}";
					sendMessage(result,headerstr);
				}else{
					sendMessage("fail","");
				}
				break;
			case PUT:
				HttpPut httpPut = new HttpPut(url_key);
				setHttpHeader(httpPut);
				
				if (param_value != null) {
					String jsonStr = JSONHandler.mapToJsonStr(param_value);
					LogUtil.E(TAG, "PUT JsonStr:"+jsonStr);
					StringEntity entity = new StringEntity(jsonStr, "UTF-8");
					entity.setContentType("application/json");
					httpPut.setEntity(entity);
				}

				HttpResponse responsePut = httpClient.execute(httpPut);
				if(isHttpSuccessExecuted(responsePut)){
					result = EntityUtils.toString(responsePut.getEntity(), "UTF-8");
					sendMessage(result,"");
				}else{
					sendMessage("fail","");
				}
				break;
			case DELETE:
				HttpDelete httpDelete = new HttpDelete(url_key);
				setHttpHeader(httpDelete);
				HttpResponse responseDel = httpClient.execute(httpDelete);
				if(isHttpSuccessExecuted(responseDel)){	
					result = EntityUtils.toString(responseDel.getEntity(), "UTF-8");
					sendMessage(result,"");
				}else{
					sendMessage("fail","");
				}
				break;
		 case POST_HEAD_IMG:
			 HttpPost httpPostHead = new HttpPost(url_key);
			 setHttpHeader(httpPostHead);
			 // The multipart entity brings its own type and boundary, not the default JSON one.
			 httpPostHead.removeHeaders("CONTENT-TYPE");
			 
			 MultipartEntity multiEntityHead = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			 // param_value must be non-null and every value a String, since each is cast; a null
			 // map or another value type throws and ends in the catch, which sends "fail".
			 Iterator<String> iteratorHead = param_value.keySet().iterator();
			 Log.d("mix-debug","map size:" + param_value.size());
			 while(iteratorHead.hasNext()){
				 String key = iteratorHead.next();
				 multiEntityHead.addPart(key, new StringBody((String)param_value.get(key)));
				 Log.d("mix-debug",key + "/" + param_value.get(key));
			 }
			 // imgPath, from the six-argument create, names the file sent as the "file" part.
			 FileBody headFile = new FileBody(new File(imgPath));
			 multiEntityHead.addPart("file", headFile);
			 
			 httpPostHead.setEntity (multiEntityHead); 

			 HttpResponse responseHeadImg = httpClient.execute(httpPostHead);
			 if(isHttpSuccessExecuted(responseHeadImg)){
		    	 result = EntityUtils.toString(responseHeadImg.getEntity(),"UTF-8");
		    	sendMessage(result,"");
			 }else{
				sendMessage("fail","");
			 }
			 break;
			// Any other method value sends nothing to the listener.
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("debug", "exception happened");
			sendMessage("fail","");
		}
	    // Runs on every path through the switch and after a caught exception. didComplete frees
	    // this request's slot and starts the next queued one, so skipping it would leave the slot
	    // held.
	    httpClient.getConnectionManager().shutdown();
	    ConnectionManager.getInstance().didComplete(this);
	}
    
    /**
     * Every outcome, failures included, is sent with what DID_SUCCEED, so listeners tell a failure
     * by the "fail" string. The two bundle keys must match those read in handleMessage.
     */
    private void sendMessage(String result,String responsehead){
    	Message msg = Message.obtain(handler, DID_SUCCEED, listener);
        Bundle bundle = new Bundle();
        LogUtil.E("Http", result);
        LogUtil.E("HttpH", responsehead);
        bundle.putString("callbackkey", result);
        bundle.putString("callbackheader", responsehead);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
    
    /**
     * New client per request with a 15 s connect and 30 s read timeout; runHttp shuts its own
     * down once done.
     */
    public static DefaultHttpClient getHttpClient(){
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		return new DefaultHttpClient(httpParams);
	}
    
    /**
     * Counts 200 through 399 as success, so 204 or 302 returns true while 199 or 404 returns
     * false.
     */
    public static boolean isHttpSuccessExecuted(HttpResponse response){
    	int status_code = response.getStatusLine().getStatusCode();
    	Log.d(TAG,"http statusCode:" + status_code);
    	if(status_code > 199 && status_code < 400){
    		return true;
    	}
    	return false;
    }

    /**
     * Receives the body or "fail" plus the header string on the Handler's thread.
     */
    public interface CallConnectionbackListener {
        void callBack(String result, String responsehead);
    }
    
    public interface CallInfobackListener {
        void callBack(int code, HashMap<String, String> result);
    }
    
    public interface CallListInfobackListener {
        void callBack(int code, ArrayList<DeviceAccountInfo> result);
    }
    
    public interface CallbackListener {
        void callBack(String result);
    }
}
