/*
 * Counts down on a background thread and calls a registered listener once the remaining seconds
 * reach zero or below. All state lives in one lazily created singleton. setTimer starts the
 * countdown, pauseTimer and resumeTimer flip a flag that the thread reads every second, and
 * getRemainingSeconds reads the shared value.
 */
package com.drabeza.playkids;

import com.drabeza.playkids.listeners.FreeTimeEndedListener;

import java.util.Date;

public class FreeTimePlugin {
    private static FreeTimePlugin instance;
    private volatile FreeTimeEndedListener finishedCallBack;

    Thread timer;
    volatile float remainingSeconds;
    Date lastVisitedTimer;

    private volatile boolean paused=false;

    public static FreeTimePlugin instance(){
        if (instance == null)
        {
            instance = new FreeTimePlugin();
        }
        return instance;
    }

    public static void pauseTimer(){
        instance().paused=true;
    }
    public static void resumeTimer(){
        instance().paused=false;
    }
    /**
     * Holds the class lock, the same lock each tick takes, so an interrupted old thread either
     * wakes from sleep and returns or sees its interrupt flag inside the lock and returns before
     * decrementing.
     */
    public static synchronized void setTimer(float seconds){
        if(instance().timer != null) {
            instance().timer.interrupt();
            instance().timer = null;
        }


        instance().remainingSeconds = seconds;
        Runnable timer = new Runnable() {
            @Override
            synchronized public void run() {
                // One is taken off per unpaused second, so 2.5 becomes 1.5, 0.5 and then -0.5
                // after three ticks, and a start of zero or less fires the callback at once.
                while(instance().remainingSeconds>0) {
                    try{
                        Thread.sleep(1000);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                        // replaced by a newer timer
                        return;
                    }
                    synchronized (FreeTimePlugin.class) {
                        if(Thread.currentThread().isInterrupted())
                            return;
                        if(!instance().paused)
                            instance().remainingSeconds--;
                    }
                }
                // The volatile field is read once into a local, so an unregister between the null
                // check and the call cannot cause a NullPointerException.
                FreeTimeEndedListener callBack = instance().finishedCallBack;
                if(callBack != null)
                    callBack.timerEnded();
            }
        };

        instance().timer = new Thread(timer);
        instance().timer.start();
    }

    public static float getRemainingSeconds(){
        return instance().remainingSeconds;
    }

    public void registerFinishedCallBack(FreeTimeEndedListener freeTimeEndedListener){
        this.finishedCallBack = freeTimeEndedListener;
    }
    synchronized public void UnregisterFinishedCallBack(FreeTimeEndedListener freeTimeEndedListener){
        this.finishedCallBack = null;
    }
}
