/*
 * Composes a watermark image over a background photo and saves the result as a PNG. onCreate opens
 * the image picker with request 2 for the background, and onActivityResult then switches
 * addWaterMark to request 1 for the watermark. The watermark view can be dragged by touch, resized
 * by seekBar and faded by opacityControl, and every change comes from the untouched
 * waterMarkBitmap. listOfItems is the undo stack of loaded views. saveFile snapshots the on_image
 * frame, checks the size the user enters, shrinks the snapshot with getResizedBitmap, writes it to
 * external storage and then offers to open ImageViewer.
 */
package com.galrafen.watermark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AddWaterMark extends Activity {
    ImageView backgroundView;
    ImageView waterMarkView;
    Button addWaterMark;
	Button saveImage;
    SeekBar seekBar;
	SeekBar opacityControl;
	Typeface customFont;
	Button  undo;

	LinearLayout top;
	/**
	 * The watermark as loaded, at full size; each seekBar change scales from this copy, so
	 * repeated resizing never compounds quality loss.
	 */
	Bitmap waterMarkBitmap ;
	int min = 0;
	/**
	 * Chooses the picker that addWaterMark opens: false asks for a background (request 2), true
	 * asks for a watermark (request 1); undoing the background sets it back to false.
	 */
	Boolean backgroundLoaded = false;

	// touch offset of the dragged watermark relative to its margins
	private int xDelta;
	private int yDelta;

	private FileOutputStream mFileOutputStream = null;

	/**
	 * Name typed in the save dialog, without the ".png" suffix; it builds the output path and is
	 * passed to ImageViewer.
	 */
	private String saveFileName;

	private FrameLayout adContainerView;
	private AdView adView;

	/**
	 * Requested output size as a percentage of the snapshot size; either one rounding below 15
	 * blocks the save.
	 */
	double percentWidth = 0 , percentHeight = 0;

	/**
	 * Views in load order, used as an undo stack; loading the watermark twice pushes waterMarkView
	 * twice, and each undo pops only one entry.
	 */
	ArrayList<View>  listOfItems = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_water_mark);
        backgroundView = findViewById(R.id.imageView);
        waterMarkView = findViewById(R.id.signature_view);
        addWaterMark = findViewById(R.id.add_watermark);
		saveImage = findViewById(R.id.save);
		// Save stays hidden until a watermark has been loaded in onActivityResult.
		saveImage.setVisibility(View.GONE);

		seekBar = findViewById(R.id.seekBar);

        customFont = Typeface.createFromAsset(getAssets(),  "fonts/KGColdCoffee.ttf");

		undo = findViewById(R.id.undo);
		opacityControl = findViewById(R.id.opc_changer);

		// A range of 0..255 lets progress/255 map directly onto a view alpha of 0..1.
		opacityControl.setMax(255);

		addWaterMark.setText("Select Background Image");

		top = findViewById(R.id.tv);
		// The control row is shown only while a watermark is loaded and is hidden again when undo
		// removes it.
		top.setVisibility(View.INVISIBLE);

		undo.setVisibility(View.GONE);

		undo.setTypeface(customFont);
		undo.setTextColor(Color.WHITE);
		addWaterMark.setTypeface(customFont);
		saveImage.setTypeface(customFont);

		addWaterMark.setTextColor(Color.WHITE);
		saveImage.setTextColor(Color.WHITE);

		adContainerView = findViewById(R.id.ad_view_container);
		adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.BannerAd_key));
		adContainerView.addView(adView);
		// loadBanner builds its own AdView and clears the container, so the AdView added just
		// above is replaced.
		loadBanner();

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 2 makes onActivityResult treat the picked image as the background.
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);


		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// Progress is the length of the watermark's longer side in pixels, and the other
				// side keeps the aspect ratio: a 400x200 bitmap at progress 300 becomes 300x150,
				// and a 200x400 one becomes 150x300. Progress 0 and 1 are ignored.
				if (i > 1 ) {
					float scale = (float) waterMarkBitmap.getWidth() / (float) waterMarkBitmap.getHeight();
					int width, height;
					if (scale > 1) width = i;
					else width = (int)(i * scale);

					if (scale > 1) height = (int)(i / scale);
					else height = i;

					waterMarkView.getLayoutParams().width = width;
					waterMarkView.getLayoutParams().height = height;
					waterMarkView.requestLayout();

					waterMarkView.buildDrawingCache();
					Bitmap output = Bitmap.createScaledBitmap(waterMarkBitmap,width,height,true);
					waterMarkView.setImageBitmap(output);

				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});



		// Starts the bar at the view's current alpha, so an alpha of 1.0 gives progress 255.
		opacityControl.setProgress((int) (waterMarkView.getAlpha() * 255));

		opacityControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// Progress 0 is skipped, so the lowest alpha is 1/255; progress 128 gives an alpha
				// of about 0.502.
				if (i > 0 && i < 256 ) {
					float alpha = (float)i/255;
					waterMarkView.setAlpha(alpha);
					Log.d("size",  waterMarkView.getAlpha() + "  and ");
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

		});



		saveImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveFile();
			}
		});


		undo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listOfItems.size()>0) {
					// Only an ImageView on top of the stack is undone; its image is cleared to
					// transparent before it is popped.
					if (listOfItems.get(listOfItems.size() - 1) instanceof ImageView) {
						ImageView lastView = (ImageView) listOfItems.get(listOfItems.size() - 1);
						lastView.setImageResource(android.R.color.transparent);

						listOfItems.remove(listOfItems.size() - 1);
						// Undoing the background returns the button to background selection and
						// hides undo; undoing the watermark hides its controls.
						if (lastView.getId() == backgroundView.getId()) {
							addWaterMark.setText("Select Background Image");
							undo.setVisibility(View.GONE);
							backgroundLoaded = false;

						} else if (lastView.getId() == waterMarkView.getId()) {
							top.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		});


		addWaterMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (backgroundLoaded) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, "Select WaterMark"), 1);

				} else {

					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, "Select  Picture"), 2);
				}

			}
		});

        waterMarkView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // The cast requires the watermark's parent to be a FrameLayout, since its position
                // is kept in these margins.
                final FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view .getLayoutParams();

                final int X = (int) motionEvent.getRawX();
                final int Y = (int) motionEvent.getRawY();
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Example: with a left margin of 100 and a touch at raw x 150, xDelta is
                        // 50; a move to raw x 220 sets the margin to 170, so the view follows the
                        // finger without jumping.
                        xDelta = X - lParams.leftMargin;
                        yDelta = Y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:

                            lParams.leftMargin = X - xDelta;
                            lParams.topMargin = Y - yDelta;
                            // Right and bottom margins are cleared so that only the left and top
                            // margins set the position.
                            lParams.rightMargin = 0;
                            lParams.bottomMargin = 0;

						waterMarkView.setLayoutParams(lParams);

	                    break;
                }

                // Consuming the DOWN event is what makes the following MOVE events arrive here.
                return true;
            }
        });



    }


	/**
	 * Converts the screen width from pixels to dp, so 1080 px at density 3 gives 360, and asks for
	 * an anchored adaptive banner of that width in the current orientation.
	 */
	public AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);
		// calculate the optimal ad width based on device size
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	public void loadBanner() {

		adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.BannerAd_key));
		adContainerView.removeAllViews();
		adContainerView.addView(adView);

		// Create an ad request. Check your logcat output for the hashed device ID to
		// get test ads on a physical device, e.g.,
		// "Use AdRequest.Builder.addTestDevice("ABCDE0123") to get test ads on this
		// device."
		AdSize adSize = getAdSize();
		// The size is set on the new AdView before the request is sent.
		adView.setAdSize(adSize);
		AdRequest adRequest =
				new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}



	/**
	 * Request 1 loads the watermark and request 2 the background; any other code, a non-OK result
	 * or a missing Uri leaves the screen unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (null != data) { // checking empty selection
				if (null != data.getData()) {
					// checking empty photo request
					Uri photoUri = data.getData();

					try {
						Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);

						// The watermark view starts at the bitmap's pixel size, centred in the
						// frame; an 800x400 image gives an 800x400 view.
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						lp.height = photo.getHeight();
						lp.width = photo.getWidth();
						lp.gravity = Gravity.CENTER;


						waterMarkView.setLayoutParams(lp);
						// Assigned before setProgress below, because a progress change fires the
						// seekBar listener, which reads waterMarkBitmap.
						waterMarkBitmap = photo;
						top.setVisibility(View.VISIBLE);

						seekBar.setMax(photo.getWidth());
						min = 150;
						// Half the width becomes the longer side, so an 800x400 watermark is shown
						// at 400x200.
						seekBar.setProgress(photo.getWidth()/2);

						// This replaces the scaled bitmap set by the listener with the full one,
						// while the view keeps the size the listener gave it.
						waterMarkView.setImageBitmap(photo);
						listOfItems.add(waterMarkView);
						saveImage.setVisibility(View.VISIBLE);


					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, "Could not load the picture", Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			if (null != data) { // checking empty selection
				if (null != data.getData()) {
					// checking empty photo request
					Uri photoUri = data.getData();

					try {
						Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
						// The background fills the frame, and the watermark is laid out on top of
						// it in the same frame.
						backgroundView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
						backgroundView.setImageBitmap(photo);

						listOfItems.add(backgroundView);
						addWaterMark.setText("Add WaterMark");
						undo.setVisibility(View.VISIBLE);

						backgroundLoaded = true;

					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, "Could not load the picture", Toast.LENGTH_LONG).show();
					}

				}
			}
		}
	}




	/**
	 * Shown after a successful write; its single button opens ImageViewer with the saved path and
	 * file name, then closes this activity.
	 */
	private void showCustomAlert(String imagePath, String name) {

	AlertDialog.Builder builder = new AlertDialog.Builder(this);

	builder.setTitle("Image Saved");
	builder.setMessage("Image saved successfully. Click View to open");

		builder.setPositiveButton("VIEW & SHARE", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			startActivity(new Intent(getApplicationContext(), ImageViewer.class).putExtra("image", imagePath).putExtra("name", name));
			finish();
		}
	});

		builder.show();
}

	 /**
	  * Builds the save dialog, fills in the current snapshot size as the default output size,
	  * checks the user's input and writes the PNG when the input passes.
	  */
	 private void saveFile() {


         final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.save_dialog);
		dialog.setTitle("Save Image..");

		final Button save = dialog.findViewById(R.id.save);
		Button cancel = dialog.findViewById(R.id.cancel);
		final EditText fileName = dialog.findViewById(R.id.filename);
		final EditText width = dialog.findViewById(R.id.width);
		final EditText height = dialog.findViewById(R.id.height);

		 Spinner spinner = dialog.findViewById(R.id.quality);


		 final FrameLayout fl = findViewById(R.id.on_image);

		save.setTypeface(customFont);
		cancel.setTypeface(customFont);

		save.setTextColor(Color.WHITE);
		cancel.setTextColor(Color.WHITE);

		fileName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

				}
			}
		});

		// Using array and ArrayAdapter class
		String[] array= getResources().getStringArray(R.array.array_sizes);

		ArrayAdapter<String> arr=new ArrayAdapter<String>(
				getApplicationContext(), android.R.layout.simple_list_item_1, array);

		// Set the ArrayAdapter to the Spinner
		spinner.setAdapter(arr);
		// The snapshot of the frame is built once when the dialog opens, and each save click reads
		// that same cache.
		fl.setDrawingCacheEnabled(true);
		fl.buildDrawingCache();

		Log.d("sizeBefore",  fl.getWidth() + "  and " + fl.getHeight());

		 // By default the fields hold the snapshot's own size, so saving them unchanged keeps the
		 // full size.
		 width.setText("" + fl.getDrawingCache().getWidth());

		 height.setText("" + fl.getDrawingCache().getHeight());


		 save.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 saveFileName = fileName.getText().toString();

				 // On any error the dialog stays open with the error shown on the field.
				 if (saveFileName.trim().equals("")) {
					 fileName.setError("Please enter file name");
				 }

				 else if (width.getText().toString().trim().equals("") ||  height.getText().toString().trim().equals(""))
				 {

					 if (width.getText().toString().trim().equals("")) {
						 width.setError("Please enter width of file");
					 }

					 if (height.getText().toString().trim().equals("")) {
						 height.setError("Please enter height of file");
					 }
				 }

				 else {
					 // Example: with a 1000x800 snapshot, a width of 100 is 10% and fails with
					 // "Minimum width = 150", while a height of 120 is 15% and passes; Math.round
					 // lets 14.5% pass.
					 percentHeight = (Double.parseDouble(height.getText().toString())/fl.getDrawingCache().getHeight())*100;
					 percentWidth = (Double.parseDouble(width.getText().toString())/fl.getDrawingCache().getWidth())*100;

					 double minimumHeight = (fl.getDrawingCache().getHeight())*(0.15);
					 double minimumWidth = (fl.getDrawingCache().getWidth())* (0.15);

					 Log.d("hy",percentHeight + "'s" + Math.round(percentWidth));

					 if (Math.round(percentHeight) < 15 || Math.round(percentWidth) < 15)
					 {
						 if (Math.round(percentWidth) < 15) {
							 width.setError("Minimum width = " + Math.round(minimumWidth));
						 }

						 if (Math.round(percentHeight) < 15) {
							 height.setError("Minimum height = " + Math.round(minimumHeight));
						 }

					 }else  {
						 dialog.dismiss();
						 int sizeWidth = Integer.parseInt(width.getText().toString());
						 int sizeHeight = Integer.parseInt(height.getText().toString());
						 Bitmap bitmap = fl.getDrawingCache();


						 // getResizedBitmap recycles its input, here the drawing cache, so the
						 // cache is dropped and the next save builds a new one.
						 Bitmap photo = getResizedBitmap(bitmap, sizeWidth, sizeHeight);
						 fl.destroyDrawingCache();

						 String imageLocation = null;

						 try {
							 // Output folder is WaterMarkApp/Custom WaterMarks under external
							 // storage, created with its parents when missing.
							 File f = new File(Environment.getExternalStorageDirectory() + File.separator + "WaterMarkApp"
									 + File.separator + "Custom WaterMarks");

							 if (!f.exists()) {
								 boolean created = f.mkdirs();
								 Log.d("bol", created + "gil");

							 }

							 // A file of the same name is truncated and overwritten.
							 imageLocation = f.getAbsoluteFile() + File.separator + saveFileName + ".png";
							 mFileOutputStream = new FileOutputStream(new File(imageLocation.trim()));

							 // PNG is lossless, so the quality value of 100 has no effect.
							 boolean written = photo.compress(Bitmap.CompressFormat.PNG, 100, mFileOutputStream);

							 mFileOutputStream.flush();
							 mFileOutputStream.close();
							 // A failed encode is turned into an IOException so it reaches the
							 // same "Image not saved" toast; the stream is already closed by then.
							 if (!written)
								 throw new IOException("PNG not written");

							 // The alert appears only once the file is written.
							 showCustomAlert(imageLocation, saveFileName + ".png");

						 } catch (FileNotFoundException e) {

							 // The dialog was dismissed before writing, so after a failure the
							 // user must press save again to retry.
							 Log.e("OnImageSigActivity", "FileNotFoundExceptionError " + e.toString());
							 Toast.makeText(AddWaterMark.this, "Image not saved", Toast.LENGTH_LONG).show();
						 } catch (IOException e) {

							 Log.e("OnImageSigActivity", "IOExceptionError " + e.toString());
							 Toast.makeText(AddWaterMark.this, "Image not saved", Toast.LENGTH_LONG).show();
						 }
					 }
				 }
				}
		});


		     cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();

				}
			});

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int screenWidth = metrics.widthPixels;

			Window window = dialog.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			// The dialog is as wide as the screen.
			wlp.width = screenWidth;

		// The dialog sits at the bottom of the screen.
		wlp.gravity = Gravity.BOTTOM;

		// this is required to disable background dimming
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);
		dialog.show();


	}

	@Override
	public void onBackPressed() {
		// Back opens MainActivity explicitly and finishes this screen, rather than returning to
		// the previous entry on the back stack.
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		finish();
	}

	/**
	 * Keeps the aspect ratio and honours only one requested side: a wide image uses reqWidth,
	 * anything else uses reqHeight. For example, 1000x800 with 500x500 gives 500x400, and 600x900
	 * with 300x300 gives 200x300. The input bitmap is recycled, so callers must not use it
	 * afterwards.
	 */
	public Bitmap getResizedBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {

		   Log.d("resize",reqWidth + "  test " + reqHeight );
		float scale = (float)bitmap.getWidth()/ (float)bitmap.getHeight();
		int previewWidth, previewHeight;
		if (scale > 1) previewHeight = (int)(reqWidth / scale);
		else previewHeight = reqHeight ;

		if (scale > 1) previewWidth = reqWidth;
		else previewWidth = (int)(reqHeight * scale) ;

		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, previewWidth, previewHeight, true);
		bitmap.recycle();
		return resizedBitmap;

	}

}
