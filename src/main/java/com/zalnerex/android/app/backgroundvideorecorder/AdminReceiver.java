/*
 * Extends DeviceAdminReceiver without overriding anything, so the platform's default callbacks
 * apply.
 */
package com.zalnerex.android.app.backgroundvideorecorder;

import android.app.admin.DeviceAdminReceiver;

public class AdminReceiver extends DeviceAdminReceiver {
}
