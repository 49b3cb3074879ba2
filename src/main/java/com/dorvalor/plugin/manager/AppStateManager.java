/*
 * Keeps one shared instance holding the application context, two dynamically registered broadcast
 * receivers, a per-day counter stored as "yyyyMMdd-count", a package whitelist and a one-shot
 * config. init stores the application context and re-registers the network receiver. One second
 * later, on a TaskExecutor worker, it loads the daily counter and tells ReportManager whether the
 * stored day has passed. Config arrives once through setAppConfig, which pushes it to
 * ConfigRepository now and again two minutes later, or through fetchConfig, whose callback
 * rebuilds the action receiver and resets and re-runs reporting. Receiver registration is moved
 * onto the main thread, while prefs and cache work runs on workers.
 */
package com.dorvalor.plugin.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorvalor.plugin.core.EventReceiver;
import com.dorvalor.plugin.core.NetworkReceiver;
import com.dorvalor.plugin.core.ReportManager;
import com.dorvalor.plugin.core.callback.ConfigCallback;
import com.dorvalor.plugin.core.util.CacheUtil;
import com.dorvalor.plugin.core.util.ConfigRepository;
import com.dorvalor.plugin.core.util.JsonStore;
import com.dorvalor.plugin.core.util.PrefsUtil;
import com.dorvalor.plugin.core.util.ProcessChecker;
import com.dorvalor.plugin.core.util.StringUtil;
import com.dorvalor.plugin.core.util.concurrent.TaskExecutor;
import com.dorvalor.plugin.config.AppConfig;
import com.dorvalor.plugin.config.ConfigLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * A process-wide singleton that holds the application context, the broadcast receivers, the
 * day-scoped counter stored in prefs "dorvalor" under "P_IL_O", and the one-time config.
 */
public class AppStateManager {

   /**
    * Volatile so a thread that skips the lock in getInstance sees a fully built instance rather
    * than a half-published reference.
    */
   private static volatile AppStateManager instance;

   private Context appContext;
   private Handler mainHandler = new Handler(Looper.getMainLooper());
   private String[] whitelist;
   private BroadcastReceiver networkReceiver;
   /**
    * -1 means no value yet; it stays so until loadDailyState or refreshDailyCounter sets it or
    * setDailyCounter is called, and a null pref read also leaves it at -1.
    */
   private int dailyCounter = -1;
   /**
    * Set while a counter load finds a stored day other than today; loadDailyState clears it after
    * handing it to ReportManager, but refreshDailyCounter leaves it set.
    */
   private boolean dateChanged;
   /**
    * Set by the first setAppConfig call with a non-null config, after which every later call
    * returns early.
    */
   boolean configLoaded = false;
   private BroadcastReceiver eventReceiver;

   /**
    * The null check is repeated inside the lock, so two threads arriving together share one instance.
    */
   public static AppStateManager getInstance() {
      if (instance == null) {
         synchronized (AppStateManager.class) {
            if (instance == null) instance = new AppStateManager();
         }
      }
      return instance;
   }

   private void setContext(Context context) {
      appContext = context;
   }

   public final Context getContext() {
      return appContext;
   }

   /**
    * The application context is stored before the process check, so getContext and the prefs-based
    * methods still have a context in processes where the rest of the setup is skipped. Each step
    * swallows any Throwable, so a failure silently leaves the remaining steps undone.
    */
   public final void init(Context context) {
      if (context == null) {
         return;
      }

      try {
         appContext = context.getApplicationContext();

         if (ProcessChecker.shouldSkip(context)) {
            return;
         }

         // Re-register the receiver for the package-derived action
         try {
            // Unregistering the earlier receiver first keeps a repeated init from leaving two
            // network receivers registered for the same action.
            if (networkReceiver != null) {
               BroadcastHelper.getInstance(appContext).unregisterReceiver(networkReceiver);
               networkReceiver = null;
            }
         } catch (Throwable e) {
         }
         try {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            String pkgName = appContext.getPackageName();
            // The action is a hash of the package name written twice, so it differs per app and
            // senders must build it the same way.
            filter.addAction(StringUtil.hash(pkgName + pkgName));
            BroadcastHelper.getInstance(appContext).registerReceiver(networkReceiver, filter);
         } catch (Throwable e) {
         }

         // Deferred by 1000 ms onto a worker, so getDailyCounter still returns -1 for about the
         // first second after init.
         TaskExecutor.getInstance().schedule(new Runnable() {
            @Override
            public final void run() {
               loadDailyState(context);
            }
         }, 1000);
      } catch (Throwable e) {
      }
   }

