/*
 * Watches the main thread for hangs from a background thread. Each round posts the ticker to the
 * main looper, sleeps for the timeout, then compares tick with the value read before posting. If
 * tick is unchanged, the listener gets one AnrInfo and the thread stops.
 */
package net.zalvovan.crash.impl;

import android.os.Handler;
import android.os.Looper;

final class AnrWatchDog extends Thread {
   private static final AnrListener DEFAULT_LISTENER = new DefaultAnrListener();
   private static final ErrorReporter DEFAULT_REPORTER = new ErrorReporter();
   private AnrListener anrListener;
   private ErrorReporter errorReporter;
   private final Handler mainHandler;
   private String dumpPath;
   private boolean paused;
   private final int timeoutMillis;
   /**
    * Volatile, so a change made on the main thread is visible to the watchdog thread.
    */
   volatile int tick;
   private final Runnable ticker;

   private AnrWatchDog(int timeoutMillis) {
      this.anrListener = DEFAULT_LISTENER;
      this.errorReporter = DEFAULT_REPORTER;
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.dumpPath = "";
      this.paused = false;
      this.tick = 0;
      this.ticker = new WatchDogTick(this);
      this.timeoutMillis = 10000;
   }

   public AnrWatchDog() {
      this(10000);
   }

   /**
    * A null listener restores the default one; returning this allows chained calls before start().
    */
   public final AnrWatchDog setAnrListener(AnrListener listener) {
      if(listener == null) {
         this.anrListener = DEFAULT_LISTENER;
      } else {
         this.anrListener = listener;
      }

      return this;
   }

   @Override
   public final void run() {
      this.setName("|ANR-WatchDog|");

      while(!this.isInterrupted()) {
         int lastTick = this.tick;
         this.mainHandler.post(this.ticker);

         try {
            Thread.sleep((long)this.timeoutMillis);
         } catch (InterruptedException ex) {
            // An interrupt during the sleep ends watching after the exception is reported.
            this.errorReporter.report(ex);
            return;
         }

         // the main thread did not advance the tick within the timeout
         if(this.tick == lastTick) {
            // The break stops after the first report, so one hang produces a single callback.
            AnrInfo anrInfo = this.dumpPath != null?AnrInfo.create(this.dumpPath, false):AnrInfo.createDefault();
            this.anrListener.onAnr(anrInfo);
            break;
         }
      }

   }

}
