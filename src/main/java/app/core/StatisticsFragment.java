/*
 * Shows a list of app usage rows through an AppUsageActivity.UsageAdapter and keeps it current:
 * the adapter reloads on every resume and whenever a pager makes the fragment visible. Tapping a
 * row launches that app and, when this app lacks usage access, records the launch in the database
 * directly; with access, counting is left to StatisticService's usage-event reader. The options
 * menu opens add and clear dialogs that act on the same adapter. A nested Handler callback opens
 * StatisticResultActivity with code 50 when it receives message 8193.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorsatec.proud.messeger.R;
import com.lorsatec.proud.messeger.StatisticService;
import com.lorsatec.proud.messeger.activity.AppUsageActivity;
import com.lorsatec.proud.messeger.statistic.StatisticResultActivity;

import java.lang.ref.WeakReference;

public class StatisticsFragment extends Fragment {
    /**
     * Created in onCreateView and null before then, which setUserVisibleHint has to allow for.
     */
    private AppUsageActivity.UsageAdapter adapter;

    public static Fragment newInstance() {
        return new StatisticsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked, and the add and clear items
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView usageList = new ListView(inflater.getContext());
        adapter = new AppUsageActivity.UsageAdapter(inflater.getContext());
        usageList.setAdapter(adapter);
        usageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUsage usage = (AppUsage) parent.getItemAtPosition(position);
                AppUsageActivity.launchApp(view.getContext(), usage.getPackageName());
                // Recording only when access is missing avoids counting one tap twice, because
                // with access the service already counts the foreground move from system events.
                if (!StatisticService.hasUsageAccess(view.getContext())) {
                    StatisticService.recordLaunch(view.getContext(), usage);
                }
            }
        });
        return usageList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has always run before onResume, so the adapter exists here.
        adapter.refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before the view is created, so the adapter may still be null.
        if (isVisibleToUser && adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.statistic_activity, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add:
                AppUsageActivity.showAddAppDialog(getActivity(), adapter);
                return true;
            case R.id.clear:
                AppUsageActivity.showClearDialog(getActivity(), adapter);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // opens the statistics when an app is installed or removed
    public static class StatisticsCallback implements Handler.Callback {
        /**
         * Held weakly so that a queued message does not keep a context alive; once the context is
         * collected, messages go unhandled.
         */
        private final WeakReference<Context> contextRef;

        public StatisticsCallback(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public boolean handleMessage(Message msg) {
            Context ctx = contextRef.get();
            if (ctx != null && msg.what == 8193) {
                StatisticResultActivity.start(ctx, 50);
                return true;
            }
            // Returning false lets the Handler fall back to its own handleMessage for any other
            // message.
            return false;
        }
    }
}
