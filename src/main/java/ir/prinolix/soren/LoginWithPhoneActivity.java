package ir.prinolix.soren;

import androidx.appcompat.app.AppCompatActivity;

public class LoginWithPhoneActivity extends AppCompatActivity {
}
