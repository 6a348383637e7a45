/*
 * Checks that TransformerManager compiles an XSLT 2.0 stylesheet once, keeps its Templates in the
 * shared memory cache under the file's absolute path, and recompiles when the stylesheet or a file
 * it imports gets a newer modification time. Each write sets an explicit timestamp so changes are
 * seen even within the file system's time resolution. The folder name holds a space, so the file
 * paths carry one.
 */
package com.welmerex.common.suport.xslt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.welmerex.cache.DefaultCacheManager;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransformerManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void write(File f, String text, long time) throws Exception {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		f.setLastModified(time);
	}

	private static String xsl(String body) {
		return "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>" + body + "</xsl:stylesheet>";
	}

	private static Templates cached(File f) {
		return ((TransformerManager.TemplatesCacheObj) DefaultCacheManager.getCacheManageService()
				.getMemoryCache(f.getAbsolutePath())).templates;
	}

	private static String run(File f) throws Exception {
		Transformer t = TransformerManager.getInstance().getTransformer(f);
		StringWriter out = new StringWriter();
		t.transform(new StreamSource(new StringReader("<a>x</a>")), new StreamResult(out));
		// Drops any XML declaration so only the text output is compared.
		return out.toString().replaceAll("<\\?xml[^>]*\\?>", "");
	}

	@Test
	public void compiledStylesheetsAreCachedAndRecompiledOnChange() throws Exception {
		// Base time 100 seconds back; later writes add 5 and 10 seconds to it.
		long t0 = System.currentTimeMillis() - 100000;
		File folder = tmp.newFolder("my styles");
		File lib = new File(folder, "lib.xsl");
		write(lib, xsl("<xsl:template name='say'>lib1</xsl:template>"), t0);
		File main = new File(folder, "main.xsl");
		// upper-case is an XPath 2.0 function, so lib1-X also shows a 2.0 processor is used.
		write(main, xsl("<xsl:import href='lib.xsl'/><xsl:output method='text'/><xsl:template match='/'><xsl:call-template name='say'/>-<xsl:value-of select='upper-case(/a)'/></xsl:template>"), t0);

		assertEquals("lib1-X", run(main));
		Templates first = cached(main);
		assertEquals("lib1-X", run(main));
		// The same Templates object on the second run means no recompilation without a change.
		assertSame(first, cached(main));

		// Only the imported file changes, yet the main stylesheet is recompiled, so imports are
		// watched as well.
		write(lib, xsl("<xsl:template name='say'>lib2</xsl:template>"), t0 + 5000);
		assertEquals("lib2-X", run(main));
		Templates second = cached(main);
		assertNotSame(first, second);

		write(main, xsl("<xsl:output method='text'/><xsl:template match='/'>main2</xsl:template>"), t0 + 10000);
		assertEquals("main2", run(main));
		assertNotSame(second, cached(main));
	}
}
