// Stand-in: the sign-in screen of the Facebook, Twitter and Google SDK stand-ins (stubs/java/com/...).
// The real SDKs show their own login pages; this one plain screen takes the account a user gives.
package stubs.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Sign-in screen started for result by LoginManager (Facebook), TwitterAuthClient and
 * GoogleSignInApi.getSignInIntent. Its views are built in code: one field per account detail and
 * OK / Cancel. OK answers RESULT_OK with the filled fields as extras (EXTRA_ID, EXTRA_NAME,
 * EXTRA_EMAIL, EXTRA_PHOTO_URL, EXTRA_BIRTHDAY; blank fields are left out); Cancel or Back answers
 * RESULT_CANCELED with no intent. Each field's tag is its extra name, OK's tag is "ok", Cancel's
 * "cancel".
 */
public class SignInActivity extends Activity {

    /** Start extra: the service shown in the title ("Facebook", "Twitter", "Google"). */
    public static final String EXTRA_SERVICE = "service";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PHOTO_URL = "photo_url";
    /** Birthday as the user writes it; handed on unchanged. */
    public static final String EXTRA_BIRTHDAY = "birthday";

    private static final String[] FIELDS = {EXTRA_ID, EXTRA_NAME, EXTRA_EMAIL, EXTRA_PHOTO_URL, EXTRA_BIRTHDAY};
    private static final String[] HINTS = {"Account id", "Name", "E-mail", "Photo URL", "Birthday"};

    private final EditText[] fields = new EditText[FIELDS.length];

    /** The intent that starts this screen for the given service. */
    public static Intent newIntent(Context context, String service) {
        return new Intent(context, SignInActivity.class).putExtra(EXTRA_SERVICE, service);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("Sign in with " + getIntent().getStringExtra(EXTRA_SERVICE));
        title.setTextSize(20);
        column.addView(title);

        for (int i = 0; i < FIELDS.length; i++) {
            fields[i] = new EditText(this);
            fields[i].setHint(HINTS[i]);
            fields[i].setTag(FIELDS[i]);
            fields[i].setSingleLine(true);
            if (EXTRA_EMAIL.equals(FIELDS[i]))
                fields[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            column.addView(fields[i]);
        }

        LinearLayout buttons = new LinearLayout(this);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setTag("ok");
        ok.setOnClickListener(v -> {
            Intent account = new Intent();
            for (int i = 0; i < FIELDS.length; i++) {
                String value = fields[i].getText().toString().trim();
                if (value.length() > 0)
                    account.putExtra(FIELDS[i], value);
            }
            setResult(RESULT_OK, account);
            finish();
        });
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setTag("cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        buttons.addView(ok);
        buttons.addView(cancel);
        column.addView(buttons);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);
    }
}
