/*
 * Builds the font spinner adapter over three names: a default entry, a bundled font, and one whose
 * load fails. It checks each row's text and typeface.
 */
package com.galrafen.watermark.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrafen.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SpinnerCustomAdapterTest {

    @Test
    public void makesOneRowPerFontAndKeepsARowWhoseFontFails() {
        String[] fonts = {"Default", "fonts/KGColdCoffee", "fonts/Missing"};
        Context context = RuntimeEnvironment.getApplication();
        SpinnerCustomAdapter adapter = new SpinnerCustomAdapter(context, fonts);
        FrameLayout parent = new FrameLayout(context);
        assertEquals(3, adapter.getCount());

        TextView first = adapter.getView(0, null, parent).findViewById(R.id.font_tv);
        assertEquals("Default", first.getText().toString());
        // The Default entry keeps the typeface of a plain TextView.
        assertEquals(new TextView(context).getTypeface(), first.getTypeface());

        TextView second = adapter.getView(1, null, parent).findViewById(R.id.font_tv);
        assertEquals("fonts/KGColdCoffee", second.getText().toString());
        // The adapter appends .ttf to the listed name when it loads the font asset.
        assertEquals("fonts/KGColdCoffee.ttf", shadowOf(second.getTypeface()).getFontDescription().getFamilyName());

        TextView third = adapter.getView(2, null, parent).findViewById(R.id.font_tv);
        // A font that fails to load still yields a row, with empty text and one log entry under
        // the tag as spelled, "errror ".
        assertNotNull(third);
        assertEquals("", third.getText().toString());
        assertEquals(1, ShadowLog.getLogsForTag("errror ").size());
    }
}
