/*
 * Caches SWT fonts, colors and generated or loaded images, so a repeated request returns the same
 * undisposed resource. Fonts and colors sit in two static maps keyed by the toString of their
 * FontData or RGB. Images go into the activator's ImageRegistry under a key made of a per-kind
 * prefix and the request's arguments. Each getter returns a live cached entry, drops a disposed
 * one, then builds a fresh resource and stores it; the thumbnail getters decode files with
 * ImageLoader and scale them with a GC.
 */
package com.dramebex.mvctools.utils;

import com.dramebex.mvctools.MvcActivator;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * 资源管理器
 */
public class MvcResourceManager {
	/**
	 * Font cache keyed by FontData.toString, so calls with the same name, height and style share
	 * one Font; a disposed entry is overwritten rather than removed.
	 */
	private static Map<String, Font> fontMap = new HashMap<String, Font>();
	/**
	 * Color cache keyed by RGB.toString, so getColor(192, 192, 192) and getColor(new RGB(192, 192,
	 * 192)) share one entry.
	 */
	private static Map<String, Color> colorMap = new HashMap<String, Color>();

	/**
	 * The prefixes keep image kinds apart in the shared registry: one path can be cached as
	 * Absolute:, as System: and once per thumbnail size without collisions. The arrow prefix is
	 * the whole key.
	 */
	private final static String IMAGE_KEY_PREF_WEB = "Web:";
	private final static String IMAGE_KEY_PREF_SOLIDCOLOR = "SolidColor:";
	private final static String IMAGE_KEY_PREF_ARROW = "Arrow";
	private final static String IMAGE_KEY_PREF_ABSOLUTE = "Absolute:";
	private final static String IMAGE_KEY_PREF_SYSTEM = "System:";
	private final static String IMAGE_KEY_PREF_THUMBNAIL = "Thumbnail:";
	private final static String IMAGE_KEY_PREF_SCALEDTHUMBNAIL = "ScaledThumbnail:";
	private final static String IMAGE_KEY_PREF_FIXHEIGHTSCALEDTHUMBNAIL = "FixHeightScaledThumbnail:";
	private final static String IMAGE_KEY_PREF_FIXWIDTHSCALEDTHUMBNAIL = "FixWidthScaledThumbnail:";

	/**
	 * 获取字体
	 */
	public static Font getFont(String name, int height, int style) {
		FontData fd = new FontData(name, height, style);
		String key = fd.toString();

		Font font = null;
		// A disposed font is not returned; the code falls through, creates a new one and replaces
		// the stale map entry.
		if (fontMap.containsKey(key)) {
			font = fontMap.get(key);
			if (!font.isDisposed()) {
				return font;
			}
		}

		font = new Font(Display.getDefault(), fd);
		fontMap.put(key, font);

		return font;
	}

	/**
	 * 获取颜色Color
	 */
	public static Color getColor(int red, int green, int blue) {
		return getColor(new RGB(red, green, blue));
	}

	/**
	 * 获取颜色Color
	 */
	public static Color getColor(RGB rgb) {
		Color color = null;

		String key = rgb.toString();
		if (colorMap.containsKey(key)) {
			color = colorMap.get(key);
			if (!color.isDisposed()) {
				return color;
			}
		}

		color = new Color(Display.getDefault(), rgb);
		colorMap.put(key, color);

		return color;
	}

	/**
	 * 获取插件Image
	 */
	public static Image getPluginImage(AbstractUIPlugin plugin, String path) {
		return ResManager.getPluginImage(plugin, path);
	}

	/**
	 * 获取网络图片
	 */
	public static Image getWebImage(String path) {

		URL url = null;
		try {
			url = new URL(path);
		} catch (MalformedURLException e) {
			LogUtil.exceptionLog(e);
		}

		String key = IMAGE_KEY_PREF_WEB + path;
		ImageRegistry reg = MvcActivator.getDefault().getImageRegistry();

		// Lookup pattern shared by the image getters: a live image is returned as is, otherwise
		// the key is removed first, because ImageRegistry.put rejects a key that is already in
		// use.
		Image image = reg.get(key);
		if (image != null && !image.isDisposed()) {
			return image;
		} else {
			reg.remove(key);
		}

		// Only the descriptor is stored here; the registry creates the Image on the following get.
		reg.put(key, ImageDescriptor.createFromURL(url));
		return reg.get(key);

	}

