/*
 * A worker thread that turns one command index and its ContentValues into a JSON body through
 * PortalCmdTransfer, POSTs it to that command's address after UrlRedirectUtil rewrites it, and
 * keeps the reply text in mRetnString. On HTTP 200 it posts a Message whose what comes from
 * getMessageNum and whose obj is the thread itself. On any exception it posts what 0 instead. The
 * command index and values are read without locking, so set them before start(). The running flag
 * and handler are guarded by mLocker so cancel() can stop the read loop and suppress any message.
 */
package com.lorvirel.appstore.json.portal;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.UrlRedirectUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PortalNetThread extends Thread {
    
    private final static String TAG = "AppJsonNetComThread";
    
    // 网络连接超时时间
    private static int NET_TIMEOUT_TICK = 10000;
    
    /**
     * Cleared only by cancel(); the read loop and both message sends check it.
     */
    private volatile boolean isThreadRunnable = true;
    /**
     * Sent as arg1 of the failure message.
     */
    private int retnCode = 0;
    
    private Handler mHandler;
    
    private int mCmdIndex;  // 用来保存下面的ContentValues对应的命令
    private ContentValues mContentValues; //  contentValues 用来保存 请求参数
    
    /**
     * Stays null if no JSON was built, becomes "" once the request body is written, and holds the
     * body only after a 200 reply, so "" means the request went out but no body was kept.
     */
    private String mRetnString = null;
    
    /**
     * Shared by cancel() and the send blocks so a cancelled thread cannot post after cancel()
     * returns.
     */
    private Object mLocker = new Object();
    
    
    
    public boolean getThreadRunnable() {
        synchronized (mLocker) {
            return isThreadRunnable;
        }
    }
    
    public void setThreadRunnable(boolean flag) {
        synchronized (mLocker) {
            isThreadRunnable = flag;
        }
    }
    
    public Handler getHandler() {
        synchronized (mLocker) {
            return mHandler;
        }
    }

    public void setHandler(Handler handler) {
        synchronized (mLocker) {
            this.mHandler = handler;
        }
    }
    
    /**
     * Not synchronized: the value must be set before start(), which makes it visible to run().
     */
    public int getCmdIndex() {
        return mCmdIndex;
    }

    public void setCmdIndex(int index) {
        mCmdIndex = index;
    }

    

    public ContentValues getContentValues() {
        return mContentValues;
    }

    public void setContentValues(ContentValues vls) {
        this.mContentValues = vls;
    }

    public String getRetnString() {
        return mRetnString;
    }

    
    /**
     * Only the handler is set here; setCmdIndex and setContentValues must also be called before
     * start().
     */
    public PortalNetThread(Handler handler) {
        this.mHandler = handler;
    }
    
    public void run() {
        
        String stringJSON;
        
        // 先将mCmdIndex和contentValues封装成JSON格式
        stringJSON = PortalCmdTransfer.getRequstJSONByCmd(mCmdIndex, mContentValues);
        
        // No JSON means the thread ends with no message at all, and mRetnString stays null.
        if (stringJSON == null)
            return;
        
        HttpURLConnection httpURLConn = null;
        DataOutputStream dos = null;
        InputStreamReader isr = null;
        BufferedReader debr = null;
        try {
            
            Logger.i(TAG, "Send JSON Request = " + stringJSON);
            Logger.i(TAG, " " + PortalCmdTransfer.getWebSite(mCmdIndex));
            
            // 创建URL对象,这里url就是你的接口地址
            
            byte[] bytes = stringJSON.getBytes("UTF-8");
            
            URL url = new URL(UrlRedirectUtil.getRealFileUrl(PortalCmdTransfer.getWebSite(mCmdIndex)));
            
            // 设置HttpURLConnection对象的一些属性
            httpURLConn = (HttpURLConnection)url.openConnection();
            httpURLConn.setDoOutput(true);
            httpURLConn.setDoInput(true);
            
            httpURLConn.setRequestMethod("POST");
            // 设置超时时间
            httpURLConn.setConnectTimeout(NET_TIMEOUT_TICK);
            httpURLConn.setReadTimeout(NET_TIMEOUT_TICK);
            
            httpURLConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            httpURLConn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            httpURLConn.connect();
            
            // 将请求数据写入到URL连接中
            dos = new DataOutputStream(httpURLConn.getOutputStream());
            dos.write(bytes);
            dos.flush();
            
            // Closing and nulling the stream here keeps finally from closing it a second time.
            dos.close();
            dos = null;
            
            mRetnString = "";
            Logger.e(TAG, "HttpURL Code:" + httpURLConn.getResponseCode() + " 接口  " + mCmdIndex);
            if (httpURLConn.getResponseCode() == 200) {
                InputStream inputStream = httpURLConn.getInputStream();
                
                if (inputStream != null) {
                    
                    isr = new InputStreamReader(inputStream);
                    debr = new BufferedReader(isr);
                    // Each line gets "\n" appended, so a body without a trailing newline gains
                    // one; the reader uses the platform default charset.
                    StringBuffer recvBuf = new StringBuffer();
                    String line = null;
                    // The flag is checked before each line, so cancel() stops reading between
                    // lines and a partial body is kept.
                    while (getThreadRunnable()) {
                        line = debr.readLine();
                        if (line == null)
                            break;
                        recvBuf.append(line).append("\n");
                    }
                    mRetnString = recvBuf.toString();
                    
                    // Flag and handler are tested under the same lock cancel() takes, so no
                    // message follows a finished cancel().
                    synchronized (mLocker) {
                        if (isThreadRunnable && mHandler != null) {
                            // An index outside 0 to 22 maps to -1, and the message is still sent
                            // with that value.
                            int nWhat = getMessageNum(mCmdIndex);
                            Message msg = new Message();
                            msg.what = nWhat;
                            // The thread goes with its message, so a handler with several
                            // requests in flight reads each answer from the thread that got it.
                            msg.obj = this;
                            mHandler.sendMessage(msg);
                        }
                    }
                    
                } else { // 输入流为空的异常处理
                    Logger.e(TAG, "Download InputStream Error!");
                    // Thrown so the null stream takes the same failure path as a network error.
                    throw new IOException();
                }
            } else { // HTTP访问错误
                Logger.e(TAG, "httpURLConn Response Error! HttpURL Code:" + httpURLConn.getResponseCode());
                // A non-200 status also goes to the failure path, leaving mRetnString as "".
                throw new IOException();
            }
        } catch (IOException e) { // 通信异常
            Logger.e(TAG, "Net Commucation Exception! CMD Index : " + mCmdIndex);
            // 发送通信END消息
            synchronized (mLocker) {
                if (isThreadRunnable && mHandler != null) {
                    Message msg = new Message();
                    // 0 marks failure; success codes from getMessageNum are never 0.
                    msg.what = 0;
                    msg.arg1 = retnCode;
                    mHandler.sendMessage(msg);
                    Logger.e(TAG, "Net Commulication Error Number:" + msg.what);
                }
            }
            
            e.printStackTrace();
            
        } catch (Exception e) {
            Logger.e(TAG, "Net Commucation Exception! CMD Index : " + mCmdIndex);
            // 发送通信END消息
            synchronized (mLocker) {
                if (isThreadRunnable && mHandler != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = retnCode;
                    mHandler.sendMessage(msg);
                    Logger.e(TAG, "Net Commulication Error Number:" + msg.what);
                }
            }
            e.printStackTrace();
        } finally {
            // 断开HTTP连接
            if (httpURLConn != null)
                httpURLConn.disconnect();
            // The reader is closed before the wrapped InputStreamReader; a failing close is only
            // printed and does not stop the other closes.
            if (debr != null)
                try {
                    debr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (isr != null)
                try {
                    isr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (dos != null)
                try {
                    dos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        
        // Runs after both success and failure, so the log shows the body, "" or null.
        Logger.i(TAG, "index is " + mCmdIndex + " Return JSON = " + mRetnString);
        if (mRetnString == null) {
            Logger.i(TAG, "Return is null, JSON = " + mRetnString);

            return;
        }
    }
    
    /**
     * Does not interrupt the thread or disconnect, so a blocked connect or read continues until
     * its timeout and its result is simply dropped.
     */
    public void cancel() {
        synchronized (mLocker) {
            this.isThreadRunnable = false;
            mHandler = null;
        }
        
        Logger.i(TAG, "Cancel Thread");
    }

    // 将命令序号映射为对应的消息类型
    private int getMessageNum(int type) {

        int nWhat = -1;
        switch (type) {
        case 0:
            nWhat = 1;
            break;
        case 1:
            nWhat = 2;
            break;
        case 2:
            nWhat = 3;
            break;
        case 3:
            nWhat = 4;
            break;
        case 4:
            nWhat = 5;
            break;
        case 5:
            nWhat = 6;
            break;
        case 6:
            nWhat = 7;
            break;
        case 7:
            nWhat = 8;
            break;
        case 8:
            nWhat = 9;
            break;
        case 9:
            nWhat = 10;
            break;
        case 10:
            nWhat = 11;
            break;
        case 11:
            nWhat = 12;
            break;
        case 12:
            nWhat = 13;
            break;
        case 13:
            nWhat = 14;
            break;
        case 14:
            nWhat = 15;
            break;
        case 15:
            nWhat = 16;
            break;
        case 16:
            nWhat = 17;
            break;
        case 17:
            nWhat = 27;
            break;
        case 18:
            nWhat = 28;
            break;
        case 19:
            nWhat = 32;
            break;
        case 20:
            nWhat = 33;
            break;
        case 21:
            nWhat = 34;
            break;
        case 22:
            nWhat = 35;
            break;
        }
        return nWhat;
    }

}
