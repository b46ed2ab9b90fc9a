package com.zalnerex.android.app.backgroundvideorecorder;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.media.session.a_2;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.biometric.D_2;
import androidx.biometric.E_2;
import androidx.biometric.F;
import androidx.biometric.m_2;
import androidx.biometric.n;
import androidx.biometric.o_2;
import androidx.biometric.p_2;
import androidx.biometric.u_2;
import androidx.fragment.app.T_2;
import androidx.lifecycle.Y_2;

import appbase.BaseActivity;

import app.callbacks.FingerprintCallback;
import app.callbacks.PinPadClickListener;

import contextutil.ContextHelper;

import helpers.CancellationHolder;

import prompt.PromptInfo;

import viewmodel.ModelProvider;

import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * Lock screen that accepts a PIN and, when enabled in preferences, a biometric prompt. pinBuffer
 * holds the entered digits, and updatePinCircles shows up to four of them.
 */
public class LockActivity extends BaseActivity {

    public final StringBuilder pinBuffer = new StringBuilder();
    public Vibrator vibrator;
    public SharedPreferences prefs;
    public ImageView fingerprintIcon;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Same locale handling as the other PIN screen. When adding a language, update both
        // switches so they stay in step.
        SharedPreferences prefs = newBase.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String language = prefs.getString("language", "System Default");

