/*
 * A form screen with four text fields (server, port, secret, submit) that, when the start view is
 * tapped, checks each is non-empty in that order, then shows a confirmation toast and closes.
 * Checking stops at the first empty field, which gets an error on its TextInputLayout. Fields that
 * passed earlier in the same tap have their errors cleared, while later fields keep any error from
 * before. Only the length of each entry is checked here.
 */
package vpn.proxy.proxyom.filter;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

public class AddProxyActivity extends AppCompatActivity {
    /**
     * Each EditText is paired by name with a TextInputLayout in the next field list, which is
     * where its error is shown.
     */
    private EditText server, secret, port, submit;
    private TextInputLayout server_layout, port_layout, secret_layout, submit_layout;


    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_proxy);

        server = findViewById(R.id.server);
        secret = findViewById(R.id.secret);
        port = findViewById(R.id.port);
        submit = findViewById(R.id.submit);


        server_layout = findViewById(R.id.server_layout);
        port_layout = findViewById(R.id.port_layout);
        secret_layout = findViewById(R.id.secret_layout);
        submit_layout = findViewById(R.id.submit_layout);


        findViewById(R.id.back).setOnClickListener(e -> onBackPressed());
        // The back view closes this screen directly, while start runs the checks below and may
        // also close it.
        findViewById(R.id.start).setOnClickListener(e -> checkItems());
    }

    private void checkItems () {
        if ( server.getText() == null || server.getText().length() < 1 ) {
            server_layout.setError(getResources().getText(R.string.WrongValiue));
            return;
        }
        // The error is cleared only after the field passes, so a field that has been filled in
        // loses its old error on the next tap.
        server_layout.setError(null);

        if ( port.getText() == null || port.getText().length() < 1 ) {
            port_layout.setError(getResources().getText(R.string.WrongValiue));
            return;
        }
        port_layout.setError(null);

        if ( secret.getText() == null || secret.getText().length() < 1 ) {
            secret_layout.setError(getResources().getText(R.string.WrongValiue));
            return;
        }
        secret_layout.setError(null);


        if ( submit.getText() == null || submit.getText().length() < 1 ) {
            submit_layout.setError(getResources().getText(R.string.WrongValiue));
            return;
        }
        submit_layout.setError(null);

        // This is reached only when all four fields hold at least one character. The screen then
        // closes the same way as the back view.
        Toast.makeText(this, getResources().getString(R.string.SubmittProxy), Toast.LENGTH_LONG).show();
        onBackPressed();
    }
}
