package base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnerex.android.app.backgroundvideorecorder.R;

import java.util.Locale;

/**
 * Base of every screen. It applies the stored language, so a screen needs no copy of its own.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The table must stay in step with MyApp.attachBaseContext, or the application and its
     * screens show different languages.
     */
    public static Context applyStoredLanguage(Context newBase) {
        SharedPreferences prefs = newBase.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String language = prefs.getString("language", "System Default");

        Locale locale = switch (language) {
            case "English" -> new Locale("en");
            case "हिन्दी" -> new Locale("hi");
            case "Español" -> new Locale("es");
            case "简体中文" -> new Locale("zh");
            case "العربية" -> new Locale("ar");
            case "Português" -> new Locale("pt");
            case "Français" -> new Locale("fr");
            case "Русский" -> new Locale("ru");
            case "Deutsch" -> new Locale("de");
            case "日本語" -> new Locale("ja");
            // The device setting, not a locale set earlier through Locale.setDefault.
            default -> Resources.getSystem().getConfiguration().locale;
        };

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        return newBase.createConfigurationContext(config);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(applyStoredLanguage(newBase));
    }

    /** The manifest label is resolved in the device's language, so the title is set again here. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
    }

    /** Wires every key of the included pin_pad layout to the listener and returns its circles. */
    protected final View[] setUpPinPad(View.OnClickListener listener) {
        int[] buttonIds = {
                R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
                R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_del
        };
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(listener);
        }
        return new View[]{
                findViewById(R.id.pin_circle_1),
                findViewById(R.id.pin_circle_2),
                findViewById(R.id.pin_circle_3),
                findViewById(R.id.pin_circle_4)
        };
    }

    /**
     * Applies a keypad press to a four-digit entry and shows its length. A full entry takes no key
     * until the caller's posted step clears or replaces it; true when this press filled it.
     */
    protected static boolean pressPinKey(View key, StringBuilder entry, View[] pinCircles) {
        if (entry.length() == 4) return false;
        if (key.getId() == R.id.btn_del) {
            if (entry.length() > 0) entry.deleteCharAt(entry.length() - 1);
        } else {
            entry.append(((Button) key).getText());
        }
        showPinLength(pinCircles, entry.length());
        return entry.length() == 4;
    }

    /** Fills the first length circles and empties the rest. */
    public static void showPinLength(View[] pinCircles, int length) {
        for (int i = 0; i < pinCircles.length; i++) {
            pinCircles[i].setBackgroundResource(i < length ? R.drawable.filled_pin_circle : R.drawable.empty_pin_circle);
        }
    }
}
