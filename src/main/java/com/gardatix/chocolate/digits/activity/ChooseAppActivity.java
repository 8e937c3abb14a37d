/*
 * Lists launcher apps and returns the one the user picks. The incoming requestCode extra names a
 * slot, and the screen shows the app currently set for it. The list comes from
 * MainActivity.launcherActivities through ChooseAppAdapter. As that adapter's
 * ThemeSelectionListener, the screen receives the chosen package in onPackageSelected, puts it
 * into the result under "packageName" and finishes.
 */
package com.gardatix.chocolate.digits.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardatix.chocolate.digits.AppController;
import com.gardatix.chocolate.digits.R;
import com.gardatix.chocolate.digits.adapter.ChooseAppAdapter;
import com.gardatix.chocolate.digits.util.AppUtils;

public class ChooseAppActivity extends AppCompatActivity implements View.OnClickListener, ThemeSelectionListener {

    private static final String logTag = MainActivity.class.getSimpleName();
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ChooseAppAdapter adapter;
    private ProgressBar progressBar;

    @Override
    public void onPackageSelected(String packageName, int themeCode, boolean isChecked) {
        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("packageName", packageName);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
     */
    @Override
    public void onBackPressed() {
        finish();


    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(logTag, "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_apps);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Choose App");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.vd_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });



        // With no extras, requestCode stays 0, which falls through to the default label.
        int requestCode = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            requestCode = extras.getInt("requestCode");
        }

        TextView actionNameLabel = (TextView) findViewById(R.id.tv_choose_apps_app_name);
        String defaultLabel = getString(R.string.no_action_chosen);
        // Each requestCode maps to one slot: 1001 to 1, 1002 to 2, 1003 to 12, 1004 to 21, 1005 to
        // 11 and 1006 to 22. Example: 1003 shows the name for action12PackageName, with
        // no_action_chosen passed as the second argument. Any other value shows no_action_chosen
        // directly.
        actionNameLabel.setText(
                requestCode == 1001 ? AppUtils.getAppName(AppController.getInstance().action1PackageName, getString(R.string.no_action_chosen)) :
                        requestCode == 1002 ? AppUtils.getAppName(AppController.getInstance().action2PackageName, getString(R.string.no_action_chosen)) :
                                requestCode == 1005 ? AppUtils.getAppName(AppController.getInstance().action11PackageName, getString(R.string.no_action_chosen)) :
                                        requestCode == 1006 ? AppUtils.getAppName(AppController.getInstance().action22PackageName, getString(R.string.no_action_chosen)) :
                                                requestCode == 1003 ? AppUtils.getAppName(AppController.getInstance().action12PackageName, getString(R.string.no_action_chosen)) :
                                                        requestCode == 1004 ? AppUtils.getAppName(AppController.getInstance().action21PackageName, getString(R.string.no_action_chosen)) :
                                                                defaultLabel
        );

        recyclerView = (RecyclerView) findViewById(R.id.rv_app_list);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Nothing loads on this screen, so the progress bar is hidden straight away.
        progressBar.setVisibility(View.GONE);

        // The adapter keeps a reference to this shared list, not a copy of it.
        adapter = new ChooseAppAdapter(this, MainActivity.launcherActivities);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();

    }


}
