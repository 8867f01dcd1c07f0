/*
 * Runs one portal command on its own thread. The caller sets the command index and parameters and
 * starts the thread. run then builds the XML body through AppCmdTransfer, POSTs it to the
 * command's URL and collects the reply text into mRetnString. Completion is reported by sending
 * the supplied Handler a Message whose what is the command's number from getMessageNum, or 0 on
 * failure, after which the receiver can read getRetnString. The running flag and the handler are
 * shared with the caller under mLocker, and cancel clears both so that no message is delivered
 * after it returns.
 */
package com.lorvirel.appstore.portal;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.lorvirel.appstore.util.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppNetComThread extends Thread {
    private static final String TAG = "AppNetComThread";

    /**
     * Milliseconds, used both as the connect timeout and as the read timeout, so each stage can
     * block for up to 5000 ms before failing.
     */
    private static int NET_TIMEOUT_TICK = 5000;

    /**
     * Volatile and also written under mLocker; run checks it between response lines and again just
     * before sending a message.
     */
    private volatile boolean isThreadRunnable = true;
    private int retnCode = 0;
    /**
     * Stays null if run never finishes writing the request (invalid command, no body, or an error
     * while connecting or sending). It is set to "" once the body is written, so "" marks a
     * failure after sending or an empty reply.
     */
    private String mRetnString = null;
    private Handler mHandler;
    /**
     * Guards isThreadRunnable and mHandler so that the check-then-send in run cannot interleave
     * with cancel.
     */
    private Object mLocker = new Object();

    /**
     * mCmdIndex and mContentValues are plain fields, so set them before start(); start makes those
     * writes visible to the new thread.
     */
    private int mCmdIndex;
    private ContentValues mContentValues;

    public AppNetComThread(Handler handler) {
        mHandler = handler;
    }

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

    /**
     * Replacing the handler under the lock redirects the completion message if run has not yet
     * sent it.
     */
    public void setHandler(Handler handler) {
        synchronized (mLocker) {
            mHandler = handler;
        }
    }

    public int getCmdIndex() {
        return mCmdIndex;
    }

    public void setCmdIndex(int mCmdIndex) {
        this.mCmdIndex = mCmdIndex;
    }

    public ContentValues getContentValues() {
        return mContentValues;
    }

    public void setContentValues(ContentValues mContentValues) {
        this.mContentValues = mContentValues;
    }

    public String getRetnString() {
        return mRetnString;
    }

    @Override
    public void run() {
        // An invalid index or a null body ends the thread without any network traffic and without
        // a message to the handler.
        if (AppCmdTransfer.isValidateForCmd(mCmdIndex)) {
            String requestXML = AppCmdTransfer.getRequstXMLByCmd(mCmdIndex, mContentValues);

            if (requestXML != null) {
                // Prepare for net communication
                URL url = null;
                HttpURLConnection httpURLConn = null;
                DataOutputStream output = null;
                InputStream inputStrean = null;
                InputStreamReader streamReader = null;
                BufferedReader reader = null;

                // Show sent XML information to LogCat Window
                LogUtil.i(TAG, "Send XML Request = " + requestXML);


                try {
                    // Encoded before the headers are set so that Content-Length counts bytes, not
                    // characters; "é" is one char but two UTF-8 bytes.
                    byte[] data = requestXML.getBytes("UTF-8");

                    url = new URL(AppCmdTransfer.getWebSite(mCmdIndex));

                    httpURLConn = (HttpURLConnection) url.openConnection();
                    httpURLConn.setDoOutput(true);
                    httpURLConn.setDoInput(true);
                    httpURLConn.setRequestMethod("POST");
                    httpURLConn.setConnectTimeout(NET_TIMEOUT_TICK);
                    httpURLConn.setReadTimeout(NET_TIMEOUT_TICK);
                    httpURLConn.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
                    httpURLConn.setRequestProperty("Content-Length", String.valueOf(data.length));
                    httpURLConn.connect();

                    output = new DataOutputStream(httpURLConn.getOutputStream());
                    output.write(data);
                    output.flush();
                    // Closed and nulled here so the finally block does not close the stream again;
                    // it is still non-null there only if writing failed.
                    output.close();
                    output = null;

                    //
                    // Get return XML string
                    //
                    mRetnString = "";

                    // Any status other than 200 becomes an IOException, so it takes the same error
                    // path as a network failure, with mRetnString left as "".
                    if (httpURLConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        LogUtil.e(TAG, "httpURLConn Response Error! HttpURL Code:" + httpURLConn.getResponseCode());
                        throw new IOException();
                    }

                    inputStrean = httpURLConn.getInputStream();

                    if (inputStrean == null) {
                        LogUtil.e(TAG, "Download InputStream Error!");
                        throw new IOException();
                    }

                    streamReader = new InputStreamReader(inputStrean);
                    reader = new BufferedReader(streamReader);

                    StringBuffer stringBuffer = new StringBuffer();
                    String readString;
                    // Checking the flag on every line lets cancel stop reading at the next line
                    // boundary, and the text read so far is still stored. Each line gets a newline
                    // appended, so "a\r\nb" is stored as "a\nb\n".
                    while (getThreadRunnable() == true) {
                        readString = reader.readLine();
                        if (readString == null) {
                            break;
                        } else {
                            stringBuffer.append(readString).append("\n");
                        }
                    }
                    mRetnString = stringBuffer.toString();

                    //Send message to activity if work thread is still runnable
                    synchronized (mLocker) {
                        // Flag and handler are re-checked under the same lock that cancel takes,
                        // so the message is either sent before cancel runs or not sent at all.
                        if ((isThreadRunnable == true) && (mHandler != null)) {
                            Message message = new Message();
                            // For every valid command, what equals the command index plus 23, so
                            // index 3 gives 26.
                            message.what = getMessageNum(mCmdIndex);
                            mHandler.sendMessage(message);
                        }
                    }
                } catch (IOException ex) {
                    LogUtil.e(TAG, "Net Commucation Exception! CMD Index : " + mCmdIndex);
                    //Send error message to activity return
                    synchronized (mLocker) {
                        if ((isThreadRunnable == true) && (mHandler != null)) {
                            Message message = new Message();
                            // 0 never marks success, since getMessageNum returns 23 to 44 for
                            // valid commands, so the handler can recognise failure; arg1 carries
                            // retnCode.
                            message.what = 0;
                            message.arg1 = retnCode;
                            mHandler.sendMessage(message);
                            LogUtil.e(TAG, "Net Commulication Error Number:" + message.what);
                        }
                    }

                    ex.printStackTrace();
                } catch (Exception ex) {
                    LogUtil.e(TAG, "Net Commucation Exception! CMD Index : " + mCmdIndex);
                    //Send error message to activity return
                    synchronized (mLocker) {
                        if ((isThreadRunnable == true) && (mHandler != null)) {
                            Message message = new Message();
                            message.what = 0;
                            message.arg1 = retnCode;
                            mHandler.sendMessage(message);
                            LogUtil.e(TAG, "Net Commulication Error Number:" + message.what);
                        }
                    }

                    ex.printStackTrace();
                } finally {
                    // Disconnect runs whether or not the exchange succeeded, and the readers and
                    // the output stream are then closed if they are still open.
                    if (httpURLConn != null) {
                        httpURLConn.disconnect();
                        httpURLConn = null;
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (streamReader != null) {
                        try {
                            streamReader.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                LogUtil.i(TAG, "Return XML = " + mRetnString);

                // Reached only when the failure happened before the request body was fully
                // written.
                if (mRetnString == null) {
                    LogUtil.i(TAG, "Return is null, XML = " + mRetnString);
                }

            }
        }

        return;
    }

    /**
     * @brief Cancel submit
     */
    public void cancel() {
        // Both changes are made under mLocker, so a run that has not yet taken the lock for
        // sending finds the flag false and sends nothing. A blocking connect or read is not
        // interrupted; it ends when data arrives or its 5000 ms timeout expires.
        synchronized (mLocker) {
            isThreadRunnable = false;
            mHandler = null;
        }
        LogUtil.i(TAG, "Cancel Thread");
    }

    /**
     * Every case maps a command index to index plus 23: home info 0 gives 23, and order info by
     * serial number 21 gives 44. The default -1 is never reached from run, which validates the
     * index first.
     */
    private int getMessageNum(int cmind) {
        int num = -1;

        switch (cmind) {
            case AppCmdTransfer.APP_XML_CMD_GET_APP_CLASS_INFO:
                num = 24;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_APP_DETAILS_INFO:
                num = 26;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_APP_ESSENCE_LIST:
                num = 27;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_APP_FAVORITE_LIST:
                num = 31;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_APP_HOME_INFO:
                num = 23;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_APP_HOTWORDS_LIST:
                num = 36;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_APP_LIST_INFO:
                num = 25;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_APP_NEW_LIST:
                num = 39;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_APP_RANK_LIST:
                num = 28;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_APP_RECOMMAND_LIST:
                num = 38;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_APP_SEARCH_LIST:
                num = 37;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_APP_UPDATE:
                num = 35;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_ALLUSER_APP_COMMENT_LIST:
                num = 34;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_OWNER_APP_COMMENT_LIST:
                num = 33;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_SPECIAL_TOPIC_LIST:
                num = 29;
                break;
            case AppCmdTransfer.APP_XML_CMD_ACTION_APP_CERTIFICATION:
                num = 40;
                break;
            case AppCmdTransfer.APP_XML_CMD_ACTION_APP_COMMENT:
                num = 32;
                break;
            case AppCmdTransfer.APP_XML_CMD_ACTION_APP_FAVORITE:
                num = 30;
                break;
            case AppCmdTransfer.APP_XML_CMD_ACTION_APP_REPORT:
                num = 41;
                break;
            case AppCmdTransfer.APP_XML_CMD_ACTION_ORDERREL:
                num = 42;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_SERIALNO_AND_KEY:
                num = 43;
                break;
            case AppCmdTransfer.APP_XML_CMD_GET_ORDERINFO_BYSERIALNO:
                num = 44;
                break;
            default:
                break;
        }
        return num;
    }
}
