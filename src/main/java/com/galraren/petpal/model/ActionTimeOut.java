/*
 * One-shot timer thread: the constructor saves the count in milliseconds and starts itself, and
 * run calls onTimeOut once the count passes unless close came first; a count of zero or less never
 * starts it.
 */
package com.galraren.petpal.model;

/*
 * タイムアウト用抽象クラス
 */

public abstract class ActionTimeOut extends Thread implements Runnable{

    private static final String TAG = ActionTimeOut.class.getName();

    /* タイムアウトカウント時間(ms)*/
    private long mTimeOut;

    /* 実行ステータス */
    private volatile boolean isStatus;

    private ActionTimeOut(){}

    public ActionTimeOut(long timeOut){
        this.mTimeOut = timeOut;
        this.isStatus = true;
        start();
    }

    @Override
    public synchronized void start() {
        if(mTimeOut > 0) super.start();
    }

    @Override
    public void run() {
        long nowTime = System.currentTimeMillis();

        while((System.currentTimeMillis() - nowTime) < mTimeOut && isStatus){
            try {
                // Sleeping a full second per check means close and the deadline are noticed up to
                // about a second late.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(isStatus) onTimeOut();
    }

    public void close(){
        this.isStatus = false;
    }

    public abstract void onTimeOut();
}
