/*
 * Manages the SDK lifecycle as one process-wide instance, sending every request through the shared
 * UsdkEventFirer. initLog fires a log-setting event and does not wait for a reply. startSDK first
 * copies the server files bundled in the jar into the app's files directory. It then fires a start
 * event and blocks on the returned packet for an answer. If the running server reports an older
 * version, startSDK runs one more start-and-wait round before it marks the SDK started and fires
 * the cache-clear event. The running server version is a static field that getuSDKVersion appends
 * to the client version.
 */
package com.galdarix.uhome.usdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.net.packet.OutPacket;
import com.galdarix.uhome.usdk.event.SDKEvent;
import com.galdarix.uhome.usdk.util.SdkLogger;
import com.galdarix.uhome.usdk.util.SdkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * <p>
 * SDK的开启和关闭，日志管理等，都在这类里面。
 * </p>
 * 需先调用startSDK开启。sdk的各个接口调用顺序及约束如下：
 * Context mycontext = this;
 * 1. uSDKManager.getSingleInstance().initLog(uSDKLogLevelConst.D, false);
 * 2. uSDKManager.getSingleInstance().startSDK(mycontext);
 * 3. uSDKUserManager.getSingleInstance().login("YOUR_APP_ID", "YOUR_APP_KEY");
 * 4. uSDKNotificationCenter.defaultCenter().subscribeDevice(handler, mac列表);
 * 5. uSDKNotificationCenter.defaultCenter().subscribeSDKMessage(handler);
 * 6. 设置、取消接口：同理
 * 7. uSDKManager.getSingleInstance().stopSDK();
 * 
 */
public class uSDKManager {
    /**
     * Version of the server files bundled in the jar. loadFiles compares it with the suffix of
     * existing file names to decide whether the files directory must be wiped.
     */
    private static final String mLocalServerVer = "2.1.04_2014093010";
    private static uSDKManager mInstance = new uSDKManager();
    /**
     * Shared event firer used by every method here. startSDK checks its started flag to return
     * early, and stopSDK resets it.
     */
    private UsdkEventFirer mTriggerManager = UsdkEventFirer.getInstance();
    /**
     * Static and empty until setRunningSeverVer is called; while it is empty, getuSDKVersion
     * returns the client part ending in -S.
     */
    private static String mRunningServerVer = "";

    /**
     * 获取SDK版本
     *
     * @return 版本号
     */
    public String getuSDKVersion() {
        return "C2.1.02_2014093011-S" + mRunningServerVer;
    }

    /**
     * 获取服务端文件版本
     *
     * @return 版本号
     */
    protected String getLocalSeverVer() {
        return mLocalServerVer;
    }

    protected String getRunningSeverVer() {
        return mRunningServerVer;
    }

    protected void setRunningSeverVer(String ver) {
        mRunningServerVer = ver;
    }

    /**
     * 发送一个信息
     *
     * @param msg
     */
    protected void sendMsg(String msg) {
        mTriggerManager.sendMessage(msg);
    }

    /**
     * 获取uSDKManager的实例
     *
     * @return 实例
     */
    public static uSDKManager getSingleInstance() {
        return mInstance;
    }

    /**
     * 私有化的构造函数
     */
    private uSDKManager() {
    }


    /**
     * 配置SDK的日志相关信息
     *
     * @param logLevel   日志输出级别
     * @param outputFile 是否输出到文件
     * @return uSDKErrorConst 调用结果错误含义参照错误码表
     * @see uSDKLogLevelConst
     */
    public uSDKErrorConst initLog(uSDKLogLevelConst logLevel, boolean outputFile) {
        // 日志打印
        SdkLogger.debug("begin initLog level is" + logLevel.getValue()
            + ", save2File is " + outputFile);
        // 发一个设置日志属性的事件
        OutPacket packet = mTriggerManager.fireSetLogEvent(logLevel, outputFile);
        // A null packet means the log-setting request could not be built, so nothing was sent.
        if (packet == null) {
            SdkLogger.error("initLog build json error!");
            return uSDKErrorConst.RET_USDK_BUILD_JSON_ERR;
        } else {
            // No answer is awaited, so the pending entry keyed by the packet's serial number is
            // removed at once instead of being left registered.
            mTriggerManager.removeEventBySn(packet.getSn());
            return uSDKErrorConst.RET_USDK_OK;
        }
    }


