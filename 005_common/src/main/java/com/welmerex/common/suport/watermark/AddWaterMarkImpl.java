/*
 * Both entry points follow the same path: copyOf loads the target into a fresh RGB image, place
 * picks the mark's top-left corner, prepare sets alpha and rotation on the graphics, the text or
 * icon is drawn, and write saves the result under a random name in the temp folder. The target
 * file itself is not written to. The temp folder is found once and kept in a static field, set
 * under the lock of the synchronized getTempPath.
 */
package com.welmerex.common.suport.watermark;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * 图片水印：把文字（addingtext）或图片（addingImg）以透明度alpha、旋转radian（弧度）画到destFile上。
 * 位置取coordinateX/coordinateY（左上角坐标），未给出时取position：lefttop、righttop、leftbottom、
 * rightbottom、center（默认）。结果以destfileExt格式写入临时目录，返回新文件路径。
 * destFile与addingImg为文件路径或File。
 */
public class AddWaterMarkImpl implements IAddWaterMark {

	private static final Logger Log = Logger.getLogger(AddWaterMarkImpl.class);

	/** 与图片边缘的距离 */
	private static final int MARGIN = 10;

	/**
	 * Set lazily by getTempPath and shared by all instances.
	 */
	private static String watermarktemp;

	@Override
	public String markImageByText(AddWaterMarkBean addWaterMarkBean) throws Exception {
		BufferedImage image = copyOf(addWaterMarkBean.getDestFile());
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// Font size follows the image height: 100 pixels gives 100/12 = 8, raised to the minimum
		// of 12; 600 pixels gives 50.
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, image.getHeight() / 12)));
		g.setColor(Color.RED);
		FontMetrics metrics = g.getFontMetrics();
		String text = addWaterMarkBean.getAddingtext();
		// The box is the text width by the line height; place returns its top-left, and since
		// drawString takes the baseline, the ascent is added to y.
		int[] xy = place(addWaterMarkBean, image, metrics.stringWidth(text), metrics.getHeight());
		prepare(g, addWaterMarkBean, xy, metrics.stringWidth(text), metrics.getHeight());
		g.drawString(text, xy[0], xy[1] + metrics.getAscent());
		g.dispose();
		return write(image, addWaterMarkBean.getDestfileExt());
	}

	@Override
	public String markImageByIcon(AddWaterMarkBean addWaterMarkBean) throws Exception {
		BufferedImage image = copyOf(addWaterMarkBean.getDestFile());
		Image icon = ImageIO.read(toFile(addWaterMarkBean.getAddingImg()));
		int w = icon.getWidth(null);
		int h = icon.getHeight(null);
		Graphics2D g = image.createGraphics();
		int[] xy = place(addWaterMarkBean, image, w, h);
		prepare(g, addWaterMarkBean, xy, w, h);
		g.drawImage(icon, xy[0], xy[1], w, h, null);
		g.dispose();
		return write(image, addWaterMarkBean.getDestfileExt());
	}

	private static File toFile(Object file) {
		// A File is used as is; anything else goes through String.valueOf, so a null becomes the
		// path null.
		return file instanceof File ? (File) file : new File(String.valueOf(file));
	}

	/**
	 * 目标图片的RGB副本
	 */
	private static BufferedImage copyOf(Object destFile) throws Exception {
		// ImageIO.read returns null when no reader knows the format, which is reported with the
		// file named.
		Image src = ImageIO.read(toFile(destFile));
		if (src == null) {
			throw new IllegalArgumentException("不是可读取的图片：" + destFile);
		}
		// Drawing onto a TYPE_INT_RGB copy drops the source's alpha channel, so transparent areas
		// come out black.
		BufferedImage image = new BufferedImage(src.getWidth(null), src.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(src, 0, 0, null);
		g.dispose();
		return image;
	}

	/**
	 * 水印左上角的坐标
	 */
	private static int[] place(AddWaterMarkBean bean, BufferedImage image, int w, int h) {
		// Explicit coordinates win only when both are given; they are trimmed and parsed as
		// integers, so a non-numeric value throws NumberFormatException.
		if (bean.getCoordinateX() != null && bean.getCoordinateY() != null) {
			return new int[] { Integer.parseInt(bean.getCoordinateX().trim()), Integer.parseInt(bean.getCoordinateY().trim()) };
		}
		// Position is case-insensitive, and null or an unknown name means center. Example: a
		// 200x100 image with a 40x20 mark gives rightbottom (200-40-10, 100-20-10) = (150, 70) and
		// center (80, 40).
		String position = bean.getPosition() == null ? "center" : bean.getPosition().toLowerCase();
		int left = MARGIN, right = image.getWidth() - w - MARGIN;
		int top = MARGIN, bottom = image.getHeight() - h - MARGIN;
		switch (position) {
		case "lefttop": return new int[] { left, top };
		case "righttop": return new int[] { right, top };
		case "leftbottom": return new int[] { left, bottom };
		case "rightbottom": return new int[] { right, bottom };
		default: return new int[] { (image.getWidth() - w) / 2, (image.getHeight() - h) / 2 };
		}
	}

	/**
	 * 透明度与以水印中心为轴的旋转
	 */
	private static void prepare(Graphics2D g, AddWaterMarkBean bean, int[] xy, int w, int h) {
		// Alpha defaults to opaque; AlphaComposite.getInstance rejects values outside 0 to 1 with
		// IllegalArgumentException.
		float alpha = bean.getAlpha() == null ? 1f : Float.parseFloat(bean.getAlpha().trim());
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));
		if (bean.getRadian() != null) {
			// Rotates by the given radians about the mark's centre so it turns in place; this must
			// come before the draw, as it changes the transform the draw uses.
			g.rotate(Double.parseDouble(bean.getRadian().trim()), xy[0] + w / 2.0, xy[1] + h / 2.0);
		}
	}

	private static String write(BufferedImage image, String ext) throws Exception {
		// The extension may carry a dot and any case, so .PNG becomes png, and null gives jpg;
		// ImageIO.write returns false when no writer exists for the format.
		String format = ext == null ? "jpg" : ext.replace(".", "").toLowerCase();
		File out = new File(getTempPath(), UUID.randomUUID().toString() + "." + format);
		if (!ImageIO.write(image, format, out)) {
			throw new IllegalArgumentException("不支持的图片类型：" + ext);
		}
		return out.getPath();
	}

	/**
	 * 临时目录，与签批的临时目录同在类路径根（或EXMOBI_HOME）的data下
	 */
	private static synchronized String getTempPath() {
		if (watermarktemp == null) {
			String path = AddWaterMarkImpl.class.getResource("/").toString();
			// The class-path root URL becomes a plain path: plus signs and %20 turn into spaces
			// and the file: prefix is cut.
			path = path.replace("+", " ").replace("%20", " ").substring("file:".length()).replace("\\", "/");
			String exmobihome = System.getenv("EXMOBI_HOME");
			// With the home variable set, the folder lies under its data/ms, followed by the path
			// two levels above the class-path root; otherwise under data/ at the class-path root.
			if (null != exmobihome) {
				String root = new File(path).getParentFile().getParent();
				watermarktemp = (exmobihome.endsWith("/") ? exmobihome : exmobihome + "/") + "data/ms/" + root + "/watermarktemp";
			} else {
				watermarktemp = path + "data/watermarktemp";
			}
			// mkdirs creates any missing parents and does nothing if the folder exists.
			new File(watermarktemp).mkdirs();
			Log.info("水印临时文件目录：" + watermarktemp);
		}
		return watermarktemp;
	}
}