   // The stored value has the form "yyyyMMdd-count"
   private void loadDailyState(Context context) {
      String storedCounter = PrefsUtil.getString(appContext, "dorvalor", "P_IL_O", "");
      // Cases: an empty string writes today-1 and sets the counter to 1; a null read changes
      // nothing; a same-day value such as today-5 gives 5 with no write; an older day sets
      // dateChanged and resets to today-1.
      boolean resetNeeded = true;

      dateChanged = false;
      String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
      String todayOne = today + "-1";
      if (storedCounter != null) {
         if (!TextUtils.isEmpty(storedCounter)) {
            String[] storedDaily = storedCounter.split("-");
            if (TextUtils.equals(storedDaily[0], today)) {
               try {
                  dailyCounter = Integer.parseInt(storedDaily[1]);
               } catch (NumberFormatException ex) {
                  ex.printStackTrace();
                  // A same-day entry with an unparsable count falls back to 1 but the stored
                  // string is not rewritten, so the next load fails the same way.
                  dailyCounter = 1;
               }
               resetNeeded = false;
            } else {
               dateChanged = true;
            }
         }
      } else {
         resetNeeded = false;
      }
      if (resetNeeded) {
         PrefsUtil.putString(appContext, "dorvalor", "P_IL_O", todayOne);
         dailyCounter = 1;
      }

      // ReportManager gets the day-change flag here, and the field is cleared right after, so the
      // flag only describes this one load.
      ReportManager.getInstance(context).setDateChanged(dateChanged);
      dateChanged = false;
   }

   /**
    * Same parsing as loadDailyState, except that an empty string and an older day both reset to
    * today-1, nothing is passed to ReportManager, and dateChanged stays set after an older day.
    */
   private void refreshDailyCounter() {
      String storedCounter = PrefsUtil.getString(appContext, "dorvalor", "P_IL_O", "");
      boolean resetNeeded = false;
      dateChanged = false;
      String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
      String todayOne = today + "-1";
      if (storedCounter != null) {
         if (TextUtils.isEmpty(storedCounter)) {
            resetNeeded = true;
         } else {
            String[] storedDaily = storedCounter.split("-");
            if (TextUtils.equals(storedDaily[0], today)) {
               try {
                  dailyCounter = Integer.parseInt(storedDaily[1]);
               } catch (NumberFormatException ex) {
                  ex.printStackTrace();
                  dailyCounter = 1;
               }
            } else {
               dateChanged = true;
               resetNeeded = true;
            }
         }
      }
      if (resetNeeded) {
         PrefsUtil.putString(appContext, "dorvalor", "P_IL_O", todayOne);
         dailyCounter = 1;
      }
   }

   /**
    * Registers the action receiver from the config ConfigLoader already holds, so actions are
    * received at once, then starts a fetch that re-registers if a new config is delivered.
    */
   private void applyConfig(Context context) {
      AppConfig currentConfig = ConfigLoader.getInstance(context).getConfig();
      registerActionReceiver(currentConfig);
      fetchConfig(context);

   }

   /**
    * Synchronized so two concurrent callers cannot both pass the configLoaded check. A null config
    * returns without setting the flag, so a later non-null one is still accepted.
    */
   public final synchronized void setAppConfig(final AppConfig config) {
      if (configLoaded) {
         return;
      }
      if (config == null) {
         return;
      }
      configLoaded = true;

      ConfigRepository.getInstance().update(config);
      // The same config is pushed to ConfigRepository a second time 120000 ms (2 * 60 * 1000)
      // later, through the main-thread handler.
      getInstance().postDelayed(new Runnable() {
         @Override
         public final void run() {
            ConfigRepository.getInstance().update(config);
         }
      }, 2 * 60 * 1000);
   }

   // Loads the config on a worker thread and re-registers the receivers once it arrives
   public final void fetchConfig(final Context context) {
      TaskExecutor.getInstance().execute(new Runnable() {
         @Override
         public final void run() {
            // When ConfigLoader reports no fetch is due, nothing is fetched and the callback below
            // never runs.
            if (ConfigLoader.getInstance(context).shouldFetch()) {
               ConfigLoader.getInstance(context).fetch(new ConfigCallback() {
                  @Override
                  public final void onConfigLoaded(AppConfig config) {
                     registerActionReceiver(config);
                     // reset is called before report, so reporting of the new config's events
                     // follows the reset of any earlier reporting.
                     ReportManager.getInstance(appContext).reset();
                     ReportManager.getInstance(appContext).report(config, config.getEvents());
                  }
               });
            }
         }
      });
   }

