/*
 * Upgrade prompt screen that shows the pending release's version and notes from
 * Beta.getUpgradeInfo and drives one download task through the Beta API. updateDownloadButton
 * recomputes the download button label from the task's status. It runs at start-up, after each
 * click and from the registered download listener, which onDestroy removes again. The upgrade type
 * decides whether the user may dismiss the screen: type 1 shows the cancel text and allows
 * touch-outside and back, while type 2 hides it and blocks both.
 */
package com.peltebex.halorenrenyan.usercenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

/**
 * 直接使用 Beta.getStrategyTask()，在onClick的时候开始执行下载
 */
@NBSInstrumented
public class UpgradeActivity extends AppCompatActivity {

    private TextView noUpgradeText;
    private ImageView bannerImage;
    private HLTextView versionNameText, upgradeInfoText;
    private TextView downloadText;

    /**
     * Unchecked generic cast: the target type at the call site picks T, so a mismatch with the
     * real view only fails there, as a ClassCastException.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    // 按钮文字跟随下载任务的状态码
    public void updateDownloadButton(DownloadTask task) {
        // A null task leaves the label unchanged, and so do status codes outside 0 to 5.
        if (task != null) {
            switch (task.getStatus()) {
            case 2:
                // Guards against dividing by zero before the total is known. For example, 512
                // saved of 2048 gives 512*100/2048 = 25, shown as "下载中:25.0%" because percent is a
                // float.
                if (task.getTotalLength() > 0) {
                    float percent = task.getSavedLength() * 100 / task.getTotalLength();
                    downloadText.setText("下载中:" + percent + "%");
                }
                break;

            // Codes 0, 4 and 5 share the "upgrade now" label, 3 shows "continue download" and 1
            // shows "install".
            case 0:
                downloadText.setText("立即升级");
                break;

            case 3:
                downloadText.setText("继续下载");
                break;

            case 1:
                downloadText.setText("安装");
                break;

            case 4:
                downloadText.setText("立即升级");
                break;

            case 5:
                downloadText.setText("立即升级");
                break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade animations replace the default exit transition.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true)
                .navigationBarDarkIcon(false)
                .init();

        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();

        setContentView(R.layout.dialog_upgrade_new);

        versionNameText = findView(R.id.tv_upgrade_version_name);
        upgradeInfoText = findView(R.id.tv_upgrade_info);
        noUpgradeText = findView(R.id.tv_upgrade_no);
        downloadText = findView(R.id.tv_upgrade_download);
        // Shows the state of any task that already exists when the screen opens, before the user
        // clicks.
        updateDownloadButton(Beta.getStrategyTask());
        // Appends the version name to whatever label text the layout gives this view.
        versionNameText.setText(versionNameText.getText().toString() + upgradeInfo.versionName);
        upgradeInfoText.setText(upgradeInfo.newFeature);

        bannerImage = (ImageView) findView(R.id.iv_beta_upgrade_banner);

        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // startDownload returns the task, so the label updates at once without waiting for
                // the listener.
                DownloadTask task = Beta.startDownload();
                updateDownloadButton(task);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        noUpgradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Cancels the download before closing the screen.
                Beta.cancelDownload();
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask downloadTask) {
                updateDownloadButton(downloadTask);
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                updateDownloadButton(downloadTask);
                // Set after updateDownloadButton so this text replaces whatever label the status
                // mapped to.
                downloadText.setText("安装");
            }

            @Override
            public void onFailed(DownloadTask downloadTask, int i, String s) {
                updateDownloadButton(downloadTask);
                // Replaces the status label, so a failure reads "download failed" whatever status
                // the task reports.
                downloadText.setText("下载失败");
            }
        });

        // Types other than 1 and 2 leave the touch-outside setting and the cancel text's
        // visibility at their defaults.
        if (upgradeInfo.upgradeType == 1) {
            setFinishOnTouchOutside(true);
            noUpgradeText.setVisibility(View.VISIBLE);
        } else if (upgradeInfo.upgradeType == 2) {
            setFinishOnTouchOutside(false);
            noUpgradeText.setVisibility(View.GONE);
        }

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onBackPressed() {
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // Back closes the screen only for type 1. For type 2, any other type or missing info, the
        // press is swallowed.
        if (upgradeInfo != null) {
            if (upgradeInfo.upgradeType == 1) { // 普通更新
                super.onBackPressed();
            } else if (upgradeInfo.upgradeType == 2) { // 强制更新

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener updates this activity's views, so it is unregistered when the activity is
        // destroyed.
        Beta.unregisterDownloadListener();
    }

    public NBSTraceUnit _nbs_trace;
    /**
     * Tracing hooks wrap each superclass lifecycle call without changing screen behaviour.
     */
    @Override protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
    @Override protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        boolean result =  super.onKeyDown(keyCode, event);
        return result;
    }
}
