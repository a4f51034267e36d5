/*
 * Entry screen that asks for write access to external storage on start and opens the watermark
 * editor when its start button is pressed.
 */
package com.galrafen.watermark;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Saving writes to external storage, so the permission is asked for up front.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        Button start = findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen does not finish, so it stays under the editor in the back stack.
                startActivity(new Intent(getApplicationContext(), AddWaterMark.class));
            }
        });
    }
}
