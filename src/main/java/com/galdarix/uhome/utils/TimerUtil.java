/*
 * Counts down once a second on a background thread and reports each step to a Handler. It sends
 * TIMER_COUNTING with the remaining count, TIMER_UNEXSTOP once unexStopTimer has set the flag, and
 * TIMER_CONTINGFINISH when the count passes zero. startTimer must run before stopTimer, because
 * stopTimer interrupts the thread that startTimer creates. resetTimer changes the count and is
 * locked against the thread's decrement.
 */
package com.galdarix.uhome.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Description:定时功能类
 * 需要传入定时的时间和计时结束时如何做；
 * timeAccount 需要定时的时间
 * handler 定时结束的具体实现类
 */
public class TimerUtil {
  public static final int TIMER_COUNTING = 0;
  public static final int TIMER_UNEXSTOP = 1;
  public static final int TIMER_CONTINGFINISH = 2;
  public String TAG = "TimerUtil_TAG";
  /**
   * This default ignores every message; the constructor replaces it with the caller's handler.
   */
  public Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
    }
  };
  public volatile int timeAccount;// 定时计数
  public Thread timeThread;

  /**
   * The counting thread reads this at its next tick, so a stop shows up within about a second, and
   * only while the count is still zero or more.
   */
  public volatile boolean isTerminator;

  public TimerUtil(Handler handler, int timeAccount) {
    this.handler = handler;
    this.timeAccount = timeAccount;
  }

  public void startTimer() {
    LogUtil.D(TAG, "enter the startTimer");
    timeThread = new Thread(new MyThread());
    timeThread.start();
  }

  public void stopTimer() {
    LogUtil.D(TAG, "enter the stopTimer");
    try {
      timeThread.interrupt();
    } catch (Exception e) {
      // TODO 可能线程已关掉，需进一步优化策略
    }
  }

  public void unexStopTimer() {
    LogUtil.D(TAG, "enter the unexStopTimer");
    this.isTerminator = true;
  }

  public synchronized void resetTimer(int resetTimer) {
    LogUtil.D(TAG, "enter the resetTimer");
    this.timeAccount = resetTimer;
  }

  public class MyThread implements Runnable {
    @Override
    public void run() {
      try {
        while (true) {
          //正常终止条件是达到设定时间，异常终止是到退出app之类的事件
          Thread.sleep(1 * 1000);
          synchronized (TimerUtil.this) {// resetTimer can't land between read and write
            timeAccount--;
          }
          // Starting from 2, the ticks send COUNTING 1, then COUNTING 0, then FINISH at -1, so
          // finishing takes the count plus one seconds.
          if (timeAccount >= 0) {
            if (isTerminator) {
              handler.obtainMessage(TIMER_UNEXSTOP).sendToTarget();
              LogUtil.D(TAG, "enter the timer unexStop");
              break;
            } else {
              handler.obtainMessage(TIMER_COUNTING,
                  Integer.valueOf(timeAccount)).sendToTarget();
              LogUtil.D(TAG, "enter the timer counting");
            }
          } else if (timeAccount == -1) {
            handler.obtainMessage(TIMER_CONTINGFINISH).sendToTarget();
            LogUtil.D(TAG, "enter the timer counting finish");
            break;
          }
        }
      } catch (InterruptedException e) {
        // An interrupt from stopTimer ends the loop here without sending any message to the
        // handler.
        e.printStackTrace();
      }
    }
  }
}
