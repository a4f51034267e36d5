/*
 * Opens the viewer on a real PNG written to disk and checks its title, the decoded image and the
 * share intent it sends.
 */
package com.galrafen.watermark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheSavedImageAndSharesIt() throws Exception {
        File saved = folder.newFile("mark.png");
        // A real 120x80 PNG on disk lets decodeFile return true dimensions without any size hints.
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The extras mirror what the editor passes: the file path under image and the display name
        // under name.
        Intent open = new Intent(Intent.ACTION_VIEW).putExtra("image", saved.getPath()).putExtra("name", "mark.png");
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, open).setup().get();

        assertEquals("mark.png", viewer.getTitle().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());
        assertEquals(80, shown.getHeight());

        viewer.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT. Its stream must be a file URI of the
        // same path that was opened.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
