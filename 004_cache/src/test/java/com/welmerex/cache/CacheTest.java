/*
 * Tests run in name order, a_ to f_, because later ones depend on earlier state: d_ counts the
 * file entries that b_ and c_ leave behind, and e_ shuts down the shared manager and reopens the
 * same config and data folder. freshCacheFolder removes ehcache.xml and the data tree under the
 * class-path root once, so each run starts from an empty cache. Expiry is checked by sleeping past
 * a one-second time to live.
 */
package com.welmerex.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welmerex.cache.bean.FileCache;
import com.welmerex.cache.impl.CacheManageServiceImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The memory and file caches of DefaultCacheManager, which keeps its ehcache.xml and files under
 * the class path root (target/test-classes).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CacheTest {

	private static String root;

	@BeforeClass
	public static void freshCacheFolder() throws Exception {
		// Class-path root as a file path with a trailing slash; the cache manager keeps
		// ehcache.xml and data/ here.
		root = new File(CacheTest.class.getResource("/").toURI()).getPath() + "/";
		new File(root + "ehcache.xml").delete();
		deleteTree(new File(root + "data"));
	}

	/**
	 * Depth-first, because File.delete fails on a non-empty directory; a missing file gives null
	 * children and a delete that does nothing.
	 */
	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		f.delete();
	}

	private static byte[] read(FileCache fc) throws Exception {
		return Files.readAllBytes(new File(fc.getFilePath()).toPath());
	}

	@Test
	public void a_memoryCachePutGetRemoveAndExpiry() throws Exception {
		ICacheManageService cache = DefaultCacheManager.getCacheManageService();
		assertTrue(cache.addMemoryCache("k1", "v1"));
		assertTrue(cache.isKeyInMemoryCache("k1"));
		assertEquals("v1", cache.getMemoryCache("k1"));
		assertTrue(cache.removeMemoryCache("k1"));
		assertNull(cache.getMemoryCache("k1"));

		// One-second lifetime; the 2100 ms sleep leaves a margin past expiry before the entry must
		// read as null.
		cache.addMemoryCache("short", "x", 1, ICacheManageService.SECOND);
		assertEquals("x", cache.getMemoryCache("short"));
		Thread.sleep(2100);
		assertNull(cache.getMemoryCache("short"));
		assertFalse(new String(Files.readAllBytes(new File(root + "ehcache.xml").toPath()), StandardCharsets.UTF_8)
				.contains("maxBytesLocalHeap"));
	}

	@Test
	public void b_fileCacheFromPathBytesAndStream() throws Exception {
		ICacheManageService cache = DefaultCacheManager.getCacheManageService();
		File source = File.createTempFile("source", ".txt");
		Files.write(source.toPath(), "from path".getBytes(StandardCharsets.UTF_8));
		// A null file name makes the entry take the source file's name, as checked below.
		cache.addFileCache("pathkey", new FileCache("docs", null, source.getPath()));
		FileCache bytes = new FileCache();
		bytes.setFileType(2);
		bytes.setDirkey("docs");
		bytes.setFileName("b.bin");
		bytes.setContent(new byte[] { 1, 2, 3 });
		cache.addFileCache("byteskey", bytes);
		cache.addFileCache("streamkey", new FileCache("pics", "s.txt", new ByteArrayInputStream("from stream".getBytes(StandardCharsets.UTF_8))));

		FileCache fromPath = cache.getFileCache("pathkey");
		assertEquals("from path", new String(read(fromPath), StandardCharsets.UTF_8));
		assertEquals(source.getName(), fromPath.getFileName());
		assertArrayEquals(new byte[] { 1, 2, 3 }, read(cache.getFileCache("byteskey")));
		assertEquals("from stream", new String(read(cache.getFileCache("streamkey")), StandardCharsets.UTF_8));

		// Path taken before removal so the test can confirm the file itself is deleted, not only
		// the index entry.
		File cached = new File(cache.getFileCache("byteskey").getFilePath());
		assertTrue(cache.removeFileCache("byteskey"));
		assertFalse(cached.exists());
		assertNull(cache.getFileCache("byteskey"));
		source.delete();
	}

	@Test
	public void c_fileCacheTimeToLive() throws Exception {
		ICacheManageService cache = DefaultCacheManager.getCacheManageService();
		// File entries expire too, and expiry also deletes the cached file from disk.
		cache.addFileCache("ttlkey", new FileCache("docs", "t.txt", new ByteArrayInputStream(new byte[] { 7 })), 1, ICacheManageService.SECOND);
		File cached = new File(cache.getFileCache("ttlkey").getFilePath());
		Thread.sleep(2100);
		assertNull(cache.getFileCache("ttlkey"));
		assertFalse(cached.exists());
	}

	@Test
	public void d_queryByKeyPatternAndDirkey() throws Exception {
		ICacheManageService cache = DefaultCacheManager.getCacheManageService();
		// b_ removed byteskey and ttlkey has expired, so only pathkey remains under dirkey docs,
		// and its file sits in a folder named after the key.
		List<FileCache> docs = cache.queryFileCache(null, "docs", false);
		assertEquals(1, docs.size());
		assertEquals("pathkey", new File(docs.get(0).getFilePath()).getParentFile().getName());
		// With the third argument true, key and dirkey are given as * patterns: *key matches
		// pathkey and streamkey, while stream* with pi* matches only streamkey.
		assertEquals(2, cache.queryFileCache("*key", null, true).size());
		assertEquals(1, cache.queryFileCache("stream*", "pi*", true).size());
	}

	@Test
	public void e_restartIndexesTheFilesOnDisk() throws Exception {
		// Shuts down the shared manager so a second service can open the same files.
		DefaultCacheManager.destory();
		// an idle time of 0 means no idle expiry: the files on disk stay
		Path config = new File(root + "ehcache.xml").toPath();
		// The rewrite changes the file only if the generated config holds that exact attribute
		// text.
		Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8)
				.replace("timeToIdleSeconds=\"604800\"", "timeToIdleSeconds=\"0\"").getBytes(StandardCharsets.UTF_8));
		// A new service over the same config and data folder must rebuild its index from the files
		// already on disk, including each entry's dirkey.
		CacheManageServiceImpl restarted = new CacheManageServiceImpl(root + "ehcache.xml", root + "data/");
		FileCache found = restarted.getFileCache("streamkey");
		assertEquals("from stream", new String(read(found), StandardCharsets.UTF_8));
		assertEquals("pics", found.getDirkey());
		restarted.destroy();
	}

	@Test
	public void f_capacityRuleAndFixedDirkeys() {
		// The limit is 50 MiB: one byte less is allowed and exactly 50 MiB is refused, and a list
		// of strings of 30 Mi and 20 Mi characters is refused though neither string alone reaches
		// the limit.
		assertTrue(CacheControl.canAddToCache("small"));
		assertTrue(CacheControl.canAddToCache(50L * 1024 * 1024 - 1));
		assertFalse(CacheControl.canAddToCache(50L * 1024 * 1024));
		assertFalse(CacheControl.canAddToCache(Arrays.asList(new String(new char[30 * 1024 * 1024]), new String(new char[20 * 1024 * 1024]))));
		// HTTP_CACHE is one of the fixed directory keys, while APP_CACHE with a suffix is not, so
		// the match is exact.
		assertTrue(EngineFixedCacheDirKeyDefine.isFixedCacheDirKey(EngineFixedCacheDirKeyDefine.HTTP_CACHE));
		assertFalse(EngineFixedCacheDirKeyDefine.isFixedCacheDirKey(EngineFixedCacheDirKeyDefine.APP_CACHE + "x"));
	}
}
