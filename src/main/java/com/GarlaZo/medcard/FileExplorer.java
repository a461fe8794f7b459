/*
 * Shows a browsable list of directory entries, filtered by ImageFileFilter, and previews a chosen
 * JPG or PNG file in a dialog. listDirectory fills the lists paths and items in the same order, so
 * a clicked list position indexes paths directly. Tapping a readable directory re-lists it;
 * tapping an image stores it in selectedFile and shows dialog 0. That dialog is built in
 * onCreateDialog, and each showing starts a ThumbnailLoadTask on selectedFile from
 * onPrepareDialog. decodeRotatedBitmap loads an image downsampled and turned upright according to
 * its EXIF orientation.
 */
package com.GarlaZo.medcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Browses the file system and previews the selected image in a dialog.
 */
public class FileExplorer extends ListActivity {

	private TextView pathView;
	private List names = null;
	private List paths = null;
	private List items = null;
	private String currentPath = "/";
	
	String selectedPath;
	String fileName;
	File selectedFile;
	ImageView previewImage;
	Dialog dialog;
	
	BitmapFactory.Options decodeOptions;

	private View.OnClickListener addClickListener=new FileExplorerConfirmListener(this);
	private View.OnClickListener cancelClickListener=new FileExplorerCancelListener(this);

	/**
	 * Replaces all three lists on each call, so old entries never carry over between directories.
	 */
	private void listDirectory(String dirPath) {
		pathView.setText("Location: " + dirPath);
		names = new ArrayList();
		paths = new ArrayList();
		items = new ArrayList();
		File dir = new File(dirPath);
		File[] files = dir.listFiles(new ImageFileFilter(this));
		// Outside the starting directory, the first two rows jump back to currentPath and up to
		// the parent, keeping paths aligned with the rows the adapter shows.
		if (!dirPath.equals(currentPath)) {
			names.add(currentPath);
			paths.add(currentPath);
			items.add(new FileItem(currentPath, 0, ""));
			names.add("../");
			paths.add(dir.getParent());
			items.add(new FileItem("../", 0, ""));
		}

		for (int i = 0; i < files.length; i++) {
			File currentFile = files[i];
			paths.add(currentFile.getPath());
			// Directories get type 0 and no path in their FileItem, while files get type 1 and
			// their absolute path.
			if (currentFile.isDirectory()) {
				names.add(currentFile.getName() + "/");
				items.add(new FileItem(currentFile.getName() + "/", 0, ""));
			} else {
				names.add(currentFile.getName());
				items.add(new FileItem(currentFile.getName(), 1, currentFile
						.getAbsolutePath()));
			}
		}

		FileListAdapter adapter = new FileListAdapter(this, R.layout.filerow,
				items);
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(adapter);

	}

	/**
	 * Returns null when the file is missing, cannot be decoded or fails to be read.
	 */
	static Bitmap decodeRotatedBitmap(File imagePath) {
		Exception exc = null;
		try {
			int angle = 0;
			Bitmap preresult = null;
			ExifInterface exif = new ExifInterface(imagePath.getPath());
			// Orientations other than the three rotations, including a missing tag (default 1),
			// leave the angle at 0.
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				angle = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				angle = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				angle = 270;
			}
			Matrix mat = new Matrix();
			mat.postRotate(angle);

			int IMAGE_MAX_SIZE = 1024;
			
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			// This first pass reads only the image dimensions without allocating pixels, and the
			// stream is then reopened for the real decode.
			boundsOptions.inJustDecodeBounds = true;

			FileInputStream stream = new FileInputStream(imagePath);
			BitmapFactory.decodeStream(stream, null, boundsOptions);
			stream.close();

			int scale = 1;
			// Doubles the sample size while both halved sides stay at least 1024. For a 4000x3000
			// image, scale 1 gives 2000 and 1500, so scale becomes 2; 4000/2/2 is 1000, so the
			// loop stops and the image decodes at 2000x1500.
			while (boundsOptions.outWidth / scale / 2 >= IMAGE_MAX_SIZE
					&& boundsOptions.outHeight / scale / 2 >= IMAGE_MAX_SIZE)
				scale *= 2;

			BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
			sampleOptions.inSampleSize = scale;
			// RGB_565 uses 2 bytes per pixel and drops alpha.
			sampleOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			stream = new FileInputStream(imagePath);
			preresult = BitmapFactory.decodeStream(stream, null, sampleOptions);
			stream.close();
			// If the decode yielded null, createBitmap throws NullPointerException, which is
			// caught, so the method falls through to return null.
			try {
				return Bitmap.createBitmap(preresult, 0, 0, preresult
						.getWidth(), preresult.getHeight(), mat, true);
			} catch (NullPointerException ex) {
				exc = ex;
			}
		} catch (FileNotFoundException ex) {
			exc = ex;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filelist);
		pathView = (TextView) findViewById(R.id.path);
		listDirectory(currentPath);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The framework calls this once per managed dialog id and keeps the result, so the
		// listeners and previewImage are set up only once.
		dialog = null;
		switch (id) {
		case 0:
			dialog = new Dialog(this, R.style.FullHeightDialog);
			dialog.setContentView(R.layout.filedialog);
			previewImage=(ImageView) dialog.findViewById(R.id.image); 
			decodeOptions=new BitmapFactory.Options();
			decodeOptions.inSampleSize=2;			
			
			Button addButton = (Button) dialog.findViewById(R.id.adddialogbutton);
	        addButton.setOnClickListener(addClickListener);			
			Button cancelButton = (Button) dialog.findViewById(R.id.canceldialogbutton);
	        cancelButton.setOnClickListener(cancelClickListener);
			
			break;

		}
		return dialog;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The position maps straight to paths because the list was built in the same order.
		File file = new File(paths.get(position).toString());
		if (file.isDirectory()) {
			if (file.canRead())
				listDirectory(paths.get(position).toString());
			else {
				new AlertDialog.Builder(this).setIcon(R.drawable.m01).setTitle(
						"[" + file.getName() + "] folder can't be read!")
						.setPositiveButton("OK",
								new DialogDismissListener(this)).show();

			}
		} else {
			selectedPath = null;
			fileName = file.getName();
			// Takes the text after the last dot, so "scan.JPG" gives "JPG". A name without a dot
			// yields the whole name.
			String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1,
					fileName.length());
			if (fileExt.equals("JPG") || fileExt.equals("jpg")
					|| fileExt.equals("png") || fileExt.equals("PNG")) {

				selectedFile = file;
				showDialog(0);
			} else {
				new AlertDialog.Builder(this, R.style.FullHeightDialog).show();			
			}
		}
	}

	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
			// Runs on every showing, so a newly selected file replaces the previous preview.
			previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			new ThumbnailLoadTask(this, previewImage).execute(new String[]{selectedFile.getAbsolutePath()});
			break;
		}
	}
}
