/*
 * Supplies TileView tiles for a Slide by asking the resize service only for the region under each
 * tile. getBitmap converts the tile's scaled bounds into slide pixels and clips them to the slide.
 * It then builds a region-and-size URL and downloads it through Glide to a file. Finally it
 * decodes the file and pads edge tiles to the full tile size. The Glide call blocks, so this runs
 * off the main thread.
 */
package com.alravik.bonnie.minimogrify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.models.cards.Slide;
import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.tiles.Tile;

import image.resize.url.ImageUrlBuilder;
import image.resize.url.Region;
import image.resize.url.Size;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class SlideBitmapProvider implements BitmapProvider {
	private final Slide slide;

	public SlideBitmapProvider(Slide slide) {
		this.slide = slide;
	}

	@Override
	public Bitmap getBitmap(Tile tile, Context context) {
		// Tile positions are in scaled pixels, and dividing by the detail-level scale gives slide
		// pixels. Example: at scale 0.5, a tile left of 512 means slide x 1024.
		float scale = tile.getDetailLevel().getScale();

		int tileTop = (int) (tile.getTop() / scale);
		int tileLeft = (int) (tile.getLeft() / scale);

		// A tile that starts past the slide's edge has nothing to show.
		if( tileTop > slide.height || tileLeft > slide.width ) // out of bounds
		{
			return null;
		}

		// get the last slices, whatever they may be
		int tileRight = (int) Math.min( tileLeft + tile.getWidth() / scale, slide.width);
		int tileBottom = (int) Math.min( tileTop + tile.getHeight() / scale, slide.height);

		// the raw number
		int expectedTileWidth = tileRight - tileLeft;
		int expectedTileHeight = tileBottom - tileTop;

		// This converts back to screen pixels: 176 × 0.5 = 88, so the service returns an image
		// narrower than the 256-px tile.
		int tileWidth = Math.round(expectedTileWidth * scale);
		int tileHeight = Math.round(expectedTileHeight * scale);

		Size tileSize = new Size(tileWidth, tileHeight);
		Region tileRegion = new Region(tileTop, tileRight, tileBottom, tileLeft);
		String slugUrl = ImageUrlBuilder.build(slide.crops.image_full, tileRegion, tileSize, 60);

		File file;
		Bitmap bitmap;

		FileInputStream resourceStream = null;
		try
		{
			// downloadOnly fetches into Glide's disk cache, and get() waits until the file exists.
			file = Glide.with( context )
					.load( slugUrl )
					.downloadOnly( tileWidth, tileHeight )
					.get(); // blocks and loads on the current thread

			resourceStream = new FileInputStream(file);

			bitmap = BitmapFactory.decodeStream(resourceStream);

			// A clipped edge tile is drawn at the top-left of a blank bitmap of full tile size, so
			// the result matches the tile's dimensions. A null decode is passed through unchanged.
			if( bitmap != null && ( tileWidth != tile.getWidth() || tileHeight != tile.getHeight() ) )
			{
				Bitmap displayedBitmap = Bitmap.createBitmap( tile.getWidth(), tile.getHeight(), bitmap.getConfig() );
				Canvas canvas = new Canvas( displayedBitmap );
				canvas.drawBitmap( bitmap, 0, 0, null );
				bitmap = displayedBitmap;
			}
		}
		catch( InterruptedException | FileNotFoundException | ExecutionException e )
		{
			// When the download or the file open fails, the tile gets null.
			Log.e( "SlideBitmapProvider", "Error loading full: " + slide.crops.image_full + " | " + slugUrl, e);

			// if loading failed, return null
			bitmap = null;
		} finally
		{
			// The stream is closed on both the success and the failure paths.
			if (resourceStream != null) {
				try {
					resourceStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;

	}
}
