package com.zalnerex.android.app.backgroundvideorecorder;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.callbacks.DeviceAdminClickListener;
import app.callbacks.LockDialogShowListener;

import base.BaseActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Starts OffScreenRecordingService and locks the screen. It shows only dialogs: low storage, or
 * the device-admin request that lockNow() needs.
 */
public class LockAndRecordActivity extends BaseActivity {
    public ComponentName adminComponent;
    public DevicePolicyManager devicePolicyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adminComponent = new ComponentName(this, AdminReceiver.class);
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

        // Measured as the recording services do, so a recording is not started only to be stopped
        // by their low-storage check.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        if (bytesAvailable < 50 * 1024 * 1024) {
            AlertDialog dialog = new MaterialAlertDialogBuilder(this, R.style.CustomAlertDialog)
                    .setTitle(R.string.lock_record_low_storage_title)
                    .setMessage(R.string.lock_record_low_storage_message)
                    .setPositiveButton(R.string.lock_record_storage_settings, new DeviceAdminClickListener(this, 0))
                    .setCancelable(false)
                    .create();
            dialog.setOnShowListener(new LockDialogShowListener(this, dialog, 0));
            dialog.show();
        } else if (!devicePolicyManager.isAdminActive(adminComponent)) {
            AlertDialog dialog = new MaterialAlertDialogBuilder(this, R.style.CustomAlertDialog)
                    .setTitle(R.string.lock_record_admin_title)
                    .setMessage(R.string.lock_record_admin_message)
                    .setPositiveButton(R.string.lock_record_grant, new DeviceAdminClickListener(this, 1))
                    .setNegativeButton(R.string.cancel, new DeviceAdminClickListener(this, 2))
                    .setCancelable(false)
                    .create();
            dialog.setOnShowListener(new LockDialogShowListener(this, dialog, 1));
            dialog.show();
        } else {
            startRecordingAndLock();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 2) return;
        if (resultCode == RESULT_OK) {
            startRecordingAndLock();
        } else {
            Toast.makeText(this, getString(R.string.admin_permission_required_message), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void startRecordingAndLock() {
        ContextCompat.startForegroundService(this, new Intent(this, OffScreenRecordingService.class));
        devicePolicyManager.lockNow();
        finish();
    }
}