        Locale locale;
        switch (language) {
            case "English":
                locale = new Locale("en");
                break;
            case "Español":
                locale = new Locale("es");
                break;
            case "हिन्दी":
                locale = new Locale("hi");
                break;
            case "简体中文":
                locale = new Locale("zh");
                break;
            case "العربية":
                locale = new Locale("ar");
                break;
            case "Português":
                locale = new Locale("pt");
                break;
            case "Français":
                locale = new Locale("fr");
                break;
            case "Русский":
                locale = new Locale("ru");
                break;
            case "Deutsch":
                locale = new Locale("de");
                break;
            case "日本語":
                locale = new Locale("ja");
                break;
            case "System Default":
            default:
                locale = Resources.getSystem().getConfiguration().locale;
                break;
        }

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);

        Context updatedContext = newBase.createConfigurationContext(config);
        super.attachBaseContext(updatedContext);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        // Kept in a field so onDestroy can stop any vibration still running.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        fingerprintIcon = findViewById(R.id.iv_fingerprint);
        // Biometrics are opt-in. When the preference is absent, the icon keeps its layout state
        // and only the keypad is wired.
        if (prefs.getBoolean("biometric_authentication_prompt", false)) {
            fingerprintIcon.setVisibility(View.VISIBLE);
            // The icon and the keypad use the same listener class and are told apart by the second
            // argument: 0 here, 1 for the keys.
            fingerprintIcon.setOnClickListener(new PinPadClickListener(this, 0));
            showBiometricPrompt();
        }

        // Set up number pad buttons and the delete button
        int[] buttonIds = {
                R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5,
                R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_0, R.id.btn_del
        };

        PinPadClickListener pinClickListener = new PinPadClickListener(this, 1);
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(pinClickListener);
        }
    }

    /**
     * Builds the prompt settings, then reuses or adds a fragment tagged
     * androidx.biometric.BiometricFragment with no container view. It then either cancels the
     * prompt or starts it. Problems at start-up are only logged, never thrown.
     */
    public final void showBiometricPrompt() {
        Executor mainExecutor = ContextHelper.getMainExecutor(this);
        FingerprintCallback fingerprintCallback = new FingerprintCallback(this);
        // Checked before any fragment work, so a missing executor fails at once with an exception.
        if (mainExecutor == null) {
            throw new IllegalArgumentException("Executor must not be null.");
        }

        T_2 fragmentManager = getHostFragmentManager();
        // The executor and callback are stored on the view model obtained for this activity, not
        // on the fragment.
        u_2 viewModel = (u_2) new ModelProvider((Y_2) this).get(u_2.class);
        viewModel.d = mainExecutor;
        viewModel.e = fingerprintCallback;
        String title = getString(R.string.biometric_prompt_title);
        String negativeButtonText = getString(R.string.biometric_prompt_negative_button);
        // An empty title or negative text throws, so both string resources must be non-empty in
        // every translation.
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Title must be set and non-empty.");
        }
        // The combination check runs on 0 here. A combination it rejects throws, with the API
        // level in the message.
        int authenticators = 0;
        if (!a_2.n(authenticators)) {
            throw new IllegalArgumentException("Authenticator combination is unsupported on API " + Build.VERSION.SDK_INT + ": " + authenticators);
        }
        if (TextUtils.isEmpty(negativeButtonText)) {
            throw new IllegalArgumentException("Negative text must be set and non-empty.");
        }
        PromptInfo promptInfo = new PromptInfo(title, negativeButtonText, 28, false);

        // A null manager, or one whose state is already saved, only logs. Nothing further happens
        // in that case.
        if (fragmentManager == null) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.");
        } else if (fragmentManager.F()) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().");
        } else {
            // Looked up by tag so a fragment left from an earlier call is reused instead of a
            // second one being added.
            n biometricFragment = (n) fragmentManager
                    .x("androidx.biometric.BiometricFragment");
            if (biometricFragment == null) {
                biometricFragment = new n();
                Bundle args = new Bundle();
                args.putBoolean("host_activity", true);
                biometricFragment.setArguments(args);
                androidx.fragment.app.a_2 transaction
                        = new androidx.fragment.app.a_2(fragmentManager);

                transaction.c(0, biometricFragment, "androidx.biometric.BiometricFragment", 1);
                transaction.e(true);

                fragmentManager.s(true);
                fragmentManager.y();
            }
            // Prompt info is written on every call, so a reused fragment picks up the current
            // title and button text.
            u_2 model = biometricFragment.l;
            model.f = promptInfo;
            int sdkInt = Build.VERSION.SDK_INT;
            model.g = null;
            if (biometricFragment.g()) {
                // Depending on g(), k is set to the library's confirm-device-credential text or
                // cleared, so a reused fragment never keeps an old value.
                biometricFragment.l.k = biometricFragment.getString(androidx.biometric.R.string.confirm_device_credential_password);
            } else {
                biometricFragment.l.k = null;
            }
            Context context = biometricFragment.getContext();
            boolean shouldCancel = false;
            // The labelled block lets any check end early with shouldCancel set.
            checks:
            {
                // On API 29 without any fingerprint, face or iris hardware the prompt is cancelled
                if (sdkInt == 29) {
                    Context fingerprintContext = biometricFragment.getContext();
                    // A has_* argument, when present, overrides the package-manager lookup. The
                    // lookup is only the default.
                    if (!biometricFragment.getArguments().getBoolean("has_fingerprint", fingerprintContext != null && fingerprintContext.getPackageManager() != null && E_2.a(fingerprintContext.getPackageManager()))) {
                        Context faceContext = biometricFragment.getContext();
                        if (!biometricFragment.getArguments().getBoolean("has_face", sdkInt >= 29 && faceContext != null && faceContext.getPackageManager() != null && F.a(faceContext.getPackageManager()))) {
                            Context irisContext = biometricFragment.getContext();
                            if (!biometricFragment.getArguments().getBoolean("has_iris", sdkInt >= 29 && irisContext != null && irisContext.getPackageManager() != null && F.b(irisContext.getPackageManager()))) {
                                shouldCancel = true;
                                break checks;
                            }
                        }
                    }
                }
                if (biometricFragment.g()) {
                    int deviceAuthenticators = 255;
                    CancellationHolder cancellationHolder = new CancellationHolder(context, 10);
                    PromptInfo helper = new PromptInfo(cancellationHolder);
                    int canAuthResult;
                    // Below API 30 the result is pieced together from the keyguard, the platform
                    // BiometricManager on 29, or package-manager checks on 28. From 30 on, the
                    // platform reports it directly.
                    if (sdkInt < 30) {
                        if (!a_2.n(deviceAuthenticators)) {
                            canAuthResult = -2;
                        } else {
                            Context applicationContext = cancellationHolder.context;
                            KeyguardManager mKm = D_2.a(applicationContext);
                            // The result starts at 12 and stays there when no KeyguardManager is
                            // available.
                            canAuthResult = 12;
                            if (mKm != null) {
                                if (a_2.l(deviceAuthenticators)) {
                                    KeyguardManager mKm2 = D_2.a(applicationContext);
                                    // A null KeyguardManager counts as not secure.
                                    boolean isSecure = mKm2 != null && D_2.b(mKm2);
                                    if (isSecure) {
                                        canAuthResult = 0;
                                    } else {
                                        canAuthResult = 11;
                                    }
                                } else if (sdkInt == 29) {
                                    BiometricManager biometricManager = (BiometricManager) helper.biometricManager;
                                    if (biometricManager == null) {
                                        Log.e("BiometricManager", "Failure in canAuthenticate(). BiometricManager was null.");
                                        // A missing BiometricManager yields 1 instead of throwing,
                                        // which also cancels the prompt.
                                        canAuthResult = 1;
                                    } else {
                                        canAuthResult = o_2.a(biometricManager);
                                    }
                                } else if (sdkInt == 28) {
                                    // If the package-manager check fails, the result stays 12.
                                    boolean fpEnrolled = (applicationContext != null && applicationContext.getPackageManager() != null && E_2.a(applicationContext.getPackageManager()));
                                    if (fpEnrolled) {
                                        KeyguardManager mKm3 = D_2.a(applicationContext);
                                        // With no secure keyguard, queryStatus is used as it is.
                                        // With one, any nonzero status becomes -1.
                                        if (mKm3 == null || !D_2.b(mKm3)) {
                                            canAuthResult = helper.queryStatus();
                                        } else if (helper.queryStatus() == 0) {
                                            canAuthResult = 0;
                                        } else {
                                            canAuthResult = -1;
                                        }
                                    }
                                } else {
                                    canAuthResult = helper.queryStatus();
                                }
                            }
                        }
                    } else {
                        BiometricManager biometricManager = (BiometricManager) helper.biometricManager;
                        if (biometricManager != null) {
                            canAuthResult = p_2.a(biometricManager, deviceAuthenticators);
                        } else {
                            Log.e("BiometricManager", "Failure in canAuthenticate(). BiometricManager was null.");
                            canAuthResult = 1;
                        }
                    }
                    // Any nonzero result cancels the prompt.
                    if (canAuthResult != 0) {
                        shouldCancel = true;
                    }
                }
            }

            if (shouldCancel) {
                biometricFragment.l.n = true;
                biometricFragment.i();
            } else {
                if (biometricFragment.l.p) {
                    // When p is set, the start is deferred by 600 ms through the fragment's
                    // handler m instead of running now.
                    biometricFragment.m.postDelayed(new m_2(biometricFragment), 600);
                } else {
                    biometricFragment.n();
                }
            }
        }
    }

    // Update the appearance of the PIN circles as the user enters the PIN
    public final void updatePinCircles() {
        // Circle i is filled when more than i digits are entered. For example, length 2 fills the
        // first two circles. Any length of 4 or more fills all four.
        int pinLength = pinBuffer.length();

        // Views are looked up on every call, so these ids must exist in activity_lock.
        View circle1 = findViewById(R.id.pin_circle_1);
        View circle2 = findViewById(R.id.pin_circle_2);
        View circle3 = findViewById(R.id.pin_circle_3);
        View circle4 = findViewById(R.id.pin_circle_4);

        circle1.setBackgroundResource(pinLength > 0 ? R.drawable.filled_pin_circle :
                R.drawable.empty_pin_circle);
        circle2.setBackgroundResource(pinLength > 1 ? R.drawable.filled_pin_circle :
                R.drawable.empty_pin_circle);
        circle3.setBackgroundResource(pinLength > 2 ? R.drawable.filled_pin_circle :
                R.drawable.empty_pin_circle);
        circle4.setBackgroundResource(pinLength > 3 ? R.drawable.filled_pin_circle :
                R.drawable.empty_pin_circle);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null when the system returned no vibrator service.
        if (vibrator != null) {
            vibrator.cancel();  // Cancel ongoing vibrations
        }
    }
}
