/*
 * Maps a file's extension to an icon and a background color for a row's icon box. getExtension
 * pulls out the lowercase text after the last dot. posarIconaIColorCorresponentAExtensio checks
 * that text against a few fixed names and then the extension lists, in order. It recolors the
 * GradientDrawable already set as the box's background and sets it back through
 * Utils.setBackgroundDrawable.
 */
package com.lornelia.foldernotes.core;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornelia.foldernotes.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class UtilsFileExtension {
	
	/**
	 *  Returns extension of file in lowercase. Returns null if no extension is found.
	 */
	public static String getExtension(File origen)
	{
		String filename = origen.getName();
		int dotPos = filename.lastIndexOf('.');
		
		// The dot must come after index 0 and before the last character. So ".bashrc" (dot at 0)
		// and "notes." (dot last) both give null, "Photo.JPG" gives "jpg", and "archive.tar.gz"
		// gives only "gz".
		if (0 < dotPos && dotPos < filename.length() - 1)
		  filename = filename.substring(dotPos + 1).toLowerCase();
		else
			filename = null;
		return filename;
	}


	/**
	 * The layout's background must already be a GradientDrawable, because every branch casts it
	 * and the cast throws ClassCastException otherwise. The extension lists below are rebuilt on
	 * every call.
	 */
	public static void posarIconaIColorCorresponentAExtensio(File fitxer, LinearLayout layout_proc_icona, ImageView mImageView, Typeface font, Context ctx) {
		
		ArrayList<String> DOCUMENT_EXTENSIONS = new ArrayList<>(
				Arrays.asList("doc", "docx", "log", "msg", "odt", "pages", "rtf", "tex", "txt", "wpd","wps"));

		ArrayList<String> DATA_EXTENSIONS = new ArrayList<>(
				Arrays.asList("csv", "dat", "gbr", "ged", "key", "keychain", "pps", "ppt","pptx", "sdf", "tar", "vcf", "xml"));

		ArrayList<String> AUDIO_EXTENSIONS = new ArrayList<>(
				Arrays.asList("aif", "iff", "m3u", "m4a", "mid", "mp3", "mpa", "ra", "wav", "wma"));

		ArrayList<String> VIDEO_EXTENSIONS = new ArrayList<>(
				Arrays.asList("3g2", "3gp", "asf", "asx", "avi", "flv", "m4v", "mov", "mp4", "mpg", "rm", "swf", "vob", "wmv"));

		ArrayList<String> IMAGE_EXTENSIONS = new ArrayList<>(
				Arrays.asList("bmp", "dds", "gif", "jpg", "png", "tga", "thm", "tif", "tiff", "yuv"));

		ArrayList<String> COMPRESS_EXTENSIONS = new ArrayList<>(
				Arrays.asList("7z", "cbr", "deb", "gz", "pkg", "rar", "rpm", "sitx", "gz", "zip", "zipx"));

		String extensio = UtilsFileExtension.getExtension(fitxer);

		// A one-character extension such as "c" passes getExtension but fails this test, so
		// nothing on the views changes for it. A null extension, meaning no extension, is skipped
		// the same way.
		if(extensio != null && extensio.length() > 1) {
			// pdf, apk and xls/xlsx are matched by name before any list is consulted. The six
			// lists share no entry, so the order of the list checks does not change which branch
			// runs.
			if (extensio != null && extensio.toLowerCase().compareTo("pdf") == 0) {
				mImageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.file_pdf_icon));
				// setColor changes the fill of the existing shape rather than building a new
				// drawable, so the shape set up in the layout keeps its other properties.
				GradientDrawable bgShape = (GradientDrawable) layout_proc_icona.getBackground();
				bgShape.setColor(ctx.getResources().getColor(R.color.material_red_500));
				Utils.setBackgroundDrawable(layout_proc_icona, bgShape);
			} else if (extensio.toLowerCase().compareTo("apk") == 0) {
				mImageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.file_apk_icon));
				GradientDrawable bgShape = (GradientDrawable) layout_proc_icona.getBackground();
				bgShape.setColor(ctx.getResources().getColor(R.color.material_teal_500));
				Utils.setBackgroundDrawable(layout_proc_icona, bgShape);
			} else if (extensio.toLowerCase().compareTo("xls") == 0 || extensio.toLowerCase().compareTo("xlsx") == 0) {
				mImageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.file_xls_icon));
				GradientDrawable bgShape = (GradientDrawable) layout_proc_icona.getBackground();
				bgShape.setColor(ctx.getResources().getColor(R.color.material_green_500));
				Utils.setBackgroundDrawable(layout_proc_icona, bgShape);
			} else if (IMAGE_EXTENSIONS.contains(extensio)) {
				mImageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.file_image_icon));
				GradientDrawable bgShape = (GradientDrawable) layout_proc_icona.getBackground();
				bgShape.setColor(ctx.getResources().getColor(R.color.material_amber_500));
				Utils.setBackgroundDrawable(layout_proc_icona, bgShape);
			} else if (COMPRESS_EXTENSIONS.contains(extensio)) {
				mImageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.file_compress_icon));
				GradientDrawable bgShape = (GradientDrawable) layout_proc_icona.getBackground();
				bgShape.setColor(ctx.getResources().getColor(R.color.material_brown_500));
				Utils.setBackgroundDrawable(layout_proc_icona, bgShape);
			} else if (DOCUMENT_EXTENSIONS.contains(extensio)) {
				mImageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.file_text_icon));
				GradientDrawable bgShape = (GradientDrawable) layout_proc_icona.getBackground();
				bgShape.setColor(ctx.getResources().getColor(R.color.material_blue_500));
				Utils.setBackgroundDrawable(layout_proc_icona, bgShape);
			} else if (DATA_EXTENSIONS.contains(extensio)) {
				mImageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.file_data_icon));
				GradientDrawable bgShape = (GradientDrawable) layout_proc_icona.getBackground();
				bgShape.setColor(ctx.getResources().getColor(R.color.material_purple_500));
				Utils.setBackgroundDrawable(layout_proc_icona, bgShape);
			} else if (AUDIO_EXTENSIONS.contains(extensio)) {
				mImageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.file_audio_icon));
				GradientDrawable bgShape = (GradientDrawable) layout_proc_icona.getBackground();
				bgShape.setColor(ctx.getResources().getColor(R.color.material_orange_500));
				Utils.setBackgroundDrawable(layout_proc_icona, bgShape);
			} else if (VIDEO_EXTENSIONS.contains(extensio)) {
				mImageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.file_video_icon));
				GradientDrawable bgShape = (GradientDrawable) layout_proc_icona.getBackground();
				// Video files get the grisNota color resource rather than one of the material
				// colors used by the other branches.
				bgShape.setColor(ctx.getResources().getColor(R.color.grisNota));
				Utils.setBackgroundDrawable(layout_proc_icona, bgShape);
			} else {
				// Unmatched extensions only recolor the box to grisIconaCarpeta. The image view
				// keeps whatever drawable it already showed, so a reused view keeps its previous
				// icon.
				GradientDrawable bgShape = (GradientDrawable) layout_proc_icona.getBackground();
				bgShape.setColor(ctx.getResources().getColor(R.color.grisIconaCarpeta));
				Utils.setBackgroundDrawable(layout_proc_icona, bgShape);
			}
		}
	}
	

}
