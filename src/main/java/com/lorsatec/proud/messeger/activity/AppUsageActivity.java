/*
 * Shows the apps the user watches with their launch count, share of all launches and last launch
 * time, reading package names from default shared preferences under
 * StatisticService.PREF_WATCHED_APPS and counts from UsageDatabase. onCreate starts
 * StatisticService and calls setupUsageList, which creates the UsageAdapter. onResume and the add
 * and clear dialogs reload that adapter through refresh. Tapping a row tries ad slot 8 first and
 * launches the tapped app either after the ad is dismissed or at once when no ad is shown. Static
 * helpers build the bottom tab bar shared with other screens, post or cancel an ongoing
 * notification and start another package's launcher activity.
 */
package com.lorsatec.proud.messeger.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatec.proud.messeger.R;
import com.lorsatec.proud.messeger.StatisticService;
import com.lorsatec.proud.messeger.StringDecoder;
import com.lorsatec.proud.messeger.UsageDatabase;
import com.lorsatec.proud.messeger.statistic.StatisticResultActivity;
import com.lovemess.mobile.adslib.guanggao.AdAvailability;
import com.lovemess.mobile.adslib.guanggao.receivers.LoAppChanRece;
import com.lovemess.mobile.adslib.guanggao.services.LovAdHuanService;
import com.lovemess.mobile.adslib.lock.LockScreenHelper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.AdCallbacks;
import app.core.AppUsage;
import app.core.PromoManager;

public class AppUsageActivity extends BaseActivity {
    public static final String KEY = StringDecoder.decode("");
    private UsageAdapter adapter;

    static {
        // The static initializer registers the lock-screen listener once, when the class is
        // loaded, so it is set even before any instance of this screen is created.
        LockScreenHelper.setListener(new LockScreenHelper.Listener() {
            @Override
            public void onOpen(Context ctx) {
                StatisticResultActivity.start(ctx, 48);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView sits in finally so the layout is set even when startService throws;
        // setupUsageList below needs the views it inflates.
        try {
            Intent _serv = new Intent(AppUsageActivity.this, StatisticService.class);
            startService(_serv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setContentView(R.layout.activity_main);
        }
        // The three arguments are not read by setupUsageList; the call matters because it creates
        // the adapter that onResume refreshes.
        setupUsageList("", true, 2);
        checkUsageAccess(2, false);
        LovAdHuanService.loadAd(8);
        // The handler keeps only a weak reference to this activity, so the receiver holding it
        // does not keep a destroyed screen in memory.
        LoAppChanRece.setHandler(new UsageHandler(this));
        initTabColors(this, findViewById(R.id.statistic));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.statistic_activity, menu);
        return true;
    }

    /**
     * Posts an ongoing notification under id 1002 that opens SplashActivity when tapped;
     * cancelNotification removes it by the same id, so the two ids must stay equal.
     */
    public static void showNotification(Context _context) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(_context);
        mBuilder.setOngoing(true);
        mBuilder.setWhen(0);
        mBuilder.setContentTitle(_context.getString(R.string.notifi_start_messenger_title));
        mBuilder.setContentText(_context.getString(R.string.notifi_start_messenger_content));

        // With request code 1003 and FLAG_UPDATE_CURRENT, repeated calls reuse one PendingIntent
        // and update it instead of creating new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(_context, 1003, new Intent(_context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        // The cast requires the launcher icon resource to load as a BitmapDrawable; any other
        // drawable type throws ClassCastException here.
        Bitmap bm = ((BitmapDrawable) _context.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
        mBuilder.setLargeIcon(bm);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);

        Notification notification = mBuilder.build();
        // Assigning flags replaces whatever flags the builder set with FLAG_ONGOING_EVENT alone.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        NotificationManager mNotificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1002, notification);
    }

    public static void cancelNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1002);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still reach super, and the method returns super's result rather than
        // true.
        switch (item.getItemId()) {
            case R.id.add: {
                showAddAppDialog(this, adapter);
                break;
            }
            case R.id.clear: {
                showClearDialog(this, adapter);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The positive button deletes all recorded usage and removes the stored watched-app set;
     * refresh then finds no set and falls back to StatisticService.DEFAULT_WATCHED_APPS, so the
     * list shows the defaults at zero launches.
     */
    public static void showClearDialog(final Activity activity, final UsageAdapter adapter) {
        new AlertDialog.Builder(activity)
                .setPositiveButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new UsageDatabase(activity).clear();
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(StatisticService.PREF_WATCHED_APPS).apply();
                        adapter.refresh();
                    }
                })
                .setNegativeButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle(StringDecoder.decode(""))
                .setMessage(StringDecoder.decode(""))
                .create()
                .show();
    }

