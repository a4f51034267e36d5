/*
 * Builds spinner rows that each show one name from the given font array, drawn in the matching
 * typeface loaded from the app's assets.
 */
package com.galrafen.watermark.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrafen.watermark.R;

public class SpinnerCustomAdapter extends BaseAdapter {
    Context context;
    String fonts[];
    LayoutInflater inflater;

    public SpinnerCustomAdapter(Context applicationContext, String[] fonts) {
        this.context = applicationContext;
        this.fonts = fonts;
        inflater = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        // One row per array entry; a null array throws here.
        return fonts.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is not reused, so every call inflates a new row with no
        // parent.
        view = inflater.inflate(R.layout.custom_spinner_items, null);
        try {
            Log.d("assests", fonts[i] + " number " + i);
            TextView fontTv = view.findViewById(R.id.font_tv);
            // The first entry keeps the default typeface; the others load "<name>.ttf" from assets
            if (i != 0) {
                // If the asset cannot be loaded, control jumps to the catch, so that row's text
                // and tag stay as the layout defines them.
                fontTv.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[i] + ".ttf"));
            }
            fontTv.setText(fonts[i]);
            // The tag stores the row's position.
            fontTv.setTag(i);
        } catch (Exception e) {
            Log.d("errror ", e.toString() + " ");
        }
        return view;
    }
}
