/*
 * Shows a four-column grid of app tiles built from three parallel static arrays and opens a chosen
 * entry in LoFreeAppActivity, passing its link, title and icon. A tap first asks the ad service
 * for interstitial id 8; when that call returns true the page opens only from the ad's close
 * callback, otherwise it opens at once. A banner under id 36 is loaded in onCreate, shown in
 * adContainer from onResume and setUserVisibleHint, and released when the fragment is hidden or
 * its view is destroyed.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatec.proud.messeger.R;
import com.lorsatec.proud.messeger.StringDecoder;
import com.lorsatec.proud.messeger.activity.LoFreeAppActivity;
import com.lovemess.mobile.adslib.guanggao.services.LovAdHuanService;

public class FreeAppFragment extends Fragment {
    public static Fragment newInstance(){
        return new FreeAppFragment();
    }

    /**
     * links, titles and iconIds are read with the same grid position, so entry i of each describes
     * one tile; all three hold 48 entries and must stay the same length, because the adapter
     * counts only titles but also indexes the other two by position.
     */
    public static final String[] links = new String[]{
            StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),
            StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),
            StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),
            StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),
            StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),
            StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode("")};
    public static final String[] titles = new String[]{
            StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),
            StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),
            StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),
            StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),
            StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),
            StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode("")};
    /**
     * Every tile uses the same icon resource, and that id is also handed on to LoFreeAppActivity
     * when a tile opens.
     */
    public static final int[] iconIds = new int[]{
            R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,
            R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,
            R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,
            R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,
            R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,
            R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,R.mipmap.ic_free_app,
    };

    /**
     * Filled in onCreateView and passed to the ad service by onResume and setUserVisibleHint.
     */
    private FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 预加载广告
        try {
            // An exception from the preload is printed and dropped, letting the fragment be
            // created without an ad.
            LovAdHuanService.loadAd(36);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_free_app, null);

        adContainer = view.findViewById(com.appnext.R.id.ad_container);

        // With 48 titles and 4 columns the grid lays out 12 rows.
        GridView appGrid = view.findViewById(R.id.web_app_grid);
        // 设置列数为 4
        appGrid.setNumColumns(4);
        appGrid.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                // The grid size comes from titles alone, so a shorter links or iconIds array would
                // throw ArrayIndexOutOfBoundsException when that position is bound or tapped.
                return titles.length;
            }

            @Override
            public Object getItem(int i) {
                return titles[i];
            }

            @Override
            public long getItemId(int i) {
                // The position doubles as the item id, which holds because the arrays are fixed.
                return i;
            }

            @Override
            public View getView(final int i, View view, final ViewGroup viewGroup) {
                // A recycled cell is only rebound, so inflation happens just for the cells the
                // grid first creates.
                if (null == view) {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_add_watched_app, viewGroup, false);
                }
                ImageView icon = view.findViewById(R.id.logo);
                TextView title = view.findViewById(R.id.app_name);

                // Icon, title and click listener are all set on every bind, so a recycled cell
                // shows and opens the entry at its current position i, not the one it first held.
                icon.setImageResource(iconIds[i]);
                title.setText(titles[i]);

                /**
                 *
                 * 点击事件
                 *
                 */
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        // The boolean result picks the path: on true the page is opened only
                        // inside onAdClosed, on false the branch below opens it directly. Example:
                        // tapping position 5 when the call returns false starts LoFreeAppActivity
                        // with links[5], titles[5] and iconIds[5] at once.
                        if (!LovAdHuanService.showInterstitial(8, container.getContext(), new AdCallbacks.AdCloseListener() {
                            @Override
                            public void onAdClosed() {
                                LoFreeAppActivity.start(v.getContext(), links[i], titles[i], iconIds[i]);
                                // 点击后自动载入下一条广告
                                LovAdHuanService.releaseAd(8);
                                LovAdHuanService.loadAd(8);
                            }
                        })) {
                            LoFreeAppActivity.start(v.getContext(), links[i], titles[i], iconIds[i]);
                        }

                    }
                });

                return view;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            // The banner is shown on the main thread 200 ms after onResume returns; exceptions
            // raised inside run fall outside this try.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LovAdHuanService.showAd(36, adContainer);
                }
            },200);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible shows banner 36 and becoming hidden releases it, so switching away from
        // this page frees the banner while the fragment itself stays alive.
        if(isVisibleToUser){
            LovAdHuanService.showAd(36, adContainer);
        }else{
            LovAdHuanService.releaseAd(36);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Same id 36 as onCreate, onResume and setUserVisibleHint, released once the grid and ad
        // container views are gone.
        LovAdHuanService.releaseAd(36);
    }
}