   private void registerActionReceiver(final AppConfig config) {
      // The fetch callback may run off the main thread, so the work is moved there; unregister and
      // register then happen in order on one thread.
      runOnMainThread(new Runnable() {
         @Override
         public final void run() {
            try {
               if (appContext == null) {
                  return;
               }
               try {
                  if (eventReceiver != null) {
                     BroadcastHelper.getInstance(appContext).unregisterReceiver(eventReceiver);
                     eventReceiver = null;
                  }
               } catch (Throwable e) {
               }
               eventReceiver = new EventReceiver();
               IntentFilter filter = new IntentFilter();
               // A null config or an empty action list still registers the receiver, with a filter
               // that has no actions.
               List<String> actions = config != null ? config.getActions() : null;
               if (actions != null) {
                  int sizeActions = actions.size();
                  if (sizeActions > 0) {
                     for (int i = 0; i < sizeActions; i++) {
                        filter.addAction(actions.get(i));
                     }
                  }
               }
               BroadcastHelper.getInstance(appContext).registerReceiver(eventReceiver, filter);
            } catch (Throwable e) {
            }
         }
      });
   }

   public final void setWhitelist(String[] whitelist) {
      this.whitelist = whitelist;
   }

   /**
    * Exact, case-sensitive match through TextUtils.equals; while no whitelist has been set, every
    * name returns false.
    */
   public final boolean isWhitelisted(String pkgName) {
      if (whitelist == null) {
         return false;
      }
      for (String key : whitelist) {
         if (TextUtils.equals(key, pkgName)) {
            return true;
         }
      }
      return false;
   }

   public final void clearCache(final String key) {
      TaskExecutor.getInstance().execute(new Runnable() {
         @Override
         public final void run() {

            // The "P_CE_PE" pref is blanked and the cache entry cleared before applyConfig on the
            // same worker, so the re-registration and fetch come after both are cleared.
            PrefsUtil.putString(appContext, "dorvalor", "P_CE_PE", "");
            CacheUtil.clear(key);
            applyConfig(appContext);
         }
      });
   }

   public final void setJsonConfig(final String json) {
      TaskExecutor.getInstance().execute(new Runnable() {
         @Override
         public final void run() {
            try {
               // Parsing happens on a worker, so JsonStore.data changes some time after the call
               // returns; invalid JSON leaves the previous data in place.
               JsonStore.data = new JSONObject(json);
            } catch (Throwable e) {
               e.printStackTrace();
            }
         }
      });
   }

   public final int getDailyCounter() {
      return dailyCounter;
   }

   /**
    * Changes only the in-memory value; "P_IL_O" is not rewritten, so the next load from prefs
    * replaces this value.
    */
   public final void setDailyCounter(int dailyCounter) {
      this.dailyCounter = dailyCounter;
   }

   private void runOnMainThread(Runnable runnable) {
      // Runs inline when already on the main looper, keeping order with the caller; otherwise the
      // runnable is queued on the main handler.
      if (Looper.getMainLooper() == Looper.myLooper()) {
         runnable.run();
      } else {
         mainHandler.post(runnable);
      }
   }

   public static void runOnWorker(Runnable runnable) {
      TaskExecutor.getInstance().execute(runnable);
   }

   public final void postDelayed(Runnable command, long delay) {
      mainHandler.postDelayed(command, delay);
   }

   private void removeMainCallbacks(Runnable command) {
      mainHandler.removeCallbacks(command);
   }

   private static void runOnWorkerDelayed(Runnable runnable, long delay) {
      TaskExecutor.getInstance().schedule(runnable, delay);
   }

   private static void doNothing() {
   }

   @Deprecated
   public final boolean checkAreaCode() {
      // True only when the stored "area_code", or DEFAULT_CODE when none is stored, equals
      // TARGET_CODE.
      return PrefsUtil.getInt(appContext, "dorvalor", "area_code", Constants.AreaCode.DEFAULT_CODE) == Constants.AreaCode.TARGET_CODE;
   }

   @Deprecated
   public final int getAreaCode() {
      return PrefsUtil.getInt(appContext, "dorvalor", "area_code", Constants.AreaCode.DEFAULT_CODE);
   }

   @Deprecated
   public final void setAreaCode(int areaCode) {
      // Without a context from init nothing is written; apply() writes asynchronously and any
      // Exception or Error is dropped.
      if (appContext != null) {
         try {
            SharedPreferences sp = appContext.getSharedPreferences("dorvalor", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("area_code", areaCode);
            editor.apply();
         } catch (Exception e) {
         } catch (Error e) {
         }
      }
   }

}