    /**
     * Static, so it is shared by every add-app dialog; the text watcher writes it before posting
     * the search, which reads it, so it is never null when the search runs.
     */
    private static String searchText;

    /**
     * Loads the installed apps once, when the dialog opens, and shows nothing until the user
     * types. Each search refills _currentApps from that list. Taps toggle entries in
     * _selectedApps, and the add button merges their package names into the stored watched set and
     * refreshes the screen's adapter.
     */
    public static void showAddAppDialog(final Activity activity, final UsageAdapter adapter) {
        final PackageManager packageManager = activity.getPackageManager();
        final List<ApplicationInfo> _installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        final List<ApplicationInfo> _currentApps = new ArrayList<>();
        final List<ApplicationInfo> _selectedApps = new ArrayList<>();

        // create dialog
        final Dialog _dialog = new Dialog(activity);
        LayoutInflater _inflater = LayoutInflater.from(activity);
        View _view = _inflater.inflate(R.layout.pop_add_watched_app, null, false);
        _dialog.setContentView(_view);

        // start init controls
        final EditText _seachInput = _view.findViewById(R.id.app_name);
        final GridView _resultList = _view.findViewById(R.id.app_grid);
        _view.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _dialog.dismiss();
            }
        });
        _view.findViewById(R.id.add_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _v) {
                // The stored set is copied because a set returned by getStringSet must not be
                // modified. When nothing is stored yet, the copy starts from the default set, so
                // added apps extend the defaults. A package that is already watched collapses into
                // the set without duplicates.
                Set<String> _watchedApps = new HashSet<>(PreferenceManager.getDefaultSharedPreferences(_v.getContext()).getStringSet(StatisticService.PREF_WATCHED_APPS, StatisticService.DEFAULT_WATCHED_APPS));
                for (ApplicationInfo _app : _selectedApps) {
                    _watchedApps.add(_app.packageName);
                }
                PreferenceManager.getDefaultSharedPreferences(_v.getContext()).edit().putStringSet(StatisticService.PREF_WATCHED_APPS, _watchedApps).apply();
                _dialog.dismiss();
                adapter.refresh();
            }
        });

        // Custom adapter
        final BaseAdapter _adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // getCount also hides the grid whenever the search matched nothing, so an empty
                // result shows no empty grid.
                if (_currentApps.size() == 0) {
                    _resultList.setVisibility(View.GONE);
                } else {
                    _resultList.setVisibility(View.VISIBLE);
                }
                return _currentApps.size();
            }

            @Override
            public Object getItem(int position) {
                return _currentApps.get(position);
            }

            @Override
            public long getItemId(final int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_watched_app, parent, false);
                }
                ImageView _logo = convertView.findViewById(R.id.logo);
                TextView _appName = convertView.findViewById(R.id.app_name);
                final ImageView _check = convertView.findViewById(R.id.check);
                _logo.setImageDrawable(packageManager.getApplicationIcon(_currentApps.get(position)));
                _appName.setText(packageManager.getApplicationLabel(_currentApps.get(position)));
                // The check mark is recomputed from _selectedApps on every bind, because a
                // recycled convertView may still show the state of another app.
                _check.setVisibility(_selectedApps.contains(_currentApps.get(position)) ? View.VISIBLE : View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the visible mark first and then brings _selectedApps in line
                        // with it, so the list and the mark stay in step.
                        _check.setVisibility(_check.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        if (_check.getVisibility() == View.VISIBLE) {
                            _selectedApps.add(_currentApps.get(position));
                        } else {
                            _selectedApps.remove(_currentApps.get(position));
                        }
                    }
                });
                return convertView;
            }
        };

        // search task
        final Runnable _searchRunnable;
        // Runs on the UI thread, because it is posted on the input view, so it may touch the
        // adapter directly.
        _searchRunnable = new Runnable() {
            @Override
            public void run() {
                _currentApps.clear();
                for (ApplicationInfo _aInfo : _installedApps) {
                    // The match is a case-insensitive substring test on the app label. An empty
                    // query matches every label because contains("") is true, so clearing the
                    // field lists all installed apps.
                    if (packageManager.getApplicationLabel(_aInfo).toString().toLowerCase().contains(searchText.toLowerCase())) {
                        _currentApps.add(_aInfo);
                    }
                }
                _adapter.notifyDataSetChanged();
            }
        };

        // set listener to search input
        _seachInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
                // Debounces typing: each change cancels the pending search and reschedules it 382
                // ms later. For example, typing three letters in quick succession runs one search
                // for the full text.
                _seachInput.removeCallbacks(_searchRunnable);
                _seachInput.postDelayed(_searchRunnable, 382);
            }
        });
        _resultList.setAdapter(_adapter);
        _resultList.setNumColumns(3);

        // show dialog
        _dialog.show();
    }

    /**
     * Refreshing on every resume picks up launches recorded while the user was in another app. The
     * promo shows when either availability check passes, and any exception, including from an
     * adapter not yet created, is only logged.
     */
    protected void onResume() {
        super.onResume();
        try {
            adapter.refresh();
            if (AdAvailability.isEnabled(getApplicationContext()) || AdAvailability.isReady(getApplicationContext())) {
                PromoManager.getInstance().show(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Its parameters are not read. It wires the row click to the ad-then-launch flow, creates the
     * adapter that the other methods refresh and sets up the tab bar.
     */
    private synchronized void setupUsageList(String ignored, boolean ignored1, int ignored2) {
        ListView _usageList = findViewById(R.id.app_usage_list);
        _usageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // showAdIfReady returns false when no ad is shown; the same launch code then runs
                // at once in the block below. When an ad is shown, the launch waits for onDismiss,
                // which also releases slot 8 and loads a new ad for the next tap. Any change to
                // the launch must be made in both places.
                if (!LovAdHuanService.showAdIfReady(8, getApplicationContext(), new AdCallbacks.AdDismissListener() {
                    @Override
                    public void onDismiss() {
                        try {
                            AppUsage _usage = (AppUsage) parent.getItemAtPosition(position);
                            launchApp(AppUsageActivity.this, _usage.getPackageName());
                            // A launch is written to the statistics here only when hasUsageAccess
                            // reports no access.
                            if (!StatisticService.hasUsageAccess(view.getContext())) {
                                StatisticService.recordLaunch(view.getContext(), _usage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LovAdHuanService.releaseAd(8);
                        LovAdHuanService.loadAd(8);
                    }
                })) {
                    try {
                        AppUsage _usage = (AppUsage) parent.getItemAtPosition(position);
                        launchApp(AppUsageActivity.this, _usage.getPackageName());
                        if (!StatisticService.hasUsageAccess(view.getContext())) {
                            StatisticService.recordLaunch(view.getContext(), _usage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        adapter = new UsageAdapter(this);
        _usageList.setAdapter(adapter);
        setupTabs(this);
    }

    /**
     * Highlights the tab for the given screen, with every screen other than the two named ones
     * counted as the settings tab, and wires all three tabs to navigateTo. 0xFF1296DB is an ARGB
     * value with full opacity.
     */
    public static void setupTabs(final Activity activity) {
        TextView tvCurrent;
        if (activity instanceof AppUsageActivity) {
            tvCurrent = activity.findViewById(R.id.statistic);
        } else if (activity instanceof LoFreeAppNaviActivity) {
            tvCurrent = activity.findViewById(R.id.free_app);
        } else {
            tvCurrent = activity.findViewById(R.id.settings);
        }
        tvCurrent.setTextColor(0xFF1296DB);

        activity.findViewById(R.id.statistic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(activity, AppUsageActivity.class);
            }
        });

        activity.findViewById(R.id.free_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(activity, LoFreeAppNaviActivity.class);
            }
        });

        activity.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(activity, AboutActivity.class);
            }
        });
    }

    public static void initTabColors(Activity activity, View tabView) {
        if (activity == null || tabView == null) return;
        final TextView _tvStatistic = activity.findViewById(R.id.statistic);
        final TextView _tvSetting = activity.findViewById(R.id.settings);
        final TextView _tvFreeApp = activity.findViewById(R.id.free_app);
    }

    /**
     * Does nothing when the target is the current screen's class. Otherwise it starts the target
     * with a fade and finishes the current screen, so switching tabs replaces the screen instead
     * of stacking one more.
     */
    private static void navigateTo(Activity activity, Class klass) {
        if (!activity.getClass().equals(klass)) {
            activity.startActivity(new Intent(activity, klass));
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.finish();
        }
    }

    /**
     * Returns quietly when the package is not installed. Otherwise it asks for the package's
     * launcher activities and starts the first one by explicit component. When the package has
     * none, iterator().next() throws NoSuchElementException, which the outer catch only logs.
     */
    public static void launchApp(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

        ResolveInfo ri = null;
        try {
            ri = apps.iterator().next();
            if (ri != null) {
                String _packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName cn = new ComponentName(_packageName, className);
                try {
                    intent.setComponent(cn);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on API 21 and later, and only when StatisticService says access can be requested
     * but is not yet granted; the positive button opens the system usage-access settings. Neither
     * parameter is read.
     */
    private void checkUsageAccess(int requestCode, boolean openSetting) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (StatisticService.canRequestUsageAccess(this)) {
                if (!StatisticService.hasUsageAccess(this)) {
                    new AlertDialog.Builder(AppUsageActivity.this)
                            .setTitle(StringDecoder.decode(""))
                            .setMessage(StringDecoder.decode(""))
                            .setNegativeButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                    intent.putExtra(StringDecoder.decode(""), getPackageName());
                                    startActivity(intent);
                                }
                            })
                            .create()
                            .show();
                }
            }
        }
    }

    /**
     * Holds a snapshot of the watched apps' usage, built by refresh, and the sum of their launch
     * counts, which each row uses for its percentage.
     */
    public static class UsageAdapter extends BaseAdapter {
        private String TAG = AppUsageActivity.class.getSimpleName();
        ArrayList<AppUsage> usageList = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(""));
        private final Context context;
        private final PackageManager packageManager;
        /**
         * Sum of launch counts over the apps in usageList only; it is the denominator for every
         * row's percentage.
         */
        private int total;

        public UsageAdapter(Context context) {
            this.context = context;
            packageManager = context.getPackageManager();
        }

        /**
         * Rebuilds the list from the stored watched set, or from the defaults when none is stored.
         * A package with no database row is shown with zero launches. A package that is no longer
         * installed is skipped and adds nothing to total. The result is sorted by launch count,
         * highest first.
         */
        public void refresh() {
            Set<String> _watchedApps = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(StatisticService.PREF_WATCHED_APPS, null);
            UsageDatabase _db = new UsageDatabase(context);

            _watchedApps = _watchedApps != null ? _watchedApps : StatisticService.DEFAULT_WATCHED_APPS;
            // A new list is assigned instead of clearing the old one, and total is reset, so
            // counts from an earlier refresh never carry over.
            usageList = new ArrayList<>();
            total = 0;
            for (String _packageName : _watchedApps) {
                AppUsage _currUsage = _db.getUsage(_packageName);
                if (_currUsage == null) {
                    _currUsage = new AppUsage(_packageName, 0L);
                }
                try {
                    // The database is read before the install check, so an uninstalled package
                    // costs a lookup but is still excluded; NameNotFoundException is the normal
                    // signal for it.
                    if (packageManager.getPackageInfo(_packageName, PackageManager.GET_META_DATA) == null)
                        continue;
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                usageList.add(_currUsage);
                total += _currUsage.getLaunchCount();
            }
            Collections.sort(usageList, new Comparator<AppUsage>() {
                @Override
                public int compare(AppUsage o1, AppUsage o2) {
                    // Orders by launch count, highest first: counts 3 and 7 give 7 - 3 = 4, a
                    // positive value, so the app with 7 comes first.
                    return o2.getLaunchCount() - o1.getLaunchCount();
                }
            });
            try {
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return usageList.size();
        }

        @Override
        public Object getItem(int i) {
            return usageList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the row's view holder stored in the view tag, so each bind skips the findViewById
         * lookups.
         */
        @Override
        public View getView(int i, View view, ViewGroup parent) {
            UsageViewHolder _holder;
            if (view == null) {
                _holder = new UsageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_usage, parent, false));
                view = _holder.itemView;
                view.setTag(_holder);
            } else {
                _holder = (UsageViewHolder) view.getTag();
            }
            _holder.bind(usageList.get(i));
            return view;
        }

        private class UsageViewHolder {

            View itemView;
            ImageView logo;
            TextView appName;
            TextView launchPercent;
            TextView launchTime;
            TextView launchCount;

            UsageViewHolder(View view) {
                itemView = view;
                logo = itemView.findViewById(R.id.logo);
                appName = itemView.findViewById(R.id.app_name);
                launchPercent = itemView.findViewById(R.id.launch_percent);
                launchTime = itemView.findViewById(R.id.launch_time);
                launchCount = itemView.findViewById(R.id.launch_count);
            }

            /**
             * When the package cannot be found, the exception is only logged and the label and
             * icon views keep their current content.
             */
            void bind(AppUsage _u) {
                // find app name
                try {
                    Log.e(TAG, "" + _u.getPackageName());
                    ApplicationInfo info = packageManager.getApplicationInfo(_u.getPackageName(), PackageManager.GET_META_DATA);
                    appName.setText(packageManager.getApplicationLabel(info));
                    Drawable icon = packageManager.getApplicationIcon(info);
                    logo.setImageDrawable(icon);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // A last launch time of 0 means the app was never launched, so the time field is
                // left blank.
                if (_u.getLastLaunchTime() == 0) {
                    launchTime.setText("");
                } else {
                    launchTime.setText(dateFormat.format(new Date(_u.getLastLaunchTime())));
                }
                // Integer division truncates the percentage: 1 launch out of a total of 3 gives
                // 100 * 1 / 3 = 33. The zero check avoids a division by zero, for example right
                // after the clear dialog, when every count is 0.
                if (total != 0) {
                    launchPercent.setText(((100 * _u.getLaunchCount()) / total) + StringDecoder.decode(""));
                } else {
                    launchPercent.setText(StringDecoder.decode(""));
                }
                launchCount.setText(_u.getLaunchCount() + "");
            }
        }
    }

    /**
     * Created in onCreate, so it runs on the main thread's looper. Messages are ignored once the
     * referenced context has been collected.
     */
    private static class UsageHandler extends Handler {
        WeakReference<Context> contextRef;

        public UsageHandler(Context ctx) {
            contextRef = new WeakReference<>(ctx);
        }

        public void handleMessage(Message msg) {
            Context ctx = contextRef.get();
            if (ctx != null) {
                switch (msg.what) {
                    case 8193:
                        StatisticResultActivity.start(ctx, 50);
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases ad slot 8 that onCreate loaded and the row clicks reload.
        LovAdHuanService.releaseAd(8);
        super.onDestroy();
    }
}