	/**
	 * 获取纯色的图像
	 */
	public static Image getSolidColorImage(String colorName) {

		final String key = IMAGE_KEY_PREF_SOLIDCOLOR + colorName;
		ImageRegistry reg = MvcActivator.getDefault().getImageRegistry();

		Image image = reg.get(key);
		if (image != null && !image.isDisposed()) {
			return image;
		} else {
			reg.remove(key);
		}

		// An unknown name or a format placeholder returns null before any Image is allocated, so
		// nothing is cached for it.
		Color background = getSolidColor(colorName);
		if (background == null) {
			return null;
		}

		// For the 16x16 swatch, fillRectangle with 15 and 15 paints pixels 0 to 14, and
		// drawRectangle with the same values outlines pixels 0 to 15, so the border takes the last
		// row and column and frames the fill.
		final int width = 16;
		final int height = 16;
		image = new Image(Display.getDefault(), width, height);

		GC canvas = new GC(image);
		canvas.setBackground(background);
		canvas.fillRectangle(0, 0, width - 1, height - 1);
		// Each GC is disposed right after its pass; the border is drawn through a second GC on the
		// same image.
		canvas.dispose();

		GC canvasBorder = new GC(image);
		canvasBorder.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_WIDGET_BORDER));
		canvasBorder.drawRectangle(0, 0, width - 1, height - 1);
		canvasBorder.dispose();

		reg.put(key, image);
		return reg.get(key);
	}

	/**
	 * Maps a fixed set of names to colors: most come from the Display's system colors, which stay
	 * out of colorMap, and silver is 0xC0 gray from the color cache. Any other text goes through
	 * MvcCommonUtil.toRGB, and the result is null when that returns null.
	 */
	private static Color getSolidColor(String colorName) {

		Color color = null;
		if ("black".equals(colorName)) {
			color = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
		} else if ("silver".equals(colorName)) {
			color = getColor(0xC0, 0xC0, 0xC0);
		} else if ("gray".equals(colorName)) {
			color = Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);
		} else if ("white".equals(colorName)) {
			color = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
		} else if ("red".equals(colorName)) {
			color = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
		} else if ("green".equals(colorName)) {
			color = Display.getCurrent().getSystemColor(SWT.COLOR_GREEN);
		} else if ("blue".equals(colorName)) {
			color = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
		} else if ("yellow".equals(colorName)) {
			color = Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);
		} else if ("#RRGGBB".equals(colorName) || "rgb(R,G,B)".equals(colorName)) {
			// 格式占位文本，不对应任何颜色
		} else {

			RGB rgb = MvcCommonUtil.toRGB(colorName);
			if (rgb != null) {
				color = getColor(rgb);
			}
		}

		return color;
	}

	/**
	 * 获取箭头
	 */
	public static Image getArrowImage() {

		// The key takes no argument, so exactly one arrow image is cached.
		final String key = IMAGE_KEY_PREF_ARROW;
		ImageRegistry reg = MvcActivator.getDefault().getImageRegistry();

		Image image = reg.get(key);
		if (image != null && !image.isDisposed()) {
			return image;
		} else {
			reg.remove(key);
		}

		final Display display = Display.getDefault();
		final int width = 8;
		final int height = 10;

		image = new Image(display, width, height);
		GC canvas = new GC(image);
		canvas.setAntialias(SWT.ON);
		// The points (0,0), (5,5) and (0,10) form a right-pointing triangle 5 pixels wide and 10
		// tall inside the 8x10 image.
		final int[] triangle = new int[] { 0, 0, 5, 5, 0, 10 };
		canvas.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BORDER));
		canvas.fillPolygon(triangle);
		canvas.dispose();

		reg.put(key, image);
		return reg.get(key);
	}

	/**
	 * 获取指定的绝对路径的图片
	 */
	public static Image getAbsoluteImage(String path) {
		return getAbsoluteImage(path, true);
	}

	/**
	 * 获取指定的绝对路径的图片
	 */
	public static Image getAbsoluteImage(String path, boolean cache) {
		// With cache false, a live entry is disposed and the file is read again, so callers
		// holding the old Image must stop using it.
		final String key = IMAGE_KEY_PREF_ABSOLUTE + path;
		ImageRegistry reg = MvcActivator.getDefault().getImageRegistry();

		Image image = reg.get(key);
		if (image != null && !image.isDisposed()) {
			if (cache) {
				return image;
			} else {
				image.dispose();
			}
		}
		// The key is removed on every path that did not return, including when nothing was cached,
		// so the put below never meets an existing key.
		reg.remove(key);

		try {
			// createImage reads the file immediately; if the URL cannot be built, nothing is put
			// and the final get returns null.
			image = ImageDescriptor.createFromURL(new File(path).toURI().toURL())
					.createImage();
			reg.put(key, image);
		} catch (MalformedURLException e) {
			LogUtil.exceptionLog(e);
		}

		return reg.get(key);
	}

	/**
	 * 获取工具栏显示的系统图标
	 */
	public static Image getSystemImageInToolBar(String filePath) {
		// The two wrappers differ only in the color that replaces zero-valued pixels of the icon:
		// one value for toolbar use, 0xffffff for preference pages.
		return getSystemImage(filePath, 0xece9d8);
	}

	public static Image getSystemImageInPreference(String filePath) {
		return getSystemImage(filePath, 0xffffff);
	}

	@SuppressWarnings("restriction")
	public static Image getSystemImage(String path, int color) {

		final String key = IMAGE_KEY_PREF_SYSTEM + path;
		ImageRegistry reg = MvcActivator.getDefault().getImageRegistry();

		Image image = reg.get(key);
		if (image != null && !image.isDisposed()) {
			return image;
		} else {
			reg.remove(key);
		}

		// A null path or a missing file leaves the key removed, so the method returns null.
		if (path != null) {
			File file = new File(path);
			if (file != null && file.exists()) {
				// The casts here and below require the Swing file-system icon to be an ImageIcon
				// backed by an int-packed BufferedImage.
				ImageIcon systemIcon = (ImageIcon) FileSystemView
						.getFileSystemView().getSystemIcon(file);
				java.awt.Image awtImage = systemIcon.getImage();
				int width = awtImage.getWidth(null);
				int height = awtImage.getHeight(null);

				BufferedImage bufferedImage = (BufferedImage) systemIcon
						.getImage();
				// BufferedImage.getData returns a copy of the raster, so editing this array
				// changes only the pixels handed to SWT, not the Swing icon.
				int[] data = ((DataBufferInt) bufferedImage.getData()
						.getDataBuffer()).getData();
				for (int i = 0; i < data.length; i++) {
					// Only a pixel whose packed int is exactly 0 is recolored; with 0xffffff such
					// a pixel becomes white, so it blends with the chosen background.
					if (data[i] == 0x000000) {
						data[i] = color;
					}
				}

				// 获取一个24位RGB颜色模型，每个24位像素数据通过8位的位掩码得到。
				ImageData imageData = new ImageData(width, height, 24,
						new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
				// The palette masks read only the low three bytes of each int, so any alpha byte
				// in the data is ignored.
				imageData.setPixels(0, 0, data.length, data, 0);

				image = new Image(Display.getDefault(), imageData);
				reg.put(key, image);
			}
		}
		return reg.get(key);
	}

	/**
	 * 获取固定宽高的缩略图
	 */
	public static Image getThumbnail(String path, int width, int height) {
		return getThumbnail(path, width, height, true);
	}

	/**
	 * 获取固定宽高的缩略图
	 */
	public static Image getThumbnail(String path, final int width,
			final int height, boolean cache) {

		// The width follows the path with no separator: path a.png at 64 by 48 gives the key
		// Thumbnail:a.png64x48.
		final String key = IMAGE_KEY_PREF_THUMBNAIL + path + width + "x"
				+ height;
		ImageRegistry reg = MvcActivator.getDefault().getImageRegistry();

		Image image = reg.get(key);
		if (image != null && !image.isDisposed()) {
			if (cache) {
				return image;
			} else {
				image.dispose();
			}
		}
		reg.remove(key);

		final ImageLoader loader = new ImageLoader();
		Image src = null;
		// Only an image decoded here is disposed after drawing: no_image.jpg stays with the plugin.
		boolean decoded = false;
		// A missing file falls back to the plugin's no_image.jpg, scaled to the requested size and
		// cached under this path's key.
		if (new File(path).exists()) {
			loader.load(path);

			// Only the first frame of the loaded file is used.
			src = new Image(null, loader.data[0]);
			decoded = true;
		} else {
			src = ResManager.getPluginImage(MvcActivator.getDefault(),
					"icons/no_image.jpg");
		}
		int srcWidth = src.getImageData().width;
		int srcHeight = src.getImageData().height;
		// The result is stretched to exactly width by height, whatever the source's aspect ratio.
		image = new Image(null, width, height);
		final GC gc = new GC(image);
		gc.setAdvanced(true);
		gc.drawImage(src, 0, 0, srcWidth, srcHeight, 0, 0, width, height);
		gc.dispose();
		if (decoded) {
			src.dispose();
		}
		reg.put(key, image);
		return reg.get(key);
	}

	/**
	 * 获取宽高按一定比例计算之后的缩略图
	 */
	public static Image getScaledThumbnail(String path, double scale) {

		// The double is appended as Java prints it: scale 0.5 on a.png gives
		// ScaledThumbnail:a.png0.5.
		final String key = IMAGE_KEY_PREF_SCALEDTHUMBNAIL + path + scale;
		ImageRegistry reg = MvcActivator.getDefault().getImageRegistry();

		Image image = reg.get(key);
		if (image != null && !image.isDisposed()) {
			return image;
		} else {
			reg.remove(key);
		}

		final ImageLoader loader = new ImageLoader();
		loader.load(path);

		Image src = new Image(null, loader.data[0]);
		final int srcWidth = src.getImageData().width;
		final int srcHeight = src.getImageData().height;
		// The casts truncate: a 301x201 source at scale 0.5 becomes 150x100.
		final int width = (int) (srcWidth * scale);
		final int height = (int) (srcHeight * scale);

		image = new Image(null, width, height);
		final GC gc = new GC(image);
		gc.setAdvanced(true);
		gc.drawImage(src, 0, 0, srcWidth, srcHeight, 0, 0, width, height);
		gc.dispose();
		// This method and the two below always decode the file, dispose the decoded source after
		// drawing, and have no fallback image for a missing path.
		src.dispose();

		reg.put(key, image);
		return reg.get(key);
	}

	/**
	 * 获取固定高度时宽度的缩略图
	 */
	public static Image getFixHeightScaledThumbnail(String path, int fixHeight) {

		final String key = IMAGE_KEY_PREF_FIXHEIGHTSCALEDTHUMBNAIL + path
				+ fixHeight;
		ImageRegistry reg = MvcActivator.getDefault().getImageRegistry();

		Image image = reg.get(key);
		if (image != null && !image.isDisposed()) {
			return image;
		} else {
			reg.remove(key);
		}

		final ImageLoader loader = new ImageLoader();
		loader.load(path);

		Image src = new Image(null, loader.data[0]);
		final int srcWidth = src.getImageData().width;
		final int srcHeight = src.getImageData().height;
		// Integer arithmetic keeps the aspect ratio and truncates, multiplying before dividing: a
		// 400x300 source at fixHeight 100 gives width 400 * 100 / 300 = 133.
		final int width = srcWidth * fixHeight / srcHeight;
		final int height = fixHeight;

		image = new Image(null, width, height);
		final GC gc = new GC(image);
		gc.setAdvanced(true);
		gc.drawImage(src, 0, 0, srcWidth, srcHeight, 0, 0, width, height);
		gc.dispose();
		src.dispose();

		reg.put(key, image);
		return reg.get(key);
	}

	/**
	 * 获取固定宽度时高度的缩略图
	 */
	public static Image getFixWidthScaledThumbnail(String path, int fixWidth) {

		final String key = IMAGE_KEY_PREF_FIXWIDTHSCALEDTHUMBNAIL + path
				+ fixWidth;
		ImageRegistry reg = MvcActivator.getDefault().getImageRegistry();

		Image image = reg.get(key);
		if (image != null && !image.isDisposed()) {
			return image;
		} else {
			reg.remove(key);
		}

		final ImageLoader loader = new ImageLoader();
		loader.load(path);

		Image src = new Image(null, loader.data[0]);
		final int srcWidth = src.getImageData().width;
		final int srcHeight = src.getImageData().height;
		// Height follows the source ratio with truncation: a 400x300 source at fixWidth 150 gives
		// 300 * 150 / 400 = 112.
		final int height = srcHeight * fixWidth / srcWidth;
		final int width = fixWidth;

		image = new Image(null, width, height);
		final GC gc = new GC(image);
		gc.setAdvanced(true);
		gc.drawImage(src, 0, 0, srcWidth, srcHeight, 0, 0, width, height);
		gc.dispose();
		src.dispose();

		reg.put(key, image);
		return reg.get(key);
	}

}
