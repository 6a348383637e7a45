/*
 * Stamps a signature image onto a PDF page, onto a page image, or both, and returns the paths of
 * the signed copies. processFileSignature checks the bean and copies each given source into a temp
 * directory. For a PDF, it sizes the signature from page 1 and overlays it with PdfStamper; for an
 * image, pressImage draws the signature centred on the copy. getTempPath finds the temp directory
 * and caches it per instance. A static timestamp, shared by all instances, decides when a
 * background thread sweeps old files from that directory.
 */
package com.welmerex.common.suport.signature;

import com.welmerex.common.suport.image.ImageConvert;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class FileSignatureImpl implements IFileSignature {

	private static Logger Log = Logger.getLogger(FileSignatureImpl.class);

	/**
	 * @return 签批结果,包含签批后的pdf及图片临时地址
	 * @throws Exception
	 */
	@Override
	public FileSignatureResult processFileSignature(
			FileSignatureBean fileSignatureBean) throws Exception {

		// Both source paths are trimmed and null becomes empty, so a blank path counts as not
		// given. The signature image path is only checked for null or empty and is not trimmed.
		String pdffile = fileSignatureBean.getSignaturepdfaddr();
		String pdfimg = fileSignatureBean.getSignaturepageimgaddr();
		pdffile = pdffile == null ? "" : pdffile.trim();
		pdfimg = pdfimg == null ? "" : pdfimg.trim();
		// 校验参数
		if (fileSignatureBean.getSignatureimgaddr() == null
				|| fileSignatureBean.getSignatureimgaddr().isEmpty()) {
			Log.error("用于签批的图片地址不允许为空!");
			throw new Exception("用于签批的图片地址不允许为空!");
		} else if (pdfimg.isEmpty() && pdffile.isEmpty()) {
			Log.error("没有待签批文件需要签批!");
			throw new Exception("没有待签批文件需要签批!");
		}
		// 签批处理
		// Each call names its temporary files after its own id, so calls at the same time don't
		// share them.
		String callId = UUID.randomUUID().toString();
		String editedPdfFilePath = null;
		// The source PDF is only read, to make a copy; the stamper reads that copy and writes a
		// second file, so the source stays unchanged.
		if (!pdffile.isEmpty()) {
			String tempPdfFilePath = getTempPath() + "/signaturetemp" + callId + ".pdf";
			editedPdfFilePath = getTempPath() + "/signatureedited" + callId + ".pdf";
			// 复制一份信息
			copyFile(pdffile, tempPdfFilePath);
			// 获取pdf信息
			Rectangle rectangle = getPdfRectangle(tempPdfFilePath);
			String tempSignatureImg = getTempPath() + "/tempSignature"
					+ fileSignatureBean.getPageNum() + callId + ".jpg";
			// The size always comes from page 1, whatever pageNum is. A 595.0 x 842.0 page is
			// passed on as 595 and 842 after intValue.
			Float width = rectangle.getWidth();
			Float height = rectangle.getHeight();
			ImageConvert.transformImage(fileSignatureBean.getSignatureimgaddr(),
					tempSignatureImg, width.intValue(), height.intValue());
			addImageToPdf(tempPdfFilePath, editedPdfFilePath, tempSignatureImg,
					fileSignatureBean.getPageNum());
			// 判断编辑后的pdf是否生成
			if (!new File(editedPdfFilePath).exists()) {
				throw new Exception("文档签批后pdf文件不存在");
			}
			Log.info("签批后的pdf临时存储地址：" + editedPdfFilePath);
		}
		String editedImgTempPath = null;
		if (!pdfimg.isEmpty()) {
			editedImgTempPath = getTempPath() + "/editedtemp"
					+ fileSignatureBean.getPageNum() + callId + ".jpg";
			// The page image is copied first, and pressImage then overwrites the copy in place.
			copyFile(pdfimg, editedImgTempPath);
			pressImage(fileSignatureBean.getSignatureimgaddr(), editedImgTempPath, 0, 0);
			Log.info("签批后的图片临时存储地址：" + editedImgTempPath);
		}
		// 配置返回结果信息
		FileSignatureResult result = new FileSignatureResult();
		// Reached only when every requested step succeeded. A path stays null when its input was
		// not given.
		result.setResult(true);
		result.setSignaturePdfPath(editedPdfFilePath);
		result.setSignatureImgPath(editedImgTempPath);
		return result;
	}

	/**
	 * 获取pdf文件信息
	 * 
	 * @param pdfFilePath
	 * @return
	 * @throws Exception
	 */
	private static Rectangle getPdfRectangle(String pdfFilePath)
			throws Exception {
		PdfReader reader = null;
		try {
			// Any read failure, including a missing file, is rethrown as a format error with the
			// cause attached. Errors from closing are only logged.
			reader = new PdfReader(pdfFilePath);
			// 页码从1开始
			return reader.getPageSize(1);
		} catch (Exception e) {
			throw new Exception("pdf文档格式不正确", e);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				Log.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * @param pdfFilePath
	 * @param pdfDestFilePath
	 * @param imageFilePath
	 * @param pdfFileNum
	 * @throws Exception
	 */
	private static void addImageToPdf(String pdfFilePath,
			String pdfDestFilePath, String imageFilePath, int pdfFileNum)
			throws Exception {
		PdfReader reader = null;
		PdfStamper stamper = null;

		try {
			reader = new PdfReader(pdfFilePath);

			// 页码从1开始
			Rectangle rectangle = reader.getPageSize(1);
			stamper = new PdfStamper(reader, new FileOutputStream(
					pdfDestFilePath));

			// Page 1's size is only logged here; the image is added at its own size.
			float pdfPageWidth = rectangle.getWidth();
			float pdfPageHeight = rectangle.getHeight();
			Log.info("pdfPageWidth:" + pdfPageWidth + "-----pdfPageHeight:"
					+ pdfPageHeight);
			Image addedImage = Image.getInstance(imageFilePath);
			// (0,0) is the lower-left corner of the page in PDF coordinates.
			addedImage.setAbsolutePosition(0, 0);
			// 在内容上方添加签批图片
			PdfContentByte under = stamper.getOverContent(pdfFileNum);
			under.addImage(addedImage);

		} catch (Exception e) {
			throw new Exception("文档签批处理异常", e);
		} finally {
			try {
				// The stamper is closed before the reader because closing it writes the stamped
				// PDF to the output stream.
				if (stamper != null)
					stamper.close();

				if (reader != null)
					reader.close();
			} catch (Exception e) {
				Log.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * 写图片(添加水印图片)
	 * 
	 * @param pressImg
	 *            水印图片或者印章
	 * @param targetImg
	 *            目标图片
	 * @param x
	 *            X坐标
	 * @param y
	 *            Y坐标
	 */
	public final static void pressImage(String pressImg,
			String targetImg, int x, int y) throws Exception {

		// Draws pressImg centred on targetImg and overwrites targetImg. x and y are ignored, and
		// errors are logged and thrown on.
		FileOutputStream out = null;
		java.awt.Image src = null;

		try {
			// 目标文件
			File _file = new File(targetImg);
			src = ImageIO.read(_file);
			int wideth = src.getWidth(null);
			int height = src.getHeight(null);

			// The target is redrawn at the same size onto an RGB canvas, so any alpha channel in
			// the target is dropped.
			BufferedImage image = new BufferedImage(wideth, height,
					BufferedImage.TYPE_INT_RGB);
			Graphics g = image.createGraphics();
			g.drawImage(src, 0, 0, wideth, height, null);

			File _filebiao = new File(pressImg);
			java.awt.Image src_biao = ImageIO.read(_filebiao);
			// For an 800x600 target and a 200x100 stamp, the stamp's top-left corner lands at
			// (300, 250). A stamp larger than the target gets negative offsets and is clipped.
			int wideth_biao = src_biao.getWidth(null);
			int height_biao = src_biao.getHeight(null);

			// 水印图片居中绘制
			g.drawImage(
					src_biao,
					(wideth - wideth_biao) / 2,
					(height - height_biao) / 2,
					wideth_biao, height_biao, null);

			// 水印文件结束
			g.dispose();
			// 输出文件
			String formatName = targetImg.substring(targetImg.lastIndexOf(".") + 1);
			// The format is the text after the last dot, so "page1.jpg" gives "jpg".
			ImageIO.write(image, formatName, new File(targetImg));

		} catch (Exception e) {
			// The original exception is rethrown unchanged, so the caller of processFileSignature
			// sees it as is.
			Log.error(e.getMessage(), e);
			throw e;
		} finally {
			if (src != null) {
				src.flush();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.error(e.getMessage(), e);
				}
			}
		}

	}

	public static void copyFile(String oldPath, String newPath)
			throws IOException {
		InputStream is = null;
		OutputStream os = null;
		File file = new File(newPath);
		// The destination's parent directories are created first, and an existing destination file
		// is overwritten.
		file.getParentFile().mkdirs();
		try {
			is = new BufferedInputStream(new FileInputStream(oldPath));
			os = new BufferedOutputStream(new FileOutputStream(newPath));
			// Bytes are copied in chunks of 1024 until read returns -1.
			byte[] b = new byte[1024];
			int len = 0;
			while ((len = is.read(b)) != -1) {
				os.write(b, 0, len);
			}
			os.flush();
		} finally {

			if (null != os) {
				os.close();
			}
			if (null != is) {
				is.close();
			}
		}
	}

	/**
	 * Temp directory for this instance, worked out on the first getTempPath call and reused after
	 * that.
	 */
	private String signaturetemp;
	// 上次清理临时文件的时间
	private static long lastclearfilecache = System.currentTimeMillis();

	private String getTempPath() {

		// 如果未生成过临时文件保存路径
		if (signaturetemp == null) {
			try {
				// The classpath root URL becomes a file path. For
				// "file:/srv/app/WEB-INF/classes/", cutting the prefix gives
				// "/srv/app/WEB-INF/classes/" and root is "/srv/app". Without EXMOBI_HOME, the
				// directory is that path plus "data/signaturetemp".
				String path = FileSignatureImpl.class.getResource("/").toString();
				// Both "+" and "%20" are turned into spaces, to undo the URL encoding of spaces.
				path = path.replace("+", " ").replace("%20", " ");
				path = path.substring("file:".length());
				path = path.replace("\\", "/");
				String root = new File(path).getParentFile().getParent();
				String exmobihome = System.getenv("EXMOBI_HOME");

				// When EXMOBI_HOME is set, a trailing slash is added if missing and the directory
				// is built under its data/ms folder, followed by root.
				if (null != exmobihome) {
					exmobihome = exmobihome.endsWith("/") ? exmobihome
							: exmobihome + "/";
					signaturetemp = exmobihome + "data/ms/" + root
							+ "/signaturetemp";
				} else {
					signaturetemp = path + "data/signaturetemp";
				}
				if (!new File(signaturetemp).exists()) {
					new File(signaturetemp).mkdirs();
				}
			} catch (Exception e) {
				// Errors are only logged. While the field is still null, every later call tries
				// the lookup again.
				Log.error(e.getMessage(), e);
			}
		}
		Log.info("临时文件保存目录：" + signaturetemp);

		// 删除超过一个小时的临时文件(每8小时最多清理一次)
		final String toclearpath = signaturetemp;
		// The timestamp is static and set when the class loads, so the first sweep comes at least
		// 28,800,000 ms (eight hours) later. The "l" suffix makes the product a long.
		if (System.currentTimeMillis() - lastclearfilecache > 1000 * 3600 * 8l) {
			lastclearfilecache = System.currentTimeMillis();
			// The sweep runs on its own thread so the caller does not wait. It deletes entries in
			// the top level of the directory modified more than 3,600,000 ms ago and does not go
			// into subdirectories.
			new Thread(new Runnable() {

				@Override
				public void run() {
					File file = new File(toclearpath);
					if (file.exists()) {
						File[] files = file.listFiles();
						if (null != files) {
							for (File f : files) {
								if (System.currentTimeMillis()
										- f.lastModified() > 1000 * 3600l) {
									f.delete();
								}
							}
						}
					}
				}
			}).start();
		}
		return signaturetemp;
	}

}
