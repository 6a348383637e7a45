/*
 * Exercises the common helpers with data built in a temporary folder: JSON and XML conversion,
 * XPath, zip archives, image conversion, PDF signing with a stamp image, text and picture
 * watermarks, and WebOffice request and response frames. Each test checks the normal result and
 * how failure shows, whether as null, an empty string or an exception.
 */
package com.welmerex.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.welmerex.common.suport.image.ImageConvert;
import com.welmerex.common.suport.signature.FileSignatureBean;
import com.welmerex.common.suport.signature.FileSignatureResult;
import com.welmerex.common.suport.watermark.AddWaterMarkBean;
import com.welmerex.common.suport.weboffice.WebOfficeReq;
import com.welmerex.common.suport.weboffice.WebOfficeRsp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.dom4j.DocumentHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Public static nested bean with a no-arg constructor, for the JSON round trip.
	 */
	public static class Item {
		private String name;
		private int count;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}

	@Test
	public void json() {
		Item item = new Item();
		item.setName("笔");
		item.setCount(3);
		String json = JsonUtil.object2Json(item);
		Item back = (Item) JsonUtil.json2Object(json, Item.class);
		assertEquals("笔", back.getName());
		assertEquals(3, back.getCount());
		// Malformed JSON gives null rather than an exception.
		assertNull(JsonUtil.json2Object("{not json", Item.class));
		// Objects become children of a jsondata root, leading spaces are ignored, and each item of
		// an array becomes its own array element.
		assertEquals("<jsondata><a>1</a></jsondata>", JsonUtil.json2xml(" {\"a\":1}"));
		assertEquals("<jsondata><array>1</array><array>2</array></jsondata>", JsonUtil.json2xml("[1,2]"));
		// Quotes are backslash-escaped and a newline becomes the two characters \n.
		assertEquals("say \\\"hi\\\"\\n", JsonUtil.escapeJSON("say \"hi\"\n"));
	}

	@Test
	public void xpathWithAndWithoutXslt() throws Exception {
		org.dom4j.Document doc = DocumentHelper.parseText("<order><item n='a'>2</item><item n='b'>5</item></order>");
		assertEquals("5", XpathUtil.xpath("/order/item[@n='b']", doc));
		// Results come back as strings: the sum of 2 and 5 gives 7, and upper-case shows 2.0
		// functions work.
		assertEquals("7", XpathUtil.xpath("sum(/order/item)", doc));
		assertEquals("A", XpathUtil.xpath("upper-case(/order/item[1]/@n)", doc));
		assertEquals("<item n=\"a\">2</item>", XpathUtil.copyOfNodeAsStr("/order/item[1]", doc));
		// A path that matches nothing gives an empty string.
		assertEquals("", XpathUtil.copyOfNodeAsStr("/order/none", doc));
	}

	/**
	 * Folder with a.txt at the top and b.txt in sub/.
	 */
	private File folder(String name) throws Exception {
		File dir = tmp.newFolder(name);
		Files.write(new File(dir, "a.txt").toPath(), "A".getBytes(StandardCharsets.UTF_8));
		new File(dir, "sub").mkdirs();
		Files.write(new File(dir, "sub/b.txt").toPath(), "B".getBytes(StandardCharsets.UTF_8));
		return dir;
	}

	@Test
	public void zip() throws Exception {
		File src = folder("src");
		String zip = tmp.getRoot() + "/out/src.zip";
		new File(zip).getParentFile().mkdirs();
		// Entry names are relative to the zipped folder, as sub/b.txt shows.
		ZipUtil.zipFile(src.getPath(), zip, false, "UTF-8");
		assertArrayEquals("B".getBytes(StandardCharsets.UTF_8), ZipUtil.getFile(zip, "sub/b.txt", "UTF-8"));
		assertArrayEquals("A".getBytes(StandardCharsets.UTF_8), ZipUtil.getFileByFileName(zip, "a.txt", "UTF-8"));

		File extra = tmp.newFile("c.txt");
		Files.write(extra.toPath(), "C".getBytes(StandardCharsets.UTF_8));
		// Adds a file under a chosen entry name to an existing archive; unzipping must produce it
		// beside the first entries.
		ZipUtil.addFileToZip(zip, extra.getPath(), "added/c.txt", "UTF-8");
		File target = tmp.newFolder("unzipped");
		ZipUtil.unZip(zip, target.getPath(), "UTF-8");
		assertEquals("B", new String(Files.readAllBytes(new File(target, "sub/b.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("C", new String(Files.readAllBytes(new File(target, "added/c.txt").toPath()), StandardCharsets.UTF_8));
		try {
			// Adding to a missing archive must throw IOException.
			ZipUtil.addFileToZip(tmp.getRoot() + "/out/none.zip", extra.getPath(), "added/c.txt", "UTF-8");
			fail("adding to an archive that does not exist");
		} catch (java.io.IOException e) {
			// the caller learns that nothing was added
		}

		// An entry named ../escaped.txt points outside the target folder; unZip must fail and
		// leave no file one level up.
		File evil = tmp.newFile("evil.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil))) {
			out.putNextEntry(new ZipEntry("../escaped.txt"));
			out.write(1);
		}
		try {
			ZipUtil.unZip(evil.getPath(), tmp.newFolder("safe").getPath(), null);
			fail();
		} catch (Exception e) {
			assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
		}
	}

	/**
	 * Solid-colour image written in the format named by the file's extension.
	 */
	private File image(String name, int w, int h, Color color) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		File f = new File(tmp.getRoot(), name);
		ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), f);
		return f;
	}

	@Test
	public void imageToPng() throws Exception {
		File jpg = image("photo.jpg", 80, 40, Color.BLUE);
		String png = tmp.getRoot() + "/photo.png";
		ImageConvert.transformImage(jpg.getPath(), png);
		BufferedImage same = ImageIO.read(new File(png));
		// Without sizes the width stays 80.
		assertEquals(80, same.getWidth());
		String small = tmp.getRoot() + "/small.png";
		// Width 20 with height 0 keeps the height at 40, so 0 leaves that side unchanged instead
		// of keeping the ratio; converting a file onto itself also works.
		ImageConvert.transformImage(jpg.getPath(), small, 20, 0);
		BufferedImage scaled = ImageIO.read(new File(small));
		assertEquals(20, scaled.getWidth());
		assertEquals(40, scaled.getHeight());
		ImageConvert.transformImage(small, small, 10, 0);
		assertEquals(10, ImageIO.read(new File(small)).getWidth());
	}

	@Test
	public void signaturePdfAndPageImage() throws Exception {
		File pdf = tmp.newFile("doc.pdf");
		// One-page PDF with one paragraph, to serve as the document to sign.
		Document document = new Document();
		PdfWriter.getInstance(document, new FileOutputStream(pdf));
		document.open();
		document.add(new Paragraph("contract"));
		document.close();
		File page = image("page.jpg", 200, 100, Color.WHITE);
		File stamp = image("stamp.png", 20, 10, Color.RED);

		FileSignatureBean bean = new FileSignatureBean();
		bean.setSignaturepdfaddr(pdf.getPath());
		bean.setSignaturepageimgaddr(page.getPath());
		bean.setSignatureimgaddr(stamp.getPath());
		// With both a PDF and a page image, the PDF keeps one page with content and the page image
		// carries the red stamp at its centre (100, 50).
		FileSignatureResult result = SignatureUtil.toSignature(bean);
		assertTrue(result.isResult());
		PdfReader reader = new PdfReader(result.getSignaturePdfPath());
		assertEquals(1, reader.getNumberOfPages());
		assertTrue(reader.getPageContent(1).length > 0);
		reader.close();
		BufferedImage stamped = ImageIO.read(new File(result.getSignatureImgPath()));
		Color centre = new Color(stamped.getRGB(100, 50));
		assertTrue(centre.getRed() > 200 && centre.getGreen() < 80);

		bean.setSignaturepdfaddr(null);
		// Without a PDF and with a stamp file that is not an image, signing must throw.
		bean.setSignatureimgaddr(tmp.newFile("stamp.txt").getPath());
		try {
			SignatureUtil.toSignature(bean);
			fail("a stamp that can't be read signs nothing");
		} catch (Exception e) {
			// the page image is not reported as signed
		}

		// With no stamp image at all, signing must throw too.
		bean.setSignatureimgaddr(null);
		try {
			SignatureUtil.toSignature(bean);
			fail();
		} catch (Exception e) {
			// the signing image is required
		}
	}

	@Test
	public void watermarkWithTextAndPicture() throws Exception {
		File dest = image("dest.png", 200, 100, Color.WHITE);
		AddWaterMarkBean text = new AddWaterMarkBean();
		text.setDestFile(dest.getPath());
		text.setDestfileExt("png");
		text.setAddingtext("机密");
		text.setAlpha("1");
		text.setPosition("center");
		// A new file path with the requested extension comes back, and the source stays where it
		// was.
		String marked = WaterMarkUtil.markImageByText(text);
		assertNotEquals(dest.getPath(), marked);
		assertTrue(marked.endsWith(".png"));
		BufferedImage withText = ImageIO.read(new File(marked));
		// Any pixel with green below 100 on the white image shows the red text was drawn.
		boolean red = false;
		for (int x = 0; x < 200 && !red; x++) {
			for (int y = 0; y < 100 && !red; y++) {
				red = new Color(withText.getRGB(x, y)).getGreen() < 100;
			}
		}
		assertTrue(red);

		AddWaterMarkBean icon = new AddWaterMarkBean();
		// The target may be a File as well as a path, and the output format jpg is set apart from
		// the source's png.
		icon.setDestFile(dest);
		icon.setDestfileExt("jpg");
		icon.setAddingImg(image("logo.png", 20, 20, Color.BLACK).getPath());
		icon.setAlpha("0.5");
		icon.setCoordinateX("10");
		icon.setCoordinateY("10");
		icon.setRadian("0.3");
		BufferedImage withIcon = ImageIO.read(new File(WaterMarkUtil.markImageByIcon(icon)));
		Color half = new Color(withIcon.getRGB(20, 20));
		// Black at alpha 0.5 over white gives a red channel near 128, with room for jpg loss and
		// the rotation; the far corner must stay white, the OR with 0x0f0f0f hiding jpg noise in
		// the low bits.
		assertTrue(half.getRed() > 90 && half.getRed() < 170);
		assertEquals(Color.WHITE.getRGB(), withIcon.getRGB(190, 90) | 0x0f0f0f);
	}

	@Test
	public void webOfficeFrames() throws Exception {
		WebOfficeReq req = new WebOfficeReq();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("OPTION", "LOADFILE");
		params.put("FILENAME", "合同.doc");
		req.setReqParams(params);
		byte[] frame = WebOfficeUtil.generateWebOfficeReqEntity(req);
		// The request frame starts with the version text DBSTEP V3.0, read as GBK.
		assertTrue(new String(frame, 0, 16, "GBK").startsWith("DBSTEP V3.0"));

		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
			zip.putNextEntry(new ZipEntry("doc"));
			zip.write("0123456789ABCDEFthe document".getBytes(StandardCharsets.UTF_8));
		}
		req.setWebOfficeMsgFile(zipped.toByteArray());
		req.setUnzipAttachment(true);
		// The request frame is parsed as a response and gives back the same parameters; with
		// unzipping on, the attachment is the text of the zip's single entry after its first 16
		// bytes.
		WebOfficeRsp rsp = WebOfficeUtil.parseWebOfficeRspBody(req, WebOfficeUtil.generateWebOfficeReqEntity(req));
		assertEquals("LOADFILE", rsp.getRspParamMap().get("OPTION"));
		assertEquals("合同.doc", rsp.getRspParamMap().get("FILENAME"));
		assertEquals("the document", new String(rsp.getAttachmentBody(), StandardCharsets.UTF_8));
		// Four space-padded 16-character header fields followed by the text, which the parser
		// returns as the error message.
		byte[] errorFrame = (String.format("%-16s%-16s%-16s%-16s", "DBSTEP V3.0", "0", "5", "0") + "oops!").getBytes(StandardCharsets.US_ASCII);
		assertEquals("oops!", WebOfficeUtil.parseWebOfficeRspBody(new WebOfficeReq(), errorFrame).getErrorMessage());

		req.setWebOfficeMsgFile("xyzbody".getBytes(StandardCharsets.UTF_8));
		req.setUnzipAttachment(false);
		// Without unzipping, cutByte 3 drops the first three bytes, so xyzbody gives body.
		req.setCutByte(3);
		assertEquals("body", new String(WebOfficeUtil.parseWebOfficeRspBody(req, WebOfficeUtil.generateWebOfficeReqEntity(req)).getAttachmentBody(), StandardCharsets.UTF_8));
	}
}
