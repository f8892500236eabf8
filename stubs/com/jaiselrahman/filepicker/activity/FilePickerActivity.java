// A small stand-in for the FilePicker library's FilePickerActivity, which this machine's Maven
// registry does not serve; only the members the app calls.
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.ArrayList;

/**
 * Lets the user pick one file with the system document picker and returns it, as a list of one
 * MediaFile, under the extra MEDIA_FILES. A cancel returns no result.
 */
public class FilePickerActivity extends Activity {
    private static final int PICK_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(intent, PICK_FILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Uri uri = data.getData();
        // A provider that answers no display name leaves the uri's last segment as the name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        }
        ArrayList<MediaFile> files = new ArrayList<>();
        files.add(new MediaFile(name, getContentResolver().getType(uri), uri));
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES", files));
        finish();
    }
}
