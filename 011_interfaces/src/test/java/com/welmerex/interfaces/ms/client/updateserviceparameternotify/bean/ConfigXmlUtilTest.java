/*
 * Exercises the configuration XML helper: a map of groups, each mapping parameter keys to values,
 * is turned into an InitConf, written to a file, read back and compared. It also covers reading a
 * missing file, converting a null map, fault code texts and compareTo between two configurations.
 * The groups helper builds the fixed two-group input that most tests share.
 */
package com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.welmerex.interfaces.FaultCode;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.NodeParameter;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.ParaListInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigXmlUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds two groups in insertion order, db then app, so the tests can address them by
	 * position; only the db.url value changes with the argument.
	 */
	private static Map<String, Map<String, String>> groups(String value) {
		Map<String, Map<String, String>> map = new LinkedHashMap<String, Map<String, String>>();
		Map<String, String> db = new LinkedHashMap<String, String>();
		db.put("db.url", value);
		db.put("db.user", "sa");
		map.put("db", db);
		Map<String, String> app = new LinkedHashMap<String, String>();
		app.put("app.title", "标题");
		map.put("app", app);
		return map;
	}

	@Test
	public void writesAndReadsBackTheGroups() throws Exception {
		// The file lies in a subfolder that does not exist yet, so the write has to create the
		// parent folder before the read can succeed.
		String path = new File(tmp.getRoot(), "sub/config.xml").getPath();
		ConfigXmlUtil.write(ConfigXmlUtil.changeMapToInitConf(groups("jdbc:x")), path);

		InitConf read = ConfigXmlUtil.read(path);
		assertEquals(2, read.getLocalConfs().size());
		// The assertions show each group key becoming both the group id and name, and each
		// parameter key both the parameter key and name.
		LocalConf db = read.getLocalConfs().get(0);
		assertEquals("db", db.getGroupId());
		assertEquals("db", db.getGroupName());
		assertEquals(2, db.getParaList().size());
		ParaListInfo url = db.getParaList().get(0);
		assertEquals("db.url", url.getParaKey());
		assertEquals("db.url", url.getParaName());
		assertEquals("jdbc:x", url.getParaValue());
		// The non-ASCII value checks that the text survives the write and read without damage to
		// its encoding.
		assertEquals("标题", read.getLocalConfs().get(1).getParaList().get(0).getParaValue());
	}

	@Test
	public void aMissingFileReadsAsEmpty() throws Exception {
		// A missing file yields an InitConf whose local confs are null rather than an empty list,
		// and a null map yields the same.
		InitConf read = ConfigXmlUtil.read(new File(tmp.getRoot(), "none.xml").getPath());
		assertNull(read.getLocalConfs());
		assertNull(ConfigXmlUtil.changeMapToInitConf(null).getLocalConfs());
	}

	@Test
	public void faultCodesHaveTheirText() {
		assertEquals("access_token不存在", FaultCode.getMessage("8108"));
		assertNull(FaultCode.getMessage("9999"));
	}

	/**
	 * Sets an empty node parameter list and an empty rule on every parameter, so both sides of
	 * compareTo hold the same values in those fields.
	 */
	private static InitConf conf(Map<String, Map<String, String>> map) {
		InitConf conf = ConfigXmlUtil.changeMapToInitConf(map);
		conf.setNodeParameters(new ArrayList<NodeParameter>());
		for (LocalConf lc : conf.getLocalConfs()) {
			for (ParaListInfo p : lc.getParaList()) {
				p.setParaRule("");
			}
		}
		return conf;
	}

	@Test
	public void comparesTwoConfigurations() {
		// Configurations that differ only in one parameter value compare as 0, while a removed
		// parameter or a changed memo makes the comparison non-zero.
		assertEquals(0, conf(groups("a")).compareTo(conf(groups("b"))));

		Map<String, Map<String, String>> fewer = groups("a");
		fewer.get("db").remove("db.user");
		assertNotEquals(0, conf(groups("a")).compareTo(conf(fewer)));

		InitConf renamed = conf(groups("a"));
		renamed.getLocalConfs().get(0).getParaList().get(0).setParaMemo("other");
		assertNotEquals(0, conf(groups("a")).compareTo(renamed));
	}
}
