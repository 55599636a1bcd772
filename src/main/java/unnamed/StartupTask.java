/*
 * Runs one step of a staged startup chain chosen by stage. Construction from the initializer
 * starts at stage 1, which posts stage 2 on the main looper. Stage 2 hands stage 3 to a one-thread
 * executor, so the profile install runs off the main thread. Stage 0 refreshes
 * FloatingButtonManager's overlay; any stage above 3 clears StartupState.enabled and reloads it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstaller;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.evtavan.openheadunit.main.FloatingButtonManager;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTask implements Runnable {
   public final int stage;
   public final Context context;

   /**
    * The initializer argument is not stored, and this path always begins at stage 1.
    */
   public StartupTask(ProfileInstallerInitializer initializer, Context context) {
      this.stage = 1;
      this.context = context;
   }

   @Override
   public final void run() {
      switch (this.stage) {
         case 0:
            FloatingButtonManager.updateOverlayState(this.context);
            return;
         case 1: {
            Context context = this.context;
            Handler handler;
            if (Build.VERSION.SDK_INT >= 28) {
               handler = Handler.createAsync(Looper.getMainLooper());
            } else {
               Looper mainLooper = Looper.getMainLooper();
               handler = new Handler(mainLooper);
            }

            // Schedule the next stage after a randomized delay of 5-6 seconds
            int jitter = new Random().nextInt(Math.max(1000, 1));
            // The nextInt bound is always 1000, so the jitter is 0 to 999 and the delay falls
            // between 5000 and 5999 ms.
            handler.postDelayed(new StartupTask(context, 2), jitter + 5000);
            return;
         }
         case 2: {
            Context context = this.context;
            LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            // With core size 0, a maximum of 1 and an unbounded queue, a single worker thread runs
            // the task. Because keep-alive is 0, that thread exits once it is idle.
            new ThreadPoolExecutor(0, 1, 0L, unit, queue).execute(new StartupTask(context, 3));
            return;
         }
         case 3:
            ProfileInstaller.writeProfile(this.context);
            return;
         default: {
            Context context = this.context;
            StartupState.enabled = false;
            StartupState.reload(context);
            return;
         }
      }
   }

   public StartupTask(Context context, int stage) {
      this.stage = stage;
      this.context = context;
   }
}
