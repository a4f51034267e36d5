/*
 * Drives the watermark editor screen under Robolectric. Each test opens it fresh, answers its
 * image pickers with fake content URIs whose decoded size is preset, then presses its buttons and
 * sliders. It checks views, layout params, dialogs, saved files and started activities. Pickers
 * come in a fixed order: the background picker (request code 2) is waiting once the screen opens,
 * and the watermark picker (request code 1) opens only when the main button is pressed after a
 * background is set.
 */
package com.galrafen.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddWaterMarkTest {
    private AddWaterMark activity;
    private Button mainButton;
    private ImageView background;
    private ImageView watermark;
    private SeekBar size;

    @Before
    public void openScreen() {
        // setup() runs the activity through create, start, resume and makes it visible. Idling the
        // main looper then runs tasks posted during start-up before the views are looked up.
        activity = Robolectric.buildActivity(AddWaterMark.class).setup().get();
        ShadowLooper.idleMainLooper();
        mainButton = activity.findViewById(R.id.add_watermark);
        background = activity.findViewById(R.id.imageView);
        watermark = activity.findViewById(R.id.signature_view);
        size = activity.findViewById(R.id.seekBar);
    }

    /** Answers the image picker that the screen started last, after checking its request code. */
    private void pick(int requestCode, int width, int height) {
        // Takes the newest launch-for-result intent. It is a chooser, so the real picker request
        // sits in its EXTRA_INTENT.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        assertEquals("image/*", ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri picked = Uri.parse("content://pictures/" + width + "x" + height);
        ShadowBitmapFactory.provideWidthAndHeightHints(picked, width, height);
        // Delivers the pick as RESULT_OK, then idles the looper so any follow-up work posted by
        // the screen runs.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Background first (300x200); then the main button opens the watermark picker, and a 400x200
     * photo is chosen.
     */
    private void pickBackgroundAndWatermark() {
        pick(2, 300, 200);
        mainButton.performClick();
        pick(1, 400, 200);
    }

    @Test
    public void opensWithFontBannerAndBackgroundPicker() {
        assertEquals("Select Background Image", mainButton.getText().toString());
        assertEquals("fonts/KGColdCoffee.ttf", shadowOf(mainButton.getTypeface()).getFontDescription().getFamilyName());
        FrameLayout ads = activity.findViewById(R.id.ad_view_container);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void pickedBackgroundFillsTheFrame() {
        pick(2, 300, 200);
        assertEquals(300, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, background.getLayoutParams().width);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, background.getLayoutParams().height);
        assertEquals("Add WaterMark", mainButton.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.undo).getVisibility());
    }

    @Test
    public void pickedWatermarkIsSizedFromThePhotoAndCentred() {
        pickBackgroundAndWatermark();
        // With the 400x200 photo, the slider's max is 400 and progress starts at 200. That becomes
        // the view's width, with height 200*200/400 = 100.
        assertEquals(400, size.getMax());
        assertEquals(200, size.getProgress());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) watermark.getLayoutParams();
        assertEquals(Gravity.CENTER, params.gravity);
        assertEquals(200, params.width);
        assertEquals(100, params.height);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save).getVisibility());
    }

    @Test
    public void sizeSliderKeepsTheRatioAndIgnoresZeroAndOne() {
        pickBackgroundAndWatermark();
        // 300 gives 300x150 at the 2:1 ratio, and the later 1 and 0 leave it unchanged. The
        // watermark bitmap is rescaled to match the view.
        size.setProgress(300);
        size.setProgress(1);
        size.setProgress(0);
        assertEquals(300, watermark.getLayoutParams().width);
        assertEquals(150, watermark.getLayoutParams().height);
        assertEquals(300, ((BitmapDrawable) watermark.getDrawable()).getBitmap().getWidth());
        assertEquals(150, ((BitmapDrawable) watermark.getDrawable()).getBitmap().getHeight());

        mainButton.performClick();
        // With a portrait 200x400 photo, progress 150 lands on the height, so the width is
        // 150*200/400 = 75.
        pick(1, 200, 400);
        size.setProgress(150);
        assertEquals(75, watermark.getLayoutParams().width);
        assertEquals(150, watermark.getLayoutParams().height);
    }

    @Test
    public void opacitySliderFadesAndIgnoresZero() {
        SeekBar opacity = activity.findViewById(R.id.opc_changer);
        // 51 is read as 51/255 = 0.2 alpha; the later 0 is ignored, so 0.2 remains.
        opacity.setProgress(51);
        opacity.setProgress(0);
        assertEquals(0.2f, watermark.getAlpha(), 0.001f);
    }

    @Test
    public void dragMovesTheWatermarkByTheFingersTravel() {
        pickBackgroundAndWatermark();
        // The margins shift by the finger's travel: 80-50 = 30 left and 100-60 = 40 top.
        watermark.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 60, 0));
        watermark.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 100, 0));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) watermark.getLayoutParams();
        assertEquals(30, params.leftMargin);
        assertEquals(40, params.topMargin);
    }

    @Test
    public void undoClearsWatermarkThenBackgroundThenNothing() {
        pickBackgroundAndWatermark();
        Button undo = activity.findViewById(R.id.undo);

        // Undo removes items in reverse order of adding: the watermark goes first and the
        // background stays.
        undo.performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv).getVisibility());
        assertFalse(watermark.getDrawable() instanceof BitmapDrawable);
        assertTrue(background.getDrawable() instanceof BitmapDrawable);

        // The second undo clears the background and returns the screen to its opening state, so
        // the main button starts the background picker again.
        undo.performClick();
        assertFalse(background.getDrawable() instanceof BitmapDrawable);
        assertEquals("Select Background Image", mainButton.getText().toString());
        assertEquals(View.GONE, undo.getVisibility());
        mainButton.performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // A third undo on an empty list must not throw, and the list stays empty.
        undo.performClick();
        assertTrue(activity.listOfItems.isEmpty());
    }

    /**
     * Picks both images so the save button is shown, then returns the dialog that button opens.
     */
    private Dialog openSaveDialog() {
        pickBackgroundAndWatermark();
        activity.findViewById(R.id.save).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void saveDialogDefaultsToTheFrameShowsEachErrorAndCancels() {
        View frame = activity.findViewById(R.id.on_image);
        Dialog dialog = openSaveDialog();
        EditText name = dialog.findViewById(R.id.filename);
        EditText width = dialog.findViewById(R.id.width);
        EditText height = dialog.findViewById(R.id.height);
        View save = dialog.findViewById(R.id.save);
        // A positive frame height shows layout has run, so the default sizes below compare real
        // values.
        assertTrue(frame.getHeight() > 0);
        assertEquals(String.valueOf(frame.getWidth()), width.getText().toString());
        assertEquals(String.valueOf(frame.getHeight()), height.getText().toString());

        save.performClick();
        assertEquals("Please enter file name", name.getError().toString());

        name.setText("mark");
        // Empty and whitespace-only text both count as missing, and both fields report their
        // errors at once.
        width.setText("");
        height.setText(" ");
        save.performClick();
        assertEquals("Please enter width of file", width.getError().toString());
        assertEquals("Please enter height of file", height.getError().toString());

        // 1 is below the floor of 15% of the frame's side, rounded. On any error the dialog stays
        // open.
        width.setText("1");
        height.setText("1");
        save.performClick();
        assertEquals("Minimum width = " + Math.round(frame.getWidth() * 0.15), width.getError().toString());
        assertEquals("Minimum height = " + Math.round(frame.getHeight() * 0.15), height.getError().toString());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void saveWritesTheResizedPngAndOffersTheViewer() {
        View frame = activity.findViewById(R.id.on_image);
        Dialog dialog = openSaveDialog();
        ((EditText) dialog.findViewById(R.id.filename)).setText("mark");
        ((EditText) dialog.findViewById(R.id.height)).setText(String.valueOf(frame.getHeight() / 2));
        // Width keeps its default, the frame width, and height is halved.
        dialog.findViewById(R.id.save).performClick();

        File saved = new File(Environment.getExternalStorageDirectory(), "WaterMarkApp/Custom WaterMarks/mark.png");
        // The expected size is what getResizedBitmap gives a blank frame-sized bitmap for the same
        // box. Only the bounds are decoded, so the file's pixel size is read without loading its
        // pixels.
        Bitmap expected = activity.getResizedBitmap(
                Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888),
                frame.getWidth(), frame.getHeight() / 2);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        assertEquals(expected.getWidth(), bounds.outWidth);
        assertEquals(expected.getHeight(), bounds.outHeight);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Image Saved", shadowOf(alert).getTitle().toString());
        alert.dismiss();
        // A second save must find the frame's drawing cache still usable, not recycled by the
        // first save.
        activity.findViewById(R.id.save).performClick();
        assertFalse(frame.getDrawingCache().isRecycled());
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filename)).setText("again");
        dialog.findViewById(R.id.save).performClick();
        saved = new File(saved.getParentFile(), "again.png");
        assertTrue(saved.length() > 0);
        alert = ShadowAlertDialog.getLatestAlertDialog();
        // The saved alert's positive button opens ImageViewer with the file path and name, and
        // finishes the editor.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(saved.getPath(), viewer.getStringExtra("image"));
        assertEquals("again.png", viewer.getStringExtra("name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveThatCannotWriteSaysSoAndOffersNoViewer() throws Exception {
        // A plain file named WaterMarkApp blocks creating a folder of that name, so the write must
        // fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "WaterMarkApp").createNewFile());
        Dialog dialog = openSaveDialog();
        ((EditText) dialog.findViewById(R.id.filename)).setText("mark");
        dialog.findViewById(R.id.save).performClick();
        // A failed write shows a toast instead of the saved alert, so no viewer is offered.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensMainActivityAndCloses() {
        // Back starts MainActivity explicitly and finishes the editor.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resizedBitmapFitsTheLargerSideAndKeepsTheRatio() {
        // The result keeps the ratio and fits inside the box: 1000x500 into 600x400 scales by 0.6
        // to 600x300, and 500x1000 scales by 0.4 to 200x400.
        Bitmap fitted = activity.getResizedBitmap(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), 600, 400);
        assertEquals(600, fitted.getWidth());
        assertEquals(300, fitted.getHeight());

        fitted = activity.getResizedBitmap(Bitmap.createBitmap(500, 1000, Bitmap.Config.ARGB_8888), 600, 400);
        assertEquals(200, fitted.getWidth());
        assertEquals(400, fitted.getHeight());
    }
}
