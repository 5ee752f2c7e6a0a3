/*
 * Builds an about screen that shows the version name, opens feedback and privacy pages, toggles a
 * notification preference and hosts one ad banner under id 38. The ad id follows the fragment
 * lifecycle: onCreate asks the service to load it, onResume shows it in adContainer after a short
 * delay, and onDestroyView releases it, so all three calls must keep the same number. The
 * notification switch keeps its state only in default shared preferences under
 * MainActivity.notificationPrefKey, read afresh on each tap.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsatec.proud.messeger.R;
import com.lorsatec.proud.messeger.activity.AppUsageActivity;
import com.lorsatec.proud.messeger.activity.MainActivity;
import com.lovemess.mobile.adslib.AdActions;
import com.lovemess.mobile.adslib.guanggao.services.LovAdHuanService;

public class AboutFragment extends Fragment implements View.OnClickListener{

    public static Fragment newInstance(){
        return new AboutFragment();
    }

    /**
     * Set in onCreateView and read later by the delayed runnable in onResume as the view the ad
     * service is asked to fill.
     */
    private FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 预加载广告
        try {
            // Any exception from the preload is printed and dropped, so fragment creation goes on
            // without an ad.
            LovAdHuanService.loadAd(38);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_about, null);
        adContainer = view.findViewById(com.appnext.R.id.ad_container);
        // Both rows use this fragment as their listener and are told apart by id in onClick below;
        // the switch gets its own listener.
        RelativeLayout feedback = view.findViewById(R.id.rl_feedback);
        feedback.setOnClickListener(this);
        RelativeLayout getPrivacy = view.findViewById(R.id.rl_privacy);
        getPrivacy.setOnClickListener(this);
        // The version lookup is wrapped so a failure leaves the text view with its layout default
        // instead of stopping view creation.
        try {
            TextView tv_verson_number = view.findViewById(R.id.tv_verson_number);
            tv_verson_number.setText(VersionInfo.getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ImageView notificationSwich = view.findViewById(R.id.notification_switch);
        // A missing key reads as true, so on a first run the switch is drawn on.
        boolean isNotificationEnable = PreferenceManager.getDefaultSharedPreferences(container.getContext()).getBoolean(MainActivity.notificationPrefKey, true);
        notificationSwich.setImageResource(isNotificationEnable?R.mipmap.swich_on:R.mipmap.swich_off);
        notificationSwich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored value is read again on each tap rather than taken from the outer
                // variable, so the toggle always starts from what was saved. Example: stored true,
                // so cancelNotification runs, the value flips to false, the icon turns off and
                // false is saved with apply, which writes in the background.
                boolean isNotificationEnable = PreferenceManager.getDefaultSharedPreferences(v.getContext()).getBoolean(MainActivity.notificationPrefKey, true);
                if(!isNotificationEnable){
                    AppUsageActivity.showNotification(v.getContext());
                }else{
                    AppUsageActivity.cancelNotification(v.getContext());
                }
                isNotificationEnable = !isNotificationEnable;
                notificationSwich.setImageResource(isNotificationEnable?R.mipmap.swich_on:R.mipmap.swich_off);
                PreferenceManager.getDefaultSharedPreferences(v.getContext()).edit().putBoolean(MainActivity.notificationPrefKey,isNotificationEnable).apply();

            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two rows fall through and do nothing.
        switch (view.getId()){
            case R.id.rl_feedback:
                AdActions.openFeedback(getContext());
                break;
            case R.id.rl_privacy:
                try {
                    AdActions.openPrivacyPolicy(getContext());
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        try {

            // The show call runs on the main thread 200 ms after onResume returns; this try only
            // covers the posting, so an exception thrown inside run is not caught here.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LovAdHuanService.showAd(38, adContainer);
                }
            },200);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same id 38 as the load in onCreate, pairing the release with it.
        LovAdHuanService.releaseAd(38);
    }
}
