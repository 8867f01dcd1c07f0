/*
 * Shows short messages as popups and also keeps a receiver mechanism marked deprecated. The
 * showToast variants build a Msg keyed "toast_" plus the current time and pass it to send(), which
 * opens a MsgPopupWindow with the text, using the context given to init(). MSG_QUEUE notifies
 * every registered MsgReceiver when a Msg is added or removed. One shared instance comes from
 * getInstance().
 */
package com.lorvirel.appstore.utils;

import android.content.Context;

import com.lorvirel.appstore.ui.dialog.MsgPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MsgUtil {
	public static final String TAG = MsgUtil.class.getSimpleName();
	/**
	 * As a timeout, Long.MAX_VALUE makes WaitRunnable wait for as long as a long allows.
	 */
	public static final long PERMANENT = Long.MAX_VALUE;
	/**
	 * Default toast timeout of 5000 ms.
	 */
	public static final long TOAST = 5 * 1000;
	public static final int DEFAULT_PRIORITY = 0;
	private final List<MsgReceiver> RECEIVER_QUEUE = new Vector<MsgReceiver>();
	/**
	 * Each notification loops over a copy of the receiver list, so a receiver can register or
	 * unregister during its callback without disturbing the loop.
	 */
	private final List<Msg> MSG_QUEUE = new Vector<Msg>() {

		@Override
		public synchronized boolean add(Msg object) {
			boolean result = super.add(object);
			List<MsgReceiver> list = new ArrayList<>(RECEIVER_QUEUE);
			for (MsgReceiver mr : list) {
				mr.onMsg(object);
			}
			return result;
		}

		@Override
		public boolean remove(Object object) {
			// The argument must be a Msg, since it is cast to read its action; receivers are
			// notified even when nothing was removed.
			boolean result = super.remove(object);
			List<MsgReceiver> list = new ArrayList<>(RECEIVER_QUEUE);
			for (MsgReceiver mr : list) {
				mr.onDisMsg(((Msg) object).action);
			}
			return result;
		}

	};
	public Msg currentMsg;
	private static Context context;

	/**
	 * Must run before send(), which needs this context to build the popup.
	 */
	public static final void init(Context context) {
		MsgUtil.context = context;
	}

	private MsgUtil() {

	}

	public interface MsgReceiver {
		/**
		 * notification a msg receiver
		 * 
		 * @param msg
		 */
		void onMsg(Msg msg);

		/**
		 * notification a msg disappeared
		 */
		void onDisMsg(String action);
	}

	public void showToast(String text) {
		Logger.i(TAG, "showToast:" + text);
		// The action is the Msg's identity, so two toasts made in the same millisecond get equal
		// actions and compare equal.
		Msg msg = new Msg("toast_" + System.currentTimeMillis(), text, TOAST);
		send(msg);
	}

	public void showToast(String text, int priority) {
		Msg msg = new Msg("toast_" + System.currentTimeMillis(), text, TOAST);
		msg.priority = priority;
		send(msg);
	}

	public void showToast(String text, long timeout) {
		Msg msg = new Msg("toast_" + System.currentTimeMillis(), text, timeout);
		send(msg);
	}

	public void showToast(String text, long timeout, int priority) {
		Msg msg = new Msg("toast_" + System.currentTimeMillis(), text, timeout);
		msg.priority = priority;
		send(msg);
	}

	/**
	 * Only msg.msg is used; the timeout, priority and action do not change the popup here.
	 */
	public synchronized void send(final Msg msg) {
		if (msg == null) {
			return;
		}
		new MsgPopupWindow(context, msg.msg).show();
	}

	@Deprecated
	public synchronized void dismiss(Msg msg) {
	}

	@Deprecated
	public void registerReceiver(MsgReceiver receiver) {
		RECEIVER_QUEUE.add(receiver);
	}

	@Deprecated
	public void unRegisterReceiver(MsgReceiver receiver) {
		// Clears every queued message, not only those meant for this receiver.
		MSG_QUEUE.clear();
		RECEIVER_QUEUE.remove(receiver);
	}

	private static MsgUtil msgUtil;

	/**
	 * Creates the shared instance on the first call.
	 */
	public static MsgUtil getInstance() {
		if (msgUtil == null) {
			msgUtil = new MsgUtil();
		}
		return msgUtil;
	}

	class WaitRunnable implements Runnable {

		Msg msg;

		public WaitRunnable(Msg msg) {
			this.msg = msg;
		}

		@Override
		public void run() {
			Logger.e(TAG, "wait thread execute");
			synchronized (this) {
				// A timeout of 0 or less skips the wait and dismisses at once; otherwise the
				// thread blocks for up to timeout ms unless this runnable is notified.
				if (msg.timeout > 0)
					try {
						wait(msg.timeout);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
			Logger.e(TAG, "wait thread over");
			dismiss(msg);
			msg = null;
		}

	}

	public static class Msg {
		public String action;// 指令
		public long timeout;// 提示超时时间
		public long createTime;// 创建时间
		public Object obj; // 附加数据
		public int priority = DEFAULT_PRIORITY;// 消息优先级
		public String msg;// 提示内容

		public Msg() {
		}

		public Msg(String action) {
			this.action = action;
		}

		public Msg(String action, String msg) {
			this(action);
			this.msg = msg;
		}

		public Msg(String action, String msg, long timeout) {
			this(action, msg);
			this.timeout = timeout;
		}

		/**
		 * Equality uses only the action, and a String equal to the action also matches; the
		 * compared Msg's action must be non-null here and in hashCode.
		 */
		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if (o instanceof Msg) {
				Msg other = (Msg) o;
				result = other.action.equals(action);
			} else if (o instanceof String) {
				result = o.equals(action);
			}
			return result;
		}

		@Override
		public int hashCode() {
			return action.hashCode();
		}

		@Override
		public String toString() {
			return "action:" + action + "- [msg:" + msg + " -timeout:" + timeout + "ms]";
		}
	}

}
