/*
 * Hosts a three-tab pager of statistics, free apps and settings, with custom tab views whose icon
 * and label turn white when selected and gray otherwise. onCreate starts StatisticService and
 * builds the tabs. It then may ask for usage access, preloads ad id 8, registers a
 * StatisticsFragment callback with LoAppChanRece and syncs the persistent notification with a
 * stored preference. Each resume may show a promo when either ad source is enabled. The static
 * showNotification and cancelNotification post and remove one ongoing notification under the
 * shared id 1002.
 */
package com.lorsatec.proud.messeger.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorsatec.proud.messeger.R;
import com.lorsatec.proud.messeger.StatisticService;
import com.lorsatec.proud.messeger.StringDecoder;
import com.lovemess.mobile.adslib.guanggao.AdAvailability;
import com.lovemess.mobile.adslib.guanggao.receivers.LoAppChanRece;
import com.lovemess.mobile.adslib.guanggao.services.LovAdHuanService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import app.core.AboutFragment;
import app.core.FreeAppFragment;
import app.core.PromoManager;
import app.core.StatLogger;
import app.core.StatisticsFragment;

public class MainActivity extends BaseActivity {
    /**
     * Preference key read by refreshNotification; when the key is absent, the notification counts
     * as enabled.
     */
    public static final String notificationPrefKey = StringDecoder.decode("");
    /**
     * Icons in tab order, matched by index to getTabTitles and to the fragments in
     * TabPagerAdapter.getItem. The tab listener and getTabView index this array by tab position,
     * so it needs one entry per title.
     */
    public static final int[] tabIcons = {
            R.mipmap.ic_statistical_enable,
            R.mipmap.ic_freeapp_ebable,
            R.mipmap.ic_setting_enable
    };
    private ViewPager viewPager;
    private TabLayout tabLayout;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The service is started in finally, so it still starts if inflating the layout throws and
        // the exception is only printed.
        try {
            setContentView(R.layout.activity_main_2);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            startService(new Intent(this, StatisticService.class));
        }
        setupTabs("", 1.0);

        // Runs on each onCreate and shows a dialog only while access is missing; a refusal is not
        // remembered, so the prompt returns on the next creation.
        showUsageAccessDialog(true, 2.0, "");

        LovAdHuanService.preloadAd(8);