    /**
     * 开启SDK服务，必须设置一个Context。<br>
     * 已经开启时直接返回成功；每次等待uSDKServer应答最多5秒。
     *
     * @param context 必须设置
     * @return 调用结果错误码
     */
    public uSDKErrorConst startSDK(Context context) {
        // 参数判断
        if (mTriggerManager.isStarted()) {
            // Returning early keeps the file copy and the start event from running a second time
            // while the SDK is already up.
            return uSDKErrorConst.RET_USDK_OK;
        }
        if (null == context) {
            SdkLogger.error("startSDK error, the context is null!");
            return uSDKErrorConst.RET_USDK_INVALID_PARA_ERR;
        }

        // 拷贝文件
        if (!loadFiles(context, context.getFilesDir().getAbsolutePath())) {
            SdkLogger.error("startSDK copy server files fail !");
            return uSDKErrorConst.RET_USDK_START_FAILED;
        }

        // 发一个开启Service的事件
        OutPacket packet = mTriggerManager.fireStartSdkEvent(context);

        // A null packet means the start event could not be delivered to the server.
        if (packet == null) {
            SdkLogger.error("startSDK connect server fail !");
            return uSDKErrorConst.RET_USDK_START_FAILED;
        }
        // 等着有返回
        synchronized (packet) {
            try {
                // The wait ends when this same packet object is notified or after 5000 ms. An
                // interrupt restores the thread's interrupt flag, and the code then goes on to
                // check for a result.
                packet.wait(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }

        // 返回null说明超时
        SDKEvent resultEvent = packet.getResultEvent();
        // No result after the wait counts as a timeout. The pending request is removed by serial
        // number and the channel is flushed before the timeout code is returned.
        if (resultEvent == null) {
            mTriggerManager.removeEventBySn(packet.getSn());
            mTriggerManager.flushChannel();
            SdkLogger.error("connect to uSDKServer success, but no answer!"
                + "so return timeout error!");
            return uSDKErrorConst.RET_USDK_TIMEOUT_ERR;
        }
        // 检查运行中的服务版本是否过旧
        Boolean isOldServer = mTriggerManager.fireCheckSdkVersionEvent(context, mRunningServerVer);
        // When the running server is older than this SDK, the start event is fired again and the
        // wait-and-check step repeats once. The result of that second round is what the caller
        // gets.
        if (isOldServer) {
            SdkLogger.info("the running server version is old,so stop it!");
            packet = mTriggerManager.fireStartSdkEvent(context);
            if (packet == null) {
                return uSDKErrorConst.RET_USDK_START_FAILED;
            }
            // 等着有返回
            synchronized (packet) {
                try {
                    packet.wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
            // 返回null说明超时
            resultEvent = packet.getResultEvent();
            if (resultEvent == null) {
                mTriggerManager.removeEventBySn(packet.getSn());
                mTriggerManager.flushChannel();
                SdkLogger.error("connect to uSDKServer success, but no answer!"
                    + "so return timeout error!");
                return uSDKErrorConst.RET_USDK_TIMEOUT_ERR;
            } else {
                // The answer event carries the error code as its source. Only RET_USDK_OK sets the
                // started flag and fires the cache-clear event; any other code is returned as is.
                uSDKErrorConst resultCode = (uSDKErrorConst) resultEvent.getSource();
                if (resultCode == uSDKErrorConst.RET_USDK_OK) {
                    mTriggerManager.setStarted(true);
                    mTriggerManager.fireClearCacheEvent();
                    // 启动成功
                    SdkLogger.info("SDK is start ok, version is "
                        + getuSDKVersion());
                }
                return resultCode;
            }
        } else {
            // 返回的就是错误码
            uSDKErrorConst resultCode = (uSDKErrorConst) resultEvent.getSource();
            if (resultCode == uSDKErrorConst.RET_USDK_OK) {
                mTriggerManager.setStarted(true);
                mTriggerManager.fireClearCacheEvent();
                // 启动成功
                SdkLogger.info("SDK is start ok, version is " + getuSDKVersion());
            }
            return resultCode;
        }
    }

    /**
     * 停止SDK,永远返回ok
     *
     * @return uSDKErrorConst 调用结果错误含义参照错误码表
     */
    public uSDKErrorConst stopSDK() {
        // The reset runs even if the SDK was never started, and the result is OK in every case.
        mTriggerManager.resetSdk();
        SdkLogger.info("stop sdk now!");

        return uSDKErrorConst.RET_USDK_OK;
    }

    // 把jar中files目录下的文件拷贝到指定目录; false when copying failed
    protected boolean loadFiles(Context context, String path) {
        // Declared outside the try so the finally block can close it on every exit path.
        JarFile jarFile = null;
        try {
            // 列出已有的服务文件
            File filesDir = context.getFilesDir();
            // Only files accepted by ServerFileFilter are checked. listFiles returns null on an
            // I/O error, which skips the version check.
            File[] allFile = filesDir.listFiles(new ServerFileFilter(this));

            // 如果旧的服务文件存在，那么判断版本清理
            if (allFile != null && allFile.length > 0) {
                SdkLogger.debug("files dir has server file,so compare it!");
                try {
                    boolean clearFiles = false;
                    File[] files = allFile;
                    int fileLength = files.length;
                    for (int i = 0; i < fileLength; i++) {
                        File file = files[i];
                        //如果文件名长度不够，那么不比较，删了再说
                        String fileName = file.getName();
                        // A name of 11 characters or fewer has no version suffix to compare, so it
                        // forces a wipe, as does an empty name or the bare name uSDKServer. For
                        // example, a 12-character name has only its last character compared.
                        if (TextUtils.isEmpty(fileName) || "uSDKServer".equals(fileName) || fileName.length() <= 11) {
                            SdkLogger.debug("server file is " + fileName + ", may be version 1.0 , so delete it.");
                            clearFiles = true;
                            break;
                        }

                        //如果旧的版本低于新的服务版本，清理掉
                        if (SdkUtils.isNewerVersion(getLocalSeverVer(), file.getName().substring(11))) {
                            SdkLogger.debug("server file is old,so delete it! local is " + fileName + " , jar is " + getLocalSeverVer());
                            clearFiles = true;
                            break;
                        }

                    }

                    // 把整个目录都清理掉
                    if (clearFiles) {
                        // Lists without the filter, so every entry in the files directory is
                        // deleted, not only the server files. The copy below then starts from an
                        // empty directory.
                        File[] mFiles = filesDir.listFiles();
                        if (mFiles != null && mFiles.length > 0) {
                            for (File sub : mFiles) {
                                sub.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors during the check are only printed, and copying still goes ahead.
                    e.printStackTrace();
                }
            }

            File tmpFile = new File(path);
            // The cast below requires this resource URL to point inside a jar; any other URL type
            // throws ClassCastException, which is not caught here.
            URL url = uSDKManager.class.getResource("files/default");
            JarURLConnection jarURLConnection = (JarURLConnection) url.openConnection();
            // Caching is off so this connection has its own JarFile, which is closed at the end.
            jarURLConnection.setUseCaches(false);
            jarURLConnection.connect();
            jarFile = jarURLConnection.getJarFile();
            Enumeration<?> entries = jarFile.entries();
            int BUFF_SIZE = 1024;
            while (entries.hasMoreElements()) {

                JarEntry entry = (JarEntry) entries.nextElement();
                // Any entry with files anywhere in its path is copied.
                if (entry.getName().contains("files")) {

                    // fileName keeps its leading slash; for example, an entry a/files/x gives /x.
                    // That lets it join straight onto the jar URL's directory and onto path, and
                    // the slash is stripped for openFileOutput, which takes a bare name.
                    String fileName = entry.getName().substring(entry.getName().lastIndexOf("/"));
                    String url_str = url.toString().substring(0, url.toString().lastIndexOf("/"));

                    String FILE = url_str + fileName;
                    String DEST = path + fileName;
                    // The existence check uses path while the write goes to the app's files
                    // directory, so the two agree only when path is that directory, as startSDK
                    // passes it. Existing files are kept, so a file is refreshed only after the
                    // check above wiped the directory.
                    if (!new File(DEST).exists()) {
                        int len;
                        InputStream is = new URL(FILE).openConnection().getInputStream();
                        FileOutputStream outstream = context.openFileOutput(fileName.replace("/", ""), Context.MODE_PRIVATE);

                        try {
                            byte[] buf = new byte[BUFF_SIZE];
                            while ((len = is.read(buf)) != -1) {
                                outstream.write(buf, 0, len);
                            }
                            SdkLogger.info("copy File " + entry.getName() + " Success, Size = " + entry.getSize());
                        } finally {
                            is.close();
                            outstream.close();
                        }
                    }
                }
            }
            // Returns true even when no entry matched.
            return true;
        } catch (IOException e) {
            // Any I/O error stops the copy and returns false, which makes startSDK fail.
            e.printStackTrace();
            return false;
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
