/*
 * Two steps for thumbnails: createVideoThumbnail grabs and scales a frame in memory, and
 * saveBitmap writes it to disk as PNG.
 */
package com.lanvezo.app.download;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnails of downloaded videos.
 */
public class VideoThumbnailUtil {
	/**
	 * A frame of the video scaled to width x height; null when the video has none. kind is the
	 * MediaStore thumbnail kind the size was chosen for.
	 */
	public static Bitmap createVideoThumbnail(String videoPath, int width, int height, int kind) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap frame;
		try {
			retriever.setDataSource(videoPath);
			// A negative time lets the retriever pick a representative frame instead of one at a
			// set position.
			frame = retriever.getFrameAtTime(-1);
		} catch (RuntimeException e) {
			return null;
		} finally {
			// Release runs on every path, including the early return, and its own errors are
			// dropped.
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
		if (frame == null) {
			return null;
		}
		// The full frame is recycled after scaling, so only the small thumbnail stays in memory.
		return ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * Writes the bitmap as a PNG file.
	 */
	public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
		// An existing file at the path is overwritten.
		FileOutputStream out = new FileOutputStream(path);
		try {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
