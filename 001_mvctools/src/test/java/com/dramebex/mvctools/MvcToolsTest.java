/*
 * Exercises the plug-in's workbench-free helpers against real files in a JUnit temporary folder.
 * project() builds a sample project tree, which is then copied, deleted and zipped through
 * FileTools with the same two filters that the sync and export code pass. The resulting file sets
 * are compared as sorted relative paths, taken from tree() or from the zip listing. Further tests
 * parse the sample config.xml, run shell commands through IdeCmd, and check resource encryption
 * and charset detection.
 */
package com.dramebex.mvctools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dramebex.mvctools.project.MvcProject;
import com.dramebex.mvctools.utils.CharsetDetector;
import com.dramebex.mvctools.utils.ExMobiBuild;
import com.dramebex.mvctools.utils.FileTools;
import com.dramebex.mvctools.utils.IdeCmd;
import com.dramebex.mvctools.utils.MvcCommonUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The parts of the plug-in that run without a workbench, on a plain JVM.
 */
public class MvcToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** the filters that MvcSyncProject and MvcExportWizard pass */
	private static final FilenameFilter TOP = (dir, name) -> !name.startsWith(".") && !"bin".equals(name)
			&& !"agileadapt.tld".equals(name) && name.indexOf(".svn") == -1 && dir.getAbsolutePath().indexOf(".svn") == -1;

	/**
	 * CHILD differs from TOP: it also drops adapt.jsp and maxml*.xsd names, but it does not drop
	 * bin or agileadapt.tld. Both reject names that start with a dot and anything under an .svn
	 * path.
	 */
	private static final FilenameFilter CHILD = (dir, name) -> !(name.startsWith("maxml") && name.endsWith("xsd"))
			&& !name.startsWith(".") && !"adapt.jsp".equals(name) && name.indexOf(".svn") == -1 && dir.getAbsolutePath().indexOf(".svn") == -1;

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Of the eight files written here, the copy tests expect only index.html, pages/list.jsp and
	 * build/classes/A.class to survive the filters. Each of the others tests one filter rule.
	 */
	private File project() throws Exception {
		File project = tmp.newFolder("demo");
		write(new File(project, "WebContent/index.html"), "<html/>");
		write(new File(project, "WebContent/.project-local"), "x");
		write(new File(project, "WebContent/pages/adapt.jsp"), "x");
		write(new File(project, "WebContent/pages/maxml-2.0.xsd"), "x");
		write(new File(project, "WebContent/pages/list.jsp"), "list");
		write(new File(project, "build/classes/A.class"), "class");
		write(new File(project, "build/bin/skip"), "x");
		write(new File(project, "config.xml"), "<config clientversion=\"4\" devicetype=\"pad\"><appid>demo</appid><appname>Demo</appname></config>");
		return project;
	}

	/**
	 * Only regular files are listed, so empty directories that a copy may create are not compared.
	 * Backslashes become slashes and the list is sorted, so the result matches on any OS.
	 */
	private static List<String> tree(File root) {
		List<String> names = new ArrayList<String>();
		try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(root.toPath())) {
			walk.filter(Files::isRegularFile).forEach(p -> names.add(root.toPath().relativize(p).toString().replace('\\', '/')));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void deployCopiesWithTheSyncFiltersAndRemoves() throws Exception {
		File project = project();
		File server = new File(tmp.getRoot(), "apache-tomcat/webapps/demo");
		// Traced through the filters: TOP over WebContent drops .project-local and keeps
		// index.html and pages. CHILD inside pages drops adapt.jsp and maxml-2.0.xsd. TOP over
		// build drops bin and keeps classes for WEB-INF.
		FileTools.copyDirectiory(new File(project, "WebContent").listFiles(TOP), server.getPath(), CHILD, true);
		FileTools.copyDirectiory(new File(project, "build").listFiles(TOP), server.getPath() + File.separator + "WEB-INF", CHILD, true);
		// A null array, as listFiles returns for a missing folder, must copy nothing and must not
		// throw.
		FileTools.copyDirectiory(null, server.getPath(), CHILD, true);
		assertEquals(Arrays.asList("WEB-INF/classes/A.class", "index.html", "pages/list.jsp"), tree(server));

		write(new File(project, "WebContent/index.html"), "<html>v2</html>");
		// With cover false the existing index.html is kept despite the newer source. The next
		// call, with cover true, replaces it.
		FileTools.copyDirectiory(new File(project, "WebContent").listFiles(TOP), server.getPath(), CHILD, false);
		assertEquals("<html/>", new String(Files.readAllBytes(new File(server, "index.html").toPath()), StandardCharsets.UTF_8));
		FileTools.copyDirectiory(new File(project, "WebContent").listFiles(TOP), server.getPath(), CHILD, true);
		assertEquals("<html>v2</html>", new String(Files.readAllBytes(new File(server, "index.html").toPath()), StandardCharsets.UTF_8));

		FileTools.delFile(new File(server, "index.html"));
		FileTools.delDirectiory(new File(server, "pages"));
		assertEquals(Arrays.asList("WEB-INF/classes/A.class"), tree(server));
		FileTools.deleteDirectory(server.getPath());
		assertFalse(FileTools.isFileExist(server.getPath()));
	}

	@Test
	public void exportGivesTheWarLayout() throws Exception {
		File project = project();
		File staging = new File(tmp.getRoot(), "my-tmp");
		// The staging folder does not exist yet, so this delete must do nothing.
		FileTools.delDirectioryTemplate(staging);
		FileTools.newFolder(staging.getPath());
		FileTools.copyDirectioryExportZip(null, new File(project, "WebContent").listFiles(TOP), staging.getPath(), CHILD, false);
		FileTools.copyDirectioryExportZip(null, new File(project, "build").listFiles(TOP), staging.getPath() + File.separator + "WEB-INF", CHILD, false);
		File out = tmp.newFolder("out");
		// as MvcExportWizard.zip writes it
		try (org.apache.tools.zip.ZipOutputStream zipOut = new org.apache.tools.zip.ZipOutputStream(new File(out, "demo.war"))) {
			// Entry names are written in GBK. The names here are ASCII, so the standard ZipFile
			// reader below still decodes them.
			zipOut.setEncoding("GBK");
			FileTools.getZipFromDir(staging.listFiles(TOP), zipOut, "", CHILD);
		}
		List<String> entries = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(new File(out, "demo.war"))) {
			zip.stream().filter(e -> !e.isDirectory()).forEach(e -> entries.add(e.getName()));
		}
		Collections.sort(entries);
		assertEquals(Arrays.asList("WEB-INF/classes/A.class", "index.html", "pages/list.jsp"), entries);
	}

	@Test
	public void readsAnMvcProjectsConfig() throws Exception {
		MvcProject mvc = MvcCommonUtil.parseMvcProject(project().getPath());
		assertEquals("demo", mvc.getAppId());
		assertEquals("Demo", mvc.getAppName());
		// The sample config.xml names no version, yet 1.0.0 is expected.
		assertEquals("1.0.0", mvc.getVersion());
		assertEquals(3, mvc.getProjectType());
		assertEquals("pad", mvc.getDevicetype());
		// A folder with no config.xml still parses, giving project type 2 instead of 3.
		assertEquals(2, MvcCommonUtil.parseMvcProject(tmp.newFolder("plain").getPath()).getProjectType());
	}

	@Test
	public void commandOutputArrivesWhole() {
		List<String> lines = new ArrayList<String>();
		// This runs through sh and seq, so the test needs a POSIX shell. The 3000 lines check that
		// no output is lost before run returns.
		assertTrue(IdeCmd.run(lines::add, "sh", "-c", "seq 1 3000"));
		assertEquals(3000, lines.size());
		assertEquals("3000", lines.get(2999));
		// A non-zero exit status makes run return false.
		assertFalse(IdeCmd.run(lines::add, "sh", "-c", "exit 3"));
	}

	@Test
	public void encryptsAResourceAndDetectsCharsets() throws Exception {
		File page = tmp.newFile("index.html");
		Files.write(page.toPath(), "<html>加密</html>".getBytes(StandardCharsets.UTF_8));
		byte[] one = ExMobiBuild.encrypt("app.one", page.getPath());
		// The output is the file's bytes plus three more, and it starts with the fixed prefix
		// below.
		assertEquals(Files.size(page.toPath()) + 3, one.length);
		assertArrayEquals(new byte[] { (byte) 0xEE, (byte) 0xBF, (byte) 0xBB }, Arrays.copyOf(one, 3));
		// Encrypting again with the same first argument must give identical bytes, and a different
		// first argument must give different bytes.
		assertArrayEquals(one, ExMobiBuild.encrypt("app.one", page.getPath()));
		// The arrays are compared as strings because assertNotEquals on arrays would compare
		// references and always pass.
		assertNotEquals(Arrays.toString(one), Arrays.toString(ExMobiBuild.encrypt("app.two", page.getPath())));

		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 50; i++) {
			text.append("中文字符集检测，这是一段用于检测编码的文本。");
		}
		assertEquals(StandardCharsets.UTF_8, CharsetDetector.getInstance().dectect(text.toString().getBytes(StandardCharsets.UTF_8)));
		// Any GB-family charset name is accepted for the GBK-encoded bytes.
		assertTrue(CharsetDetector.getInstance().dectect(text.toString().getBytes("GBK")).name().startsWith("GB"));
	}
}
