/*
 * Fills the version labels and wires two buttons. Feedback logs an analytics event before it opens
 * the feedback screen. The version row runs an update check whose listener reports the outcome in
 * latestVersionView and, for an available update, passes the update info on.
 */
package com.evvinex.hanon.phone.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvinex.hanon.R;
import com.evvinex.hanon.helper.AnalyticsUtils;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.Constants;
import com.evvinex.hanon.helper.UpdateUtils;
import com.evvinex.hanon.phone.FeedbackActivity;
import com.evvinex.hanon.phone.base.BaseFragment;

/**
 * More tab: feedback and the update check with the installed version. MainActivity.finish
 * clears the update listener set here.
 */
public class MoreFragment extends BaseFragment {

    private TextView latestVersionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.phone_fragment_more, null);
        ((TextView) rootView.findViewById(R.id.app_version)).setText(AppUtils.getAppVersion(activity));
        // The installed version beside it is set once here; only this latest-version label changes
        // later, after a check.
        latestVersionView = (TextView) rootView.findViewById(R.id.latest_version);
        return rootView;
    }

    @Override
    public void setupListeners() {
        rootView.findViewById(R.id.feedback_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(activity, Constants.EVENT_USER_FEEDBACK);
                startActivity(new Intent(activity, FeedbackActivity.class));
            }
        });
        rootView.findViewById(R.id.check_latest_version_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new check with a new listener, and its result updates the
                // label and may show a toast.
                UpdateUtils.checkUpdateWithListener(activity, new com.umeng.update.d_2() {
                    @Override
                    public void a(int updateStatus, com.umeng.update.f updateInfo) {
                        // 0: an update exists; 1 and 3: none.
                        switch (updateStatus) {
                            // Only this status passes the update info on.
                            case 0:
                                latestVersionView.setText(R.string.latest_version_availale);
                                com.umeng.update.c_2.a(activity, updateInfo);
                                break;
                            // Statuses 1 and 3 share one branch; any other status leaves the label
                            // unchanged and shows no toast.
                            case 1:
                            case 3:
                                latestVersionView.setText(R.string.no_latest_version);
                                Toast.makeText(activity, R.string.no_latest_version, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            }
        });
    }
}
