/*
 * Starts an in-memory directory without schema checks on a free loopback port and fills it with a
 * base domain, a department group holding a team group and a person, and a second person in the
 * team. Entries link both ways, groups through member and entries through memberOf, so either scan
 * strategy finds what it reads. The tests then check service-account binds, both scan strategies
 * of the tree conversion, scans limited to selected DNs, and login by account id. All tests share
 * the directory, and the one that changes it restores it.
 */
package com.welmerex.common.suport.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.welmerex.common.suport.ldap.node.Group;
import com.welmerex.common.suport.ldap.node.Node;
import com.welmerex.common.suport.ldap.node.NodeTree;
import com.welmerex.common.suport.ldap.node.Person;
import com.welmerex.common.suport.ldap.util.Config;
import com.welmerex.common.suport.ldap.util.LDAPAuthUtil;
import com.welmerex.common.suport.ldap.util.LDAPManager;
import com.welmerex.common.suport.ldap.util.LDAPNodeUtil;
import com.welmerex.common.util.LdapUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Against UnboundID's in-memory directory on 127.0.0.1: a department with a team, a person in
 * each.
 */
public class LdapTest {

	private static final String BASE = "dc=corp,dc=example";
	private static final String DEPT = "ou=Dept," + BASE;
	private static final String TEAM = "ou=Team," + DEPT;
	private static final String ALICE = "cn=alice," + TEAM;
	private static final String BOB = "cn=bob," + DEPT;

	private static InMemoryDirectoryServer server;

	private static int port;

