/*
 * Reuses a generic yes/no layout and fills in the exit question when the page starts. Only the yes
 * button sets a result. No, like back, finishes with the default RESULT_CANCELED, so the caller
 * can tell the two apart.
 */
package galsavio.photo_album_maker.exitpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import galsavio.photo_album_maker.R;

/**
 * The exit page: asks whether to leave the app. Yes returns RESULT_OK, so the launcher finishes
 * too; no closes only this page.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView question = findViewById(R.id.question);
        question.setText(R.string.exit_question);
        Button yes = findViewById(R.id.yes);
        Button no = findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finish so that the result reaches the caller's onActivityResult.
                setResult(RESULT_OK);
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
