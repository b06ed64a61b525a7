/*
 * Collects a feedback message and hands it to a mail app. The theme is picked from the intent
 * before creation, and the subject is built once from the app name. The send button checks the
 * text before firing a mailto intent, and all views are laid out in code.
 */
package com.elmeno.library.common.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * A message field and a send button that hands the message to a mail app (ACTION_SENDTO mailto:)
 * with the app's name in the subject. Extras: "app_name" and "theme" (a theme name; one containing
 * "dark" gives the dark theme, any other the light one).
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String theme = getIntent().getStringExtra("theme");
        // This is applied before super.onCreate because the theme is read when the window is set
        // up. The match ignores case, so "AppDark" also counts as dark.
        setTheme(theme != null && theme.toLowerCase().contains("dark")
                ? android.support.v7.appcompat.R.style.Theme_AppCompat
                : android.support.v7.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        super.onCreate(savedInstanceState);
        setTitle("Feedback");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String appName = getIntent().getStringExtra("app_name");
        // Without the extra the manifest label is used; for example, a label "Gallery" gives the
        // subject "Gallery feedback".
        if (appName == null) {
            appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        }
        final String subject = appName + " feedback";

        final EditText message = new EditText(this);
        message.setHint("Your message");
        message.setGravity(Gravity.TOP | Gravity.START);
        message.setMinLines(5);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            String text = message.getText().toString().trim();
            // The text is trimmed first, so a message of only spaces counts as empty and shows an
            // error on the field instead of sending.
            if (text.isEmpty()) {
                message.setError("Please write a message");
                return;
            }
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            mail.putExtra(Intent.EXTRA_SUBJECT, subject);
            mail.putExtra(Intent.EXTRA_TEXT, text);
            // This is checked first because startActivity throws when no app handles the intent.
            // The screen only closes after a mail app was launched.
            if (mail.resolveActivity(getPackageManager()) != null) {
                startActivity(mail);
                finish();
            } else {
                Toast.makeText(this, "No mail app found", Toast.LENGTH_LONG).show();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp is converted to pixels; for example, it is 32 px at density 2.0.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(send, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
