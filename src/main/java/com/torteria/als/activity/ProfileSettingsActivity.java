/*
 * Shows the notification settings in a vertical list with dividers and sends each toggle to the
 * server. onCreate sets up the list with a ProfileSettingsAdapter that starts empty and is given a
 * toggle callback, then loadSettings fetches the settings and puts them into that adapter. Each
 * toggle sends a NotificationUpdate whose reply goes to RefreshCallback, which calls
 * reloadSettings so the whole list is fetched again. Views are memoized by id in viewCache through
 * findCachedView.
 */
package com.torteria.als.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProfileSettingsAdapter;
import app.base.BaseActivity;

import com.torteria.als.app.MyApplication;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function2;

import model.NotificationSetting;
import model.NotificationUpdate;

import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;

import retrofit2.Response;

import com.torteria.als.ids.ViewIds;

public final class ProfileSettingsActivity extends BaseActivity {
    /**
     * Set in onCreate before loadSettings runs; the load callback reaches it through getAdapter.
     */
    public ProfileSettingsAdapter adapter;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public ProfileSettingsActivity() {
        super();
    }

    // Caches view lookups by id
    public View findCachedView(int id) {
        // A cached view is returned at once; a miss calls findViewById and stores only non-null
        // results, so an absent id is searched again on the next call.
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = this.findViewById(id);
        if (findViewById != null) {
            map.put(id, findViewById);
        }
        View view2 = findViewById;
        return view2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torteria.als.R.layout.activity_profile_settings_layout);

        ((ImageView) findCachedView(ViewIds.topbarBack)).setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) findCachedView(ViewIds.topbarBack);
        if (backButton != null) {
            backButton.setOnClickListener(view -> onBackClicked(this, view));
        }
        RecyclerView settingsList = (RecyclerView) findCachedView(ViewIds.settingsList);
        if (settingsList != null) {
            settingsList.setLayoutManager(new LinearLayoutManager(getSelf(), 1, false));
        }

        RecyclerView decoratedList = (RecyclerView) findCachedView(ViewIds.settingsList);
        if (decoratedList != null) {
            // 1 is vertical orientation, so the dividers are drawn between rows.
            decoratedList.addItemDecoration(new DividerItemDecoration(getSelf(), 1));
        }

        // Sends the toggled setting to the server, then reloads the list
        Function2<NotificationSetting, Boolean, Unit> onSettingChanged = (setting, enabled) -> {
            showProgress();
            // A null setting sends a null id; the reply triggers a full reload through
            // RefreshCallback instead of updating the single row.
            MyApplication.companion.getRetrofitClient().updateNotificationSetting(new NotificationUpdate(setting != null ? setting.getId() : null, Boolean.valueOf(enabled))).enqueue(new RefreshCallback(this, getSelf()));
            return Unit.INSTANCE;
        };
        // The adapter starts with an empty list so the screen renders before the settings arrive.
        setAdapter(new ProfileSettingsAdapter(getSelf(), new ArrayList<>(), onSettingChanged));
        ((RecyclerView) findCachedView(ViewIds.settingsList)).setAdapter(getAdapter());
        loadSettings();
    }

    public final ProfileSettingsAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(ProfileSettingsAdapter adapter2) {
        adapter = adapter2;
    }

    private final void loadSettings() {
        showProgress();
        MyApplication.companion.getRetrofitClient().getNotificationSettings().enqueue(new ApiCallback<ApiPayload>(getSelf()) {
            @Override
            public void onResponse(Response<ApiPayload> response) {
                ProfileSettingsActivity.this.dismissProgress();
                ProfileSettingsAdapter settingsAdapter = ProfileSettingsActivity.this.getAdapter();
                ApiPayload payload = response.body();
                // A null body passes null items to the adapter.
                settingsAdapter.setItems(payload != null ? payload.getNotificationSettings() : null);
            }
        });
    }

    private static final void onBackClicked(ProfileSettingsActivity activity, View view) {
        activity.onBackPressed();
    }

    /**
     * Static entry used by RefreshCallback to fetch the settings again after an update.
     */
    public static final void reloadSettings(ProfileSettingsActivity activity) {
        activity.loadSettings();
    }
}
