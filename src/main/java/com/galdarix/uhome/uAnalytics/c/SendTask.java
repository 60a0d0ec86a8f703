/*
 * Delivers one record. When the network is available, it posts the record's JSON once through
 * HttpClient2 and checks the reply with ResponseParser. A successful post deletes the record's row
 * by id. A failed post, or no network at all, stores the record with insertRecord, which skips a
 * record whose id already has a row.
 */
package com.galdarix.uhome.uAnalytics.c;

import android.content.Context;

import com.galdarix.uhome.uAnalytics.a.LogDbHelper;
import com.galdarix.uhome.uAnalytics.d.CacheRecord;
import com.galdarix.uhome.uAnalytics.e.HttpClient2;
import com.galdarix.uhome.uAnalytics.f.ResponseParser;
import com.galdarix.uhome.utils.LogUtil;
import com.galdarix.uhome.utils.NetWorkUtil;

/**
 * 将一条日志记录发送到服务器，发送失败或网络不可用时存入数据库
 */
public class SendTask implements Runnable {
    private Context context;
    private HttpClient2 httpClient;
    private CacheRecord cacheRecord;
    /**
     * This is the shared helper from getInstance, so tasks running on any thread go through the
     * same synchronized database methods.
     */
    private LogDbHelper dbHelper;

    public SendTask(CacheRecord data, Context context) {
        this.cacheRecord = data;
        this.httpClient = new HttpClient2(context);
        this.dbHelper = LogDbHelper.getInstance(context);
        this.context = context;
    }

    @Override
    public void run() {
        if (cacheRecord == null) {
            LogUtil.D("LogRunnable", "SingleLogRunnable.mCacheData is empty !");
            return;
        }

        if (NetWorkUtil.getnet(context)) {
            boolean isSuccess = false;
            // The loop makes exactly one attempt, and a successful reply breaks out with isSuccess
            // set.
            for (int i = 0; i < 1; i++) {
                String result = httpClient.postJson(cacheRecord.content);
                LogUtil.D("LogRunnable", "connection.postJson result" + result);
                if (ResponseParser.isSuccess(result)) {
                    isSuccess = true;
                    break;
                }
            }

            if (isSuccess) {
                LogUtil.I("LogRunnable", " send log is success, then delete record from db if exist,"
                        + "this log content is --->"
                        + cacheRecord.content);
                // Deletion goes by id, so a record replayed from the table has its row removed
                // here once it is delivered.
                dbHelper.deleteRecords(cacheRecord.id + "");
            } else {
                LogUtil.D("LogRunnable",
                        "send log is not success, save into db,"
                                + "this log content is --->"
                                + cacheRecord.content);
                dbHelper.insertRecord(cacheRecord);
            }
        } else {
            LogUtil.D("LogRunnable",
                    "Network is not available, so save log to db"
                            + cacheRecord.toString());
            // The record is kept only in the table here; a later sendCachedEvents call picks it up
            // again if its sending is "0".
            dbHelper.insertRecord(cacheRecord);
        }
    }
}
