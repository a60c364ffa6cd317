/*
 * Stand-in for the doodle library's DoodleActivity (com.xprep.library.doodling), which is not served
 * by any registry. No drawing surface: the screen hands the image it was given ("image_path") back
 * unchanged as "edited_image_path" with RESULT_OK, or RESULT_CANCELED when no image was given.
 */
package com.xprep.library.doodling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class DoodleActivity extends Activity {

    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_EDITED_IMAGE_PATH = "edited_image_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (TextUtils.isEmpty(path)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_EDITED_IMAGE_PATH, path));
        }
        finish();
    }
}