        LoAppChanRece.setListener(new StatisticsFragment.StatisticsCallback(this));
        refreshNotification("", true);
        StatLogger.log(StringDecoder.decode("") + getClass().getSimpleName() + StringDecoder.decode(""));
    }

    private void refreshNotification(String s, boolean flag) {
        // With the default of true, the notification is shown until false is stored under this
        // key.
        boolean enabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(notificationPrefKey, true);
        if (enabled) {
            // Delegates to AppUsageActivity's static helpers, not to the same-named methods in
            // this class.
            AppUsageActivity.showNotification(getApplicationContext());
        } else {
            AppUsageActivity.cancelNotification(getApplicationContext());
        }
    }

    private void showUsageAccessDialog(boolean fechData, double v, String packageName) {
        // Usage-access checks run only on Lollipop (API 21) and later; older devices never see the
        // dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (StatisticService.canRequestUsageAccess(this)) {
                // The dialog appears only when access can be requested and has not yet been
                // granted.
                if (!StatisticService.hasUsageAccess(this)) {
                    final String appName = getResources().getString(R.string.app_name);
                    SweetAlertDialog usageAccessDialog = new SweetAlertDialog(this);

                    usageAccessDialog.setTitleText(StringDecoder.decode(""));
                    usageAccessDialog.setContentText(String.format(StringDecoder.decode(""), appName));
                    usageAccessDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            final Intent usageAccessIntent = new Intent("");
                            // The intent carries this app's package name as an extra, and the
                            // dialog is dismissed once the target screen has been started.
                            usageAccessIntent.putExtra(StringDecoder.decode(""), getPackageName());
                            startActivity(usageAccessIntent);
                            dialog.dismiss();
                        }
                    }).setCancelText(StringDecoder.decode(""));
                    // setCancelable(true) lets the back button close the dialog without granting
                    // access.
                    usageAccessDialog.setCancelable(true);
                    usageAccessDialog.show();
                }
            }
        }
    }

    /**
     * Order matters here. The adapter must be set before setupWithViewPager so the TabLayout
     * creates one tab per title, three in all. The listener casts each tab's tag to Integer, so it
     * relies on the loop below having tagged every custom view.
     */
    private synchronized void setupTabs(String s, double v) {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.table_layout);
        final TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), getTabTitles());
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // On select item
                final View view = tab.getCustomView();
                int position = (Integer) view.getTag();

                TextView txtTitle = view.findViewById(R.id.txt_title);
                ImageView imgTitle = view.findViewById(R.id.img_title);

                // position % tabCount keeps the index inside tabIcons. With three tabs, a tag of 2
                // stays 2, because the tag is always the tab index set in the loop.
                styleTab(tabIcons[position % tabLayout.getTabCount()], txtTitle, imgTitle, Color.WHITE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // On Unselected item
                final View view = tab.getCustomView();
                int position = (Integer) view.getTag();

                TextView txtTitle = view.findViewById(R.id.txt_title);
                ImageView imgTitle = view.findViewById(R.id.img_title);


                // An unselected tab returns to gray, matching the initial styling from getTabView.
                styleTab(tabIcons[position % tabLayout.getTabCount()], txtTitle, imgTitle, Color.GRAY);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // On reselected item
            }
        });

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabPagerAdapter.getTabView(i));
                if (tab.getCustomView() != null) {
                    View view = tab.getCustomView();

                    view.setTag(i);

                    // Only tab 0 is made white here because it is the tab selected at startup;
                    // getTabView already painted every tab gray.
                    if (i == 0) {
                        TextView txtTitle = view.findViewById(R.id.txt_title);
                        ImageView imgTitle = view.findViewById(R.id.img_title);
                        styleTab(tabIcons[i % tabLayout.getTabCount()], txtTitle, imgTitle, Color.WHITE);
                    }
                }
            }
        }

        viewPager.setCurrentItem(0);
    }

    private void styleTab(int iconDrawable, TextView txtTitle, ImageView imgTitle, int color) {
        txtTitle.setTextColor(color);
        imgTitle.setImageResource(iconDrawable);
        // SRC_IN replaces the icon's colors with the given color while keeping its alpha, so the
        // icon takes the same white or gray as the text.
        imgTitle.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so returning to the screen can show the
        // promo again.
        showPromo();
    }

    private void showPromo() {
        // The promo is shown only when at least one of the two ad sources is enabled.
        if (AdAvailability.isPrimaryEnabled(getApplicationContext()) || AdAvailability.isSecondaryEnabled(getApplicationContext())) {
            PromoManager.getInstance().show(this);
        }
    }

    /**
     * The list order defines the tabs: 0 statistics, 1 free app, 2 settings. It must line up with
     * tabIcons and with the positions in getItem.
     */
    private List<String> getTabTitles() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.title_statistic));
        arrayList.add(getString(R.string.title_app));
        arrayList.add(getString(R.string.title_setting));
        return arrayList;
    }

    public static void showNotification(Context context) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setOngoing(true);
        // Sets a fixed time value of 0 in place of the posting time.
        builder.setWhen(0);

        final String title = context.getString(R.string.notifi_start_messenger_title);
        final String content = context.getString(R.string.notifi_start_messenger_content);
        builder.setContentTitle(title);
        builder.setContentText(content);
        final Intent intent = new Intent(context, SplashActivity.class);
        // Request code 1003 with FLAG_ONE_SHOT: the pending intent that opens SplashActivity can
        // be sent only once.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, 1003, intent, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(contentIntent);

        Bitmap largeIcon = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
        builder.setLargeIcon(largeIcon);
        //Set Icon
        builder.setSmallIcon(R.mipmap.ic_launcher);

        //Show notification
        final Notification notification = builder.build();
        // Plain assignment replaces every flag bit the builder set, leaving only
        // FLAG_ONGOING_EVENT.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // Any exception from the service lookup or from notify is wrapped and sent through
        // MobclickAgent.reportError, so it does not reach the caller.
        try {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService("");
            // Id 1002 is shared with cancelNotification, so cancel removes this notification, and
            // posting again replaces it.
            notificationManager.notify(1002, notification);
        } catch (Exception e) {
            MobclickAgent.reportError(context, new RuntimeException(StringDecoder.decode(""), e));
        }
    }

    public static void cancelNotification(Context context) {
        try {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService("");
            notificationManager.cancel(1002);
        } catch (Exception e) {
            MobclickAgent.reportError(context, new RuntimeException(StringDecoder.decode(""), e));
        }
    }

    /**
     * Builds tab fragments by position. FragmentStatePagerAdapter can destroy off-screen fragments
     * and later ask getItem again, so each call returns a new instance.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        private List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            // Copies the titles into a list of its own, so getCount stays at the size passed in
            // even if the caller's list changes later.
            this.titles.clear();
            this.titles.addAll(titles);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return StatisticsFragment.newInstance();
                case 1:
                    return FreeAppFragment.newInstance();
                case 2:
                    return AboutFragment.newInstance();
            }
            // Positions outside 0 to 2 fall back to statistics; with three titles, getCount keeps
            // the pager from asking for them.
            return StatisticsFragment.newInstance();
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        public View getTabView(int position) {
            // Inflated without a parent, since setCustomView attaches the view to the tab. Each
            // tab starts gray and the selection listener recolors it.
            final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_item, null);
            final TextView txtTitle = view.findViewById(R.id.txt_title);
            final ImageView imgTitle = view.findViewById(R.id.img_title);
            txtTitle.setText(titles.get(position));
            styleTab(tabIcons[position], txtTitle, imgTitle, Color.GRAY);
            return view;
        }
    }
}
