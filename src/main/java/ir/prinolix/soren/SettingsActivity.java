package ir.prinolix.soren;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.onesignal.OneSignal;

/** The dark-theme and notification settings: the same "push" preferences that the main screen's switches keep. */
public class SettingsActivity extends AppCompatActivity {

    private Switch themeSwitch, notifySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final SharedPreferences preferences = getSharedPreferences("push", MODE_PRIVATE);
        boolean isDark = preferences.getBoolean("dark", false);
        if (isDark) {
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppThemeLight);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("تنظیمات");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        themeSwitch = findViewById(R.id.theme_switch);
        notifySwitch = findViewById(R.id.notify_switch);
        // The switches get their state before their listeners, so that this restarts nothing.
        themeSwitch.setChecked(isDark);
        notifySwitch.setChecked(preferences.getBoolean("notify", true));

        themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("dark", isChecked).apply();
                // The main screen and this one start again, so that both take the other theme in onCreate.
                Intent main = new Intent(SettingsActivity.this, MainActivity.class);
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivities(new Intent[]{main, new Intent(SettingsActivity.this, SettingsActivity.class)});
                finish();
            }
        });
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // As on the main screen: true turns push delivery off.
                OneSignal.disablePush(!isChecked);
                preferences.edit().putBoolean("notify", isChecked).apply();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
