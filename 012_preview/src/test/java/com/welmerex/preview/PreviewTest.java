/*
 * Runs the preview API against a local DCS server started for the class, using a 25-line text file
 * named report.doc. The HTML test converts page 1, fetches page 2 with the returned identifier and
 * Md5, asks for a page past the end, and checks a refused file type and an unreachable server. The
 * image test converts page 2 from a stream to JPG and to Base64.
 */
package com.welmerex.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welmerex.preview.bean.DocConvertParam;
import com.welmerex.preview.bean.FileDataBean;
import com.welmerex.preview.bean.FilePreviewResult;
import com.welmerex.stubs.dcs.DcsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Against the DCS stand-in on 127.0.0.1, with a document of 25 lines (two pages).
 */
public class PreviewTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static DcsServer dcs;

	private static String dcsUrl;

	private static File doc;

	@BeforeClass
	public static void startDcs() throws Exception {
		dcs = new DcsServer(tmp.newFolder("store"));
		// The URL is built from getPort after start(0), so it always matches the port the server
		// actually took.
		dcs.start(0);
		dcsUrl = "http://127.0.0.1:" + dcs.getPort() + "/dcs/services/DocConvert";
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 25; i++) {
			text.append("line ").append(i).append('\n');
		}
		doc = tmp.newFile("report.doc");
		Files.write(doc.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
	}

	@AfterClass
	public static void stopDcs() {
		dcs.stop();
	}

	private static DocConvertParam param(String ext, int page) {
		DocConvertParam param = new DocConvertParam();
		param.setSrcFileExt(ext);
		param.setPageNum(page);
		return param;
	}

	@Test
	public void previewAsHtml() throws Exception {
		FileToHtml html = new FileToHtml(dcsUrl);
		FilePreviewResult result = html.convertToHtml(doc.getPath(), param("doc", 1));
		assertEquals("0", result.getResult());
		assertEquals(2, result.getTotalPageNum());
		List<FileDataBean> files = html.getFilesFromFilePreviewResult(result);
		assertEquals("page1.html", files.get(0).getFilename());
		String page = new String(files.get(0).getData(), StandardCharsets.UTF_8);
		assertTrue(page.contains("line 1\n") && page.contains("line 20") && !page.contains("line 21"));

		FilePreviewResult second = html.getConvertedPage(result.getConvertIdentifier(), result.getFileMd5(), param("doc", 2));
		assertEquals("0", second.getResult());
		String page2 = new String(html.getFilesFromFilePreviewResult(second).get(0).getData(), StandardCharsets.UTF_8);
		assertTrue(page2.contains("line 25"));
		// Page 3 of a 2-page document gives result "2" instead of an exception.
		assertEquals("2", html.getConvertedPage(result.getConvertIdentifier(), result.getFileMd5(), param("doc", 3)).getResult());

		try {
			// The same file is refused with IllegalArgumentException when its declared extension
			// is txt.
			html.convertToHtml(doc.getPath(), param("txt", 1));
			fail();
		} catch (IllegalArgumentException e) {
			// not a document type it takes
		}
		// Pointing at port 1 on the loopback address, where the test expects no listener, the
		// failed request comes back as result "-1" rather than throwing.
		assertEquals("-1", new FileToHtml("http://127.0.0.1:1/dcs/services/DocConvert").convertToHtml(doc.getPath(), param("doc", 1)).getResult());
	}

	@Test
	public void previewAsJpgAndBase64() throws Exception {
		FileToImage image = new FileToImage(dcsUrl);
		// The same bytes go in as a stream, and page 2 is asked for directly with no earlier
		// conversion.
		FilePreviewResult result = image.convertToJpg(new ByteArrayInputStream(Files.readAllBytes(doc.toPath())), param("doc", 2));
		assertEquals("0", result.getResult());
		assertEquals(2, result.getCurrentPageNum());
		FileDataBean page = image.getFilesFromFilePreviewResult(result);
		// ImageIO returns null for bytes it cannot decode, so a non-null image shows the page is a
		// readable picture.
		assertNotNull(ImageIO.read(new ByteArrayInputStream(page.getData())));
		byte[] decoded = Base64.getDecoder().decode(image.getPageBase64(result));
		// The Base64 text decodes back to bytes that begin with 0xFF 0xD8, the start marker of a
		// JPEG stream.
		assertEquals((byte) 0xFF, decoded[0]);
		assertEquals((byte) 0xD8, decoded[1]);
	}
}
