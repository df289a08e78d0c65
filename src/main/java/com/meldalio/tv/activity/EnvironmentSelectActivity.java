/*
 * Lets the user pick which API URL the app uses, from the list ConfigService provides. Picking the
 * current URL opens MainActivity as a fresh task. Picking another URL wipes the settings, logs
 * out, stores the new URL and ends the process, after scheduling an alarm that relaunches this
 * activity with a marker extra. That relaunch goes straight to MainActivity without showing the
 * list. Both the adapter and the click handler read the same list by position, so its order
 * decides which URL each row selects.
 */
package com.meldalio.tv.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

public class EnvironmentSelectActivity extends AppCompatActivity {

    private ConfigService mConfigService;

    private static final String RESTART_INTENT_EXTRA = "restart_id";
    /**
     * Serves both as the marker value in the extra and as the PendingIntent request code; onCreate
     * checks for exactly this number.
     */
    private static final int RESTART_INTENT_ID = 435930469;
    /**
     * Delay before the alarm fires; the process exits right after scheduling it, so the alarm has
     * to outlive the process.
     */
    private static final int RESTART_DELAY_MS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as -1, so a normal launch shows the picker and only the
        // alarm-triggered relaunch skips it.
        if (getIntent() != null && getIntent().getIntExtra(RESTART_INTENT_EXTRA, -1) == RESTART_INTENT_ID) {
            startMainActivity();
        } else {
            setContentView(R.layout.activity_enviroment_select);
            mConfigService = SL.get(ConfigService.class);
            ListView listView = (ListView) findViewById(R.id.enviromentList);
            listView.setAdapter(new EnvironmentSelectAdapter());
            // position indexes getEnvironmentUrls directly, matching the row the adapter built
            // from the same list.
            listView.setOnItemClickListener((adapterView, view, position, id) -> {
                String url = mConfigService.getEnvironmentUrls().get(position).second;
                String previousUrl = mConfigService.getApiUrl();

                if (!url.equals(previousUrl)) {
                    AppSettingsService appSettingsService = SL.get(AppSettingsService.class);

                    // Settings are cleared and the session logged out before the new URL is
                    // stored, and forceCommit runs last, right before restartApp ends the process.
                    appSettingsService.clearAll();
                    SL.get(ApiService.class).logout();
                    mConfigService.setApiUrl(url);
                    appSettingsService.forceCommit();

                    restartApp();
                } else {
                    startMainActivity();
                }
            });
        }
    }

    private void restartApp() {
        Intent intent = new Intent(getApplicationContext(), EnvironmentSelectActivity.class);
        intent.putExtra(RESTART_INTENT_EXTRA, RESTART_INTENT_ID);
        // FLAG_CANCEL_CURRENT replaces any earlier pending relaunch that has the same request
        // code.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), RESTART_INTENT_ID,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY_MS, pendingIntent);
        // Nothing after this point runs; the relaunched activity starts in a new process.
        System.exit(0);
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK discards this picker and the rest of the task, so back does not
        // return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    class EnvironmentSelectAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;

        public EnvironmentSelectAdapter() {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mConfigService.getEnvironmentUrls().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View itemView = mLayoutInflater.inflate(R.layout.item_enviroment_select, parent, false);

            TextView title = (TextView) itemView.findViewById(R.id.title);
            TextView detail = (TextView) itemView.findViewById(R.id.detail);

            Pair<String, String> item = mConfigService.getEnvironmentUrls().get(position);

            title.setText(item.first);
            detail.setText(item.second);

            // The row whose URL equals the current API URL is drawn in bold; other rows keep the
            // default typeface because each row is inflated anew.
            if (item.second.equals(mConfigService.getApiUrl())) {
                title.setTypeface(null, Typeface.BOLD);
                detail.setTypeface(null, Typeface.BOLD);
            }

            return itemView;
        }
    }
}
