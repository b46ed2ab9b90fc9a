package base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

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
}