	@BeforeClass
	public static void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
		// With no schema, objectClass values such as group and contact need no definitions.
		config.setSchema(null);
		config.addAdditionalBindCredentials("cn=admin," + BASE, "adminpw");
		// Port 0 lets the system choose a free port, read back after startListening.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default", InetAddress.getByName("127.0.0.1"), 0, null));
		server = new InMemoryDirectoryServer(config);
		server.add("dn: " + BASE, "objectClass: domain", "dc: corp");
		server.add("dn: " + DEPT, "objectClass: group", "displayName: Dept", "member: " + TEAM, "member: " + BOB);
		server.add("dn: " + TEAM, "objectClass: group", "displayName: Team", "member: " + ALICE, "memberOf: " + DEPT);
		server.add("dn: " + ALICE, "objectClass: person", "displayName: Alice", "uid: alice", "userPassword: alicepw",
				"mail: alice@corp.example", "telephoneNumber: 123", "memberOf: " + TEAM);
		server.add("dn: " + BOB, "objectClass: person", "displayName: Bob", "uid: bob", "userPassword: bobpw", "memberOf: " + DEPT);
		server.startListening();
		port = server.getListenPort();
	}

	@AfterClass
	public static void stopDirectory() {
		server.shutDown(true);
	}

	/**
	 * Settings shared by all tests, with only the scan strategy changing; the flags carry the
	 * objectClass and attribute names used in the entries above.
	 */
	private static Config config(int strategy) {
		Config cfg = new Config();
		cfg.setIp("127.0.0.1");
		cfg.setPort(port);
		cfg.setTimeOut(3000);
		cfg.setEncryptType("simple");
		cfg.setUsername("cn=admin," + BASE);
		cfg.setPassword("adminpw");
		cfg.setRootDNs(BASE);
		cfg.setDeptFlag("group");
		cfg.setUserFlag("person");
		cfg.setNameFlag("displayName");
		cfg.setLoginIdFlag("uid");
		cfg.setEmailFlag("mail");
		cfg.setPhoneFlag("telephoneNumber");
		cfg.setOrgUuid("org-1");
		cfg.setScanStrategy(strategy);
		return cfg;
	}

	@Test
	public void checksAServiceAccount() {
		// Expected codes: 0 for a bind with simple or an empty mechanism, 3 for a wrong password
		// or unknown DN, 2 for an unknown mechanism, 1 when nothing listens on port 1.
		assertEquals(0, LdapUtil.ldapAuth("127.0.0.1", port, "simple", "cn=admin," + BASE, "adminpw"));
		assertEquals(0, LdapUtil.ldapAuth("127.0.0.1", port, "", "cn=admin," + BASE, "adminpw"));
		assertEquals(3, LdapUtil.ldapAuth("127.0.0.1", port, null, "cn=admin," + BASE, "wrong"));
		assertEquals(3, LdapUtil.ldapAuth("127.0.0.1", port, null, "cn=nobody," + BASE, "adminpw"));
		assertEquals(2, LdapUtil.ldapAuth("127.0.0.1", port, "NO-SUCH-MECHANISM", "cn=admin," + BASE, "adminpw"));
		assertEquals(1, LdapUtil.ldapAuth("127.0.0.1", 1, null, "cn=admin," + BASE, "adminpw"));
	}

	private static List<String> names(List<Node> nodes) {
		List<String> names = new ArrayList<String>();
		for (Node node : nodes) {
			// Pairs such as 1:Dept, so one assertion checks both level and label.
			names.add(node.getDepth() + ":" + node.getName());
		}
		return names;
	}

	private static void assertOrganisation(NodeTree tree) {
		// Expected shape: Dept alone at the top and first in the node list, Team and the
		// department's person at depth 2, the team's person at depth 3, four nodes in all.
		assertEquals(1, tree.getTopNodeList().size());
		Group dept = (Group) tree.get(DEPT);
		assertEquals(dept, tree.getTopNodeList().get(0));
		List<String> names = names(tree.getNodeList());
		assertEquals("1:Dept", names.get(0));
		assertTrue(names.containsAll(java.util.Arrays.asList("2:Team", "3:Alice", "2:Bob")));
		assertEquals(4, names.size());
		Group team = (Group) tree.get(TEAM);
		assertEquals("Dept/Team", team.getFullPath());
		assertEquals("0001", dept.getOrder());
		assertEquals("00010001", team.getOrder());
		Person alice = (Person) tree.get(ALICE);
		assertEquals("alice", alice.getLoginId());
		assertEquals("alice@corp.example", alice.getEmail());
		assertEquals("123", alice.getPhone());
		assertEquals("org-1", alice.getOrgUuid());
		// The team's person is under both groups but not under a sibling person, and Dept is not
		// under its own subgroup.
		assertTrue(alice.isSub(DEPT));
		assertTrue(alice.isSub(TEAM));
		assertFalse(alice.isSub(BOB));
		assertFalse(dept.isSub(TEAM));
	}

	@Test
	public void scansTheDirectoryByAttributes() throws Exception {
		Config cfg = config(1);
		assertOrganisation(LDAPNodeUtil.convert(LDAPManager.getConnection(cfg).search(), cfg, 0));
	}

	@Test
	public void scansTheDirectoryByTree() throws Exception {
		// Strategy 2 must build the same tree as strategy 1.
		Config cfg = config(2);
		assertOrganisation(LDAPNodeUtil.convert(LDAPManager.getConnection(cfg).search(), cfg, 0));

		// Semicolon-separated DNs: choosing the team and its person makes the team the only top
		// node, with 2 nodes in all.
		cfg.setSelectDNs(TEAM + ";" + ALICE);
		NodeTree team = LDAPNodeUtil.convert(LDAPManager.getConnection(cfg).search(), cfg, 0);
		assertEquals(1, team.getTopNodeList().size());
		assertEquals("Team", team.getTopNodeList().get(0).getName());
		assertEquals(2, team.getNodeList().size());

		// A group selected together with its own subgroup still gives the single-topped four-node
		// tree, with the team not repeated as a top node.
		cfg.setSelectDNs(DEPT + ";" + TEAM);
		assertOrganisation(LDAPNodeUtil.convert(LDAPManager.getConnection(cfg).search(), cfg, 0));
	}

	@Test
	public void authenticatesAPersonByLoginId() {
		// Login by account id; a wrong password gives false, and an id no entry has gives false
		// under strategy 1.
		assertTrue(LDAPAuthUtil.authCheck(config(2), "alice", "alicepw"));
		assertFalse(LDAPAuthUtil.authCheck(config(2), "alice", "bobpw"));
		assertFalse(LDAPAuthUtil.authCheck(config(1), "nobody", "alicepw"));
	}

	@Test
	public void aContactWithoutLoginIdIsPassedOver() throws Exception {
		String carol = "cn=carol," + TEAM;
		// An entry without uid, listed first among the team's members, must be skipped so the
		// other person can still log in.
		server.add("dn: " + carol, "objectClass: person", "objectClass: contact", "displayName: Carol", "memberOf: " + TEAM);
		server.modify("dn: " + TEAM, "changetype: modify", "replace: member", "member: " + carol, "member: " + ALICE);
		try {
			assertTrue(LDAPAuthUtil.authCheck(config(1), "alice", "alicepw"));
		} finally {
			server.modify("dn: " + TEAM, "changetype: modify", "replace: member", "member: " + ALICE);
			server.delete(carol);
		}
	}
}
