/*
 * Shows a four-column grid of 50 free-app entries and opens the tapped one in LoFreeAppActivity,
 * putting an ad from LovAdHuanService first when one can be shown. The three static arrays run in
 * parallel: index i of iconResIds, appLinks and appNames describes one entry, and the adapter and
 * click handler read all three at the same position. Ad id 8 is preloaded when the screen is
 * created and shown on each tap. After each dismissal it is reset and preloaded again, so the next
 * tap can show another ad.
 */
package com.lorsatec.proud.messeger.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatec.proud.messeger.R;
import com.lorsatec.proud.messeger.StringDecoder;
import com.lovemess.mobile.adslib.guanggao.services.LovAdHuanService;

import app.core.AdCallbacks;

public class LoFreeAppNaviActivity extends BaseActivity {

    /**
     * Icons for the grid cells, 50 entries, all the same image. It must be at least as long as
     * appNames, because getView indexes it with every position up to appNames.length - 1.
     */
    public static final int[] iconResIds = new int[]{
            R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app,
            R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app,
            R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app,
            R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app,
            R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app,
            R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app,
            R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app,
            R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app,
            R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app,
            R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app, R.mipmap.ic_free_app,
    };

    /**
     * Link handed to LoFreeAppActivity for the entry at the same index; 50 entries, matching
     * appNames, which the adapter uses as the item count.
     */
    public static final String[] appLinks = new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
    };

    /**
     * Labels shown under each icon. Its length drives getCount, so a name added without a matching
     * icon and link makes getView or the click handler throw ArrayIndexOutOfBoundsException.
     */
    public static final String[] appNames = new String[]{

            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),

    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity, but control still falls through to super and returns its
        // result, so the event is not reported as consumed here.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preloading before the layout is built gives the ad time to load before the first tap;
        // showAd, resetAd and preloadAd in the click handler all use the same id 8.
        LovAdHuanService.preloadAd(8);

        setContentView(R.layout.activity_free_app);

        final GridView gridView = findViewById(R.id.web_app_grid);
        // With 50 names and 4 columns the grid lays out 13 rows, and the last row holds only 2
        // cells.
        gridView.setNumColumns(4);

        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return appNames.length;
            }

            @Override
            public Object getItem(int position) {
                return appNames[position];
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the item id, which is enough because the items come from
                // a fixed-size array.
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Only the first use of a cell inflates the item layout; recycled cells arrive
                // still showing their old entry, so every field below is reset on each call.
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    convertView = inflater.inflate(R.layout.item_add_watched_app, parent, false);
                }

                ImageView logo = convertView.findViewById(R.id.logo);
                TextView appLabel = convertView.findViewById(R.id.app_name);

                logo.setImageResource(iconResIds[position]);
                appLabel.setText(appNames[position]);
                // A new listener is set on every bind because the cell may be recycled from
                // another position; keeping the old one would open the entry that cell showed
                // before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Open the app directly when no ad is shown, otherwise after the ad is dismissed
                        if (!LovAdHuanService.showAd(8, getApplicationContext(), new AdCallbacks.AdDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Position and view are captured from the enclosing getView call,
                                // so the launch uses the tapped entry even though it runs later,
                                // after the ad closes.
                                LoFreeAppActivity.start(v.getContext(), appLinks[position], appNames[position], iconResIds[position]);
                                try {
                                    // resetAd may throw. The finally block still runs preloadAd,
                                    // so a failed reset does not stop the next tap from getting a
                                    // fresh preload.
                                    LovAdHuanService.resetAd(8);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    LovAdHuanService.preloadAd(8);
                                }
                            }
                        })) {
                            // Reached only when showAd returned false, so the user goes straight
                            // to the app without waiting on the dismiss callback.
                            LoFreeAppActivity.start(v.getContext(), appLinks[position], appNames[position], iconResIds[position]);
                        }

                    }
                });

                return convertView;
            }
        });
    }
}
