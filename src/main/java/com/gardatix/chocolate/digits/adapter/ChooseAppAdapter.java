/*
 * RecyclerView adapter that shows one row per ResolveInfo, with the app's icon and name, and
 * reports a pick through ThemeSelectionListener. Each row's radio button and name label call
 * onPackageSelected with the package of the row shown at tap time. The code passes theme code 1 in
 * both calls. Icons and names are loaded through AppController's static context and AppUtils when
 * each row is bound.
 */
package com.gardatix.chocolate.digits.adapter;

import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardatix.chocolate.digits.AppController;
import com.gardatix.chocolate.digits.R;
import com.gardatix.chocolate.digits.activity.ThemeSelectionListener;
import com.gardatix.chocolate.digits.util.AppUtils;

import java.util.List;

public class ChooseAppAdapter extends RecyclerView.Adapter implements CompoundButton.OnCheckedChangeListener {

    private ThemeSelectionListener listener;
    private List<ResolveInfo> resolveInfos;


    /**
     * View holder for one app row
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {

        public ImageView appIcon;
        public TextView appNameLabel;
        public RadioButton selectSwitch;

        /**
         * Listeners are attached once per holder and look up the row through getAdapterPosition()
         * when tapped, so they report the position the holder currently shows.
         */
        public AppViewHolder(View view) {
            super(view);


            appIcon = (ImageView) view.findViewById(R.id.iv_choose_apps_icon);
            appNameLabel = (TextView) view.findViewById(R.id.tv_choose_apps_app_name);
            selectSwitch = (RadioButton) view.findViewById(R.id.cwb_choose_app_switch);

            selectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Fires on both checking and unchecking, and passes the new state on as
                    // isChecked.
                    listener.onPackageSelected(resolveInfos.get(getAdapterPosition()).activityInfo.applicationInfo.packageName, 1, b);
                }
            });

            appNameLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the name always reports the row as selected (true).
                    listener.onPackageSelected(resolveInfos.get(getAdapterPosition()).activityInfo.applicationInfo.packageName, 1, true);

                }
            });

        }
    }


    public ChooseAppAdapter(ThemeSelectionListener listener, List<ResolveInfo> resolveInfos) {
        this.listener = listener;
        this.resolveInfos = resolveInfos;
    }

    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }

    /**
     * Using the position as the view type gives every row its own type, so RecyclerView never
     * reuses a holder for a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newAppViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAppItem((AppViewHolder) holder, position);
    }


    /**
     * Reads the icon and label from the row's ApplicationInfo. Any exception is printed, and the
     * row keeps whatever it showed before.
     */
    public void bindAppItem(AppViewHolder appViewHolder, int position) {
        try {
            ResolveInfo resolveInfo = resolveInfos.get(position);
            ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;

            Drawable icon = AppController.getAppContext().getPackageManager().getApplicationIcon(applicationInfo);
            // "AppName" is passed to getAppName as the second argument alongside the row's package
            // name.
            String name = AppUtils.getAppName(applicationInfo.packageName, "AppName");

            appViewHolder.appIcon.setImageDrawable(icon);
            appViewHolder.appNameLabel.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AppViewHolder newAppViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_app, parent, false);

        AppViewHolder appViewHolder = new AppViewHolder(view);


        return appViewHolder;

    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }


}
