package com.zentarix.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.zentarix.client.util.AppUtils;
import com.zentarix.client.widget.Validatable;
import com.zentarix.insighthd.R;

/**
 * A dialog class which allows user to enter camera rename dialog.
 * Activity works in a kind of modal style: start it on top (by startForResult) of caller , not
 * on top of whole task.
 */
public final class RenameCameraController extends SafeSettingsActionBarActivity implements Validatable {

    private EditText nameInput;

    private String originalName;

    /**
     * Reads the result under the same "name" key that start and save write.
     */
    static String readNameExtra(Intent intent) {
        return intent.getStringExtra("name");
    }

    static void start(Activity parent, String cameraName) {
        Intent i = new Intent(parent, RenameCameraController.class);
        i.putExtra("name", cameraName);
        // Request code 9; the caller matches it in onActivityResult before calling readNameExtra.
        parent.startActivityForResult(i, 9);
    }

    private void closeWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void exitSafely() {
        closeWithCancel();
    }

    @Override
    public final boolean isValid() {
        String currentName = nameInput.getText().toString();
        // Valid only when non-empty and different from the starting name. The text is not trimmed
        // here.
        return currentName.length() != 0
                && !originalName.equals(currentName);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Must be non-null, because isValid and setSelection use it directly, so launch through
        // start().
        originalName = intent.getStringExtra("name");

        setContentView(R.layout.camera_rename_settings);
        AppUtils.lockLandscapeOnTv(this);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setTitle(R.string.vSettings_txtRenameTitle);
        bar.setIcon(R.drawable.actionbar_appicon);

        nameInput = ((EditText)findViewById(R.id.cameraNameText));
        nameInput.setText(originalName);
        // Select the whole name so that typing replaces it.
        nameInput.setSelection(0, originalName.length());
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;

        case R.id.action_save:{
            // Trimmed; a blank name goes back empty, and the caller answers it with the empty-name
            // message. An unchanged name is still returned with RESULT_OK.
            String newName = nameInput.getText().toString().trim();
            Intent data = new Intent();
            data.putExtra("name", newName);
            setResult(Activity.RESULT_OK, data);
            finish();
            break;
        }
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
