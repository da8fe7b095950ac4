/*
 * Builds a cropped cache of the PNG layer images behind the ColorChart shown in the selected
 * script tab. go checks that such a chart is displayed, asks for confirmation and calls processPNG
 * with the chart's layers directory. processPNG creates a "cache" subdirectory and an index.txt
 * whose first line is the number of PNG files found, then calls process once per file. process
 * trims each image to the bounding box of its pixels with nonzero alpha, saves the trimmed copy
 * under the same name in the cache directory and appends a line "name,left, top" so the copy can
 * be placed back at its original offset.
 */
import com.dralano.charts.Chart;
import com.dralano.charts.ColoringBook;
import com.dralano.entrance.JavaClient;
import com.dralano.entrance.QueryPane;
import com.dralano.entrance.Utilities;
import com.dralano.entrance.tools.EntranceExtension;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Create a cache for a ColorChart.  The cache crops away the empty (key=0) rows and
 * columns around each layer's image.
 */
public class ColorChartCacheX implements EntranceExtension
 {
	/**
	 * When true, processPNG and process print the index path, file count and crop bounds to
	 * standard output.
	 */
	private static boolean debug = false;

	public void go ( JavaClient client )
	{
		QueryPane qPane = client.getSelectedQueryPane ();
		if ( qPane == null )
		{
			Utilities.showMessage ( "GoogleEarthX", "Open a script with a ColorChart first..",	client );
		}
		else
		{
			Chart chart = qPane.getFirstChart();
			// Only the first chart of the pane is checked; any other chart type ends with a
			// message.
			if ( chart == null  || ! (chart instanceof ColoringBook ) ) {
				Utilities.showMessage ( "GoogleEarthX", "A ColorChart must be displayed.",	client );
			}
			else
			{
				ColoringBook colorbook = (ColoringBook) chart;
				String directoryPath = colorbook.getLayersDirectoryPath();

				if ( !Utilities.showYesNoDialog ( "ColorChartX",
						"Create a ColorChart cache for \""+ directoryPath + "\"?", client  ).isYes() )
					return;

				ColorChartCacheX.processPNG ( directoryPath );
			}
		}
	}

	/**
	 * Returns false for an empty path, a missing directory, a non-directory named cache, or an I/O
	 * failure on the index; otherwise true, even if some cropped images could not be saved.
	 */
	public static boolean processPNG ( String directoryPath )
	{
		if ( directoryPath == null || directoryPath.length() == 0 )
			return false;

		File directory = new File ( directoryPath );
		if ( ! directory.exists () || ! directory.isDirectory () ) {
			System.err.println("Directory \""+directory.getName()+"\" does not exist?");
			return false;
		}

		String subdirectoryName = "cache";
		String cacheDirPath = directoryPath + File.separator + subdirectoryName;
		File cacheDir = new File ( cacheDirPath );
		// An existing cache directory is reused, and files with the same names in it are
		// overwritten.
		if ( !cacheDir.exists() )
		{
			cacheDir.mkdir();
		}
		else if ( ! cacheDir.isDirectory() )
		{
			System.err.println("A file named 'cache' already exists, but it is not a directory.");
			return false;
		}

		String indexPath = cacheDirPath + File.separator + "index.txt";
		File indexFile = new File ( indexPath );
		FileWriter indexWriter = null;

		// The list is taken before the index is opened, so the count written first equals the
		// number of images handled in the loop.
		File[] list = directory.listFiles ( new PNGFilesFilter() );

		boolean status = true;
		try {
			indexWriter = new FileWriter ( indexFile );
			if ( debug ) System.out.println("indexFile = "+indexFile.getCanonicalPath());
			indexWriter.write( Integer.toString(list.length) );
			if ( debug ) System.out.println("list length = "+list.length);
			indexWriter.write ( "\n" );
			for ( File file : list ) {
				String fileName = file.getName();
				ColorChartCacheX.process ( cacheDir, indexWriter, directoryPath, fileName );
			}
			indexWriter.close ();
		} catch ( IOException e ) {
			System.err.println(e);
			status = false;
		} catch ( UncheckedIOException e ) {
			System.err.println(e.getCause());
			status = false;
		} finally {
			// Runs on every path; after a normal run the writer is already closed, and closing it
			// again has no effect.
			if ( indexWriter != null ) {
				try {
					indexWriter.close ();
				} catch ( IOException e ) {
					System.err.println(e);
				}
			}
		}
		return status;
	}

	/**
	 * Names not ending in ".png" are skipped, matching the filter; both checks are case-sensitive.
	 */
	private static void process ( File cacheDir, FileWriter indexWriter, String directoryPath, String imageName )
	{
		if ( ! imageName.endsWith(".png")  )
			return;

		System.out.println("processing "+imageName);

		String filePath = directoryPath + File.separator + imageName;
		ImageIcon icon = new ImageIcon ( filePath );
		Image image = icon.getImage();
		// Drawing into a premultiplied ARGB buffer gives every source format the same packed int
		// layout, so the top byte of each pixel is its alpha.
		BufferedImage bImage = new BufferedImage(image.getWidth(null),
				image.getHeight(null),
				BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g = bImage.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();

		int w = bImage.getWidth(null);
		int h = bImage.getHeight(null);
		int len = w * h;

		int[] pixels = new int[len];
		// pixels is row-major: the pixel at column x and row y is at index x + y*w.
		bImage.getRGB ( 0, 0, w, h, pixels, 0, w );

		// Find the top row of nonzero values in the image
		int firstRow = h-1;
		for ( int ii = 0; ii < len; ii++ )
		{
			// The mask keeps only the alpha byte, so a pixel counts as empty exactly when it is
			// fully transparent, whatever its color.
			int key = pixels[ii] & 0xFF000000;
			if ( key != 0 ) {
				// The first non-transparent index in row-major order gives the top row; with w =
				// 100, a hit at index 250 gives row 2. If every pixel is transparent, the starting
				// value h-1 stays.
				firstRow = ii/w;
				break;
			}
		}
		if (debug) System.out.println( "firstRow = "+firstRow  );

		// Find the bottom of nonzero values
		int lastRow = h-1;
		for ( int ii = len-1; ii >= 0; ii-- )
		{
			int key = pixels[ii] &  0xFF000000;
			if ( key != 0 ) {
				lastRow = 1 + ii/w;
				if ( lastRow >= h )
					lastRow = h-1;
				break;
			}
		}
		if (debug) System.out.println("lastRow = " + lastRow);

		int newH = lastRow-firstRow + 1;
		if (debug) System.out.println("newH = " + lastRow);

		// Find the first column of nonZero values
		int firstCol = w-1;
		boolean foundFirst = false;
		// Columns are scanned left to right, each from top to bottom, stopping at the first column
		// that holds any visible pixel; if none is found, firstCol and lastCol both stay w-1, so a
		// fully transparent image is cut down to its single bottom-right pixel.
		for ( int ii=0; ii<w; ii++ ) {
			for (int jj=0;jj<h;jj++) {
				int key = pixels[ii+jj*w] & 0xFF000000;
				if ( key != 0 ) {
					foundFirst = true;
					firstCol = ii;
					break;
				}
			}
			if ( foundFirst )
				break;
		}


		// Find the last column of nonzero values
		int lastCol = w-1;
		boolean foundLast = false;
		// Mirror of the scan above, moving from the right edge leftward to find the last column
		// with a visible pixel.
		for ( int ii=w-1; ii>=0; ii-- ) {
			for (int jj=0;jj<h;jj++) {
				int key = pixels[ii+jj*w] & 0xFF000000;
				if ( key != 0 ) {
					foundLast = true;
					lastCol = ii;
					break;
				}
			}
			if ( foundLast )
				break;
		}

		if (debug) System.out.println("  firstCol="+firstCol);
		if (debug) System.out.println("  lastCol="+lastCol);

		int newW = lastCol - firstCol + 1;
		if (debug) System.out.println("  newW="+newW);

		// Write left and top as column and row numbers.
		String line = imageName + "," + firstCol + ", " +firstRow + "\n";
		try {
			indexWriter.write ( line );
		} catch ( IOException e ) {
			throw new UncheckedIOException ( e );
		}

		BufferedImage newBI = new BufferedImage ( newW, newH, BufferedImage.TYPE_INT_ARGB_PRE ) ;

		g = newBI.createGraphics();
		// The end coordinates of the source rectangle are exclusive, hence lastCol+1; with
		// firstCol 10 and lastCol 19, newW is 10 and source x runs from 10 up to 20, copied one to
		// one without scaling.
		g.drawImage(bImage, 0,0,newW,newH,firstCol,firstRow,lastCol+1,lastRow+1,null);
		g.dispose();

		File outImageFile = new File ( cacheDir, imageName );
		try {
			// A failed image write is only printed, and the next file is processed as usual.
			ImageIO.write ( newBI, "png", outImageFile );
		} catch ( Exception e ) {
			System.err.println(e);
		}
	}

	@SuppressWarnings("unused")
	private static void processOLD ( File cacheDir, FileWriter indexWriter, String directoryPath, String imageName )
	{
		if ( ! imageName.endsWith(".png")  )
			return;

		System.out.println("processing "+imageName);

		String filePath = directoryPath + File.separator + imageName;
		ImageIcon icon = new ImageIcon ( filePath );
		Image image = icon.getImage();
		BufferedImage bImage = new BufferedImage(image.getWidth(null),
				image.getHeight(null),
				BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g = bImage.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();

		int w = bImage.getWidth(null);
		int h = bImage.getHeight(null);
		int len = w * h;

		int[] pixels = new int[len];
		bImage.getRGB ( 0, 0, w, h, pixels, 0, w );

		// Find the top row of nonzero values in the image
		int firstRow = h-1;
		for ( int ii = 0; ii < len; ii++ )
		{
			int key = pixels[ii] & 0xFF000000;
			if ( key != 0 ) {
				firstRow = ii/w;
				break;
			}
		}
		if (debug) System.out.println( "firstRow = "+firstRow  );

		// Find the bottom of nonzero values
		int lastRow = h-1;
		for ( int ii = len-1; ii >= 0; ii-- )
		{
			int key = pixels[ii] &  0xFF000000;
			if ( key != 0 ) {
				lastRow = 1 + ii/w;
				if ( lastRow >= h )
					lastRow = h-1;
				break;
			}
		}
		if (debug) System.out.println("lastRow = " + lastRow);

		int newH = lastRow-firstRow + 1;
		if (debug) System.out.println("newH = " + lastRow);

		// Write left and top as column and row numbers.
		String line = imageName + "," + 0 + ", " +firstRow + "\n";
		try {
			indexWriter.write ( line );
		} catch ( IOException e ) {
			System.err.println(e);
			return;
		}

		BufferedImage newBI = new BufferedImage ( w, newH, BufferedImage.TYPE_INT_ARGB_PRE ) ;

		g = newBI.createGraphics();
		g.drawImage(bImage, 0,0,w-1,newH-1,0,firstRow,w-1,lastRow,null);
		g.dispose();

		File outImageFile = new File ( cacheDir, imageName );
		try {
			ImageIO.write ( newBI, "png", outImageFile );
		} catch ( Exception e ) {
			System.err.println(e);
		}
	}

	/**
	 * Used by processPNG to choose which entries of the layers directory are counted in the index
	 * and passed to process.
	 */
	static class PNGFilesFilter implements FileFilter
	{
		public boolean accept ( File file )
		{
			String name = file.getName();
			return name.endsWith(".png");
		}

		public String getDescription()
		{
			return "PNG Files";
		}
	}
}
