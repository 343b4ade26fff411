/*
 * Shows the notifications held in the shared MyAppClass.notifications list as a vertical list of
 * title, body and sent time. The theme is picked from the "push" preferences before the layout is
 * built, and the toolbar's up arrow closes the screen. An anonymous adapter reads the shared list
 * directly on every bind and every count, and holds no list of its own. At creation the
 * empty-state text is shown when that list has no items.
 */
package ir.prinolix.soren;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OSNotification;

import ir.prinolix.soren.utils.MyAppClass;
import ir.prinolix.soren.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The notifications that arrived while the app ran, newest first, as MyAppClass keeps them. */
public class NotificationsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView noItemTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so that the views
        // inflate with it; "dark" defaults to false, so light is used until the preference is
        // written.
        SharedPreferences preferences = getSharedPreferences("push", MODE_PRIVATE);
        if (preferences.getBoolean("dark", false)) {
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppThemeLight);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("اعلان‌ها");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        noItemTv = findViewById(R.id.tv_noitem);
        recyclerView = findViewById(R.id.notifications_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The holder is an empty anonymous subclass, since each bind looks its three text
                // views up by id instead of keeping them.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                OSNotification notification = MyAppClass.notifications.get(position);
                ((TextView) holder.itemView.findViewById(R.id.notify_title)).setText(notification.getTitle());
                ((TextView) holder.itemView.findViewById(R.id.notify_body)).setText(notification.getBody());
                // OneSignal gives the sent time in seconds; the date is shown as a Persian one.
                Date sent = new Date(notification.getSentTime() * 1000);
                // Locale.US keeps the formatted digits Western whatever the device language is;
                // only the date part goes through the Persian conversion, and the HH:mm appended
                // next comes from the same Date unchanged.
                String date = Tools.convertGregorianToPersianDate(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(sent), "yyyy/MM/dd");
                ((TextView) holder.itemView.findViewById(R.id.time_tv)).setText(date + " " + new SimpleDateFormat("HH:mm", Locale.US).format(sent));
            }

            @Override
            public int getItemCount() {
                return MyAppClass.notifications.size();
            }
        });
        // The check runs once, at creation, against the shared list as it stands at that moment.
        if (MyAppClass.notifications.isEmpty()) {
            noItemTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the action bar gives the up arrow enabled in onCreate;
        // finishing returns to whichever screen started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
