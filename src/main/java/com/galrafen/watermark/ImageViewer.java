/*
 * Shows a saved watermarked image and lets the user share it. onCreate reads the file path and
 * title from the launching intent. The share button sends that same path as a file URI with a PNG
 * type through the system chooser.
 */
package com.galrafen.watermark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;

public class ImageViewer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // AddWaterMark hands on the saved file's path and its file name.
        final String imagePath = getIntent().getStringExtra("image");
        setTitle(getIntent().getStringExtra("name"));

        ImageView image = findViewById(R.id.image);
        // Decodes straight from the path; the share action below reuses this captured path, so it
        // sends the file being shown.
        image.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        Button share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                startActivity(Intent.createChooser(intent, "Share Image"));
            }
        });
    }
}
