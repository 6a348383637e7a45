/*
 * Stores a string in the memory cache and a small text file in the file cache through the default
 * cache manager, reads both back and prints them, then shuts the manager down.
 */
package com.welmerex.examples;

import com.welmerex.cache.DefaultCacheManager;
import com.welmerex.cache.ICacheManageService;
import com.welmerex.cache.bean.FileCache;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 004_cache: a value in the memory cache and a file in the file cache.
 */
public class CacheExample {
	public static void main(String[] args) throws Exception {
		ICacheManageService cache = DefaultCacheManager.getCacheManageService();
		cache.addMemoryCache("greeting", "hello cache");
		System.out.println("memory cache: " + cache.getMemoryCache("greeting"));

		cache.addFileCache("note", new FileCache("examples", "note.txt",
				new ByteArrayInputStream("hello file cache".getBytes(StandardCharsets.UTF_8))));
		// The cached entry hands back a file path, so its content is read again from disk, not
		// from the stream passed in.
		FileCache note = cache.getFileCache("note");
		System.out.println("file cache: " + note.getFilePath() + " -> "
				+ new String(Files.readAllBytes(Paths.get(note.getFilePath())), StandardCharsets.UTF_8));
		// Called last, after every read, since it ends the manager.
		DefaultCacheManager.destory();
	}
}
