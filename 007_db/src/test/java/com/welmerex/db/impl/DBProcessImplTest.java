package com.welmerex.db.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welmerex.db.bean.CallResult;
import com.welmerex.db.bean.TableRow;

import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.Before;
import org.junit.Test;

public class DBProcessImplTest {

	private DBProcessImpl db;

	private static int counter;

	@Before
	public void setUp() {
		JDBCDataSource dataSource = new JDBCDataSource();
		dataSource.setUrl("jdbc:hsqldb:mem:db" + (counter++));
		dataSource.setUser("SA");
		db = new DBProcessImpl(dataSource);
		db.update("CREATE TABLE person (id INT PRIMARY KEY, name VARCHAR(20))", null);
	}

	private long count() {
		return ((Number) db.queryRow("SELECT COUNT(*) AS n FROM person", null).getField("n")).longValue();
	}

	@Test
	public void queriesAndUpdates() {
		assertEquals(1, db.update("INSERT INTO person VALUES (?, ?)", new Object[] { 1, "ann" }));
		assertEquals(1, db.update("INSERT INTO person VALUES (?, ?)", new Object[] { 2, "bob" }));
		TableRow row = db.queryRow("SELECT ID, NAME FROM person WHERE id = ?", new Object[] { 2 });
		assertEquals("bob", row.getField("name", null));
		assertEquals(2, db.queryRows("SELECT * FROM person ORDER BY id", null).size());
		assertNull(db.queryRow("SELECT * FROM person WHERE id = ?", new Object[] { 9 }));
		assertEquals(-1, db.update("INSERT INTO person VALUES (?, ?)", new Object[] { 1, "dup" }));
	}

	@Test
	public void batchesAreAllOrNothing() {
		assertArrayEquals(new int[] { 1, 1 }, db.batchUpdate("INSERT INTO person VALUES (?, ?)",
				Arrays.asList(new Object[] { 1, "a" }, new Object[] { 2, "b" })));
		assertArrayEquals(new int[] { -1 }, db.batchUpdate("INSERT INTO person VALUES (?, ?)",
				Arrays.asList(new Object[] { 3, "c" }, new Object[] { 1, "dup" })));
		assertEquals(2, count());

		assertArrayEquals(new int[] { 1, 1 }, db.batchUpdate(Arrays.asList(
				"INSERT INTO person VALUES (3, 'c')", "UPDATE person SET name = 'z' WHERE id = 1")));
		assertArrayEquals(new int[] { -1 }, db.batchUpdate(Arrays.asList(
				"INSERT INTO person VALUES (4, 'd')", "INSERT INTO person VALUES (1, 'dup')")));
		assertEquals(3, count());

		List<String> sqls = Arrays.asList("INSERT INTO person VALUES (?, ?)", "DELETE FROM person WHERE id = ?");
		assertArrayEquals(new int[] { 1, 1 }, db.batchUpdate(sqls, Arrays.asList(new Object[] { 5, "e" }, new Object[] { 3 })));
		assertArrayEquals(new int[] { -1 }, db.batchUpdate(sqls, Arrays.asList(new Object[] { 6, "f" }, new Object[] { "x" })));
		assertEquals(3, count());
	}

	@Test
	public void callsAStoredProcedure() {
		db.update("INSERT INTO person VALUES (1, 'ann')", null);
		db.update("CREATE PROCEDURE twice(IN x INT, OUT y INT) READS SQL DATA DYNAMIC RESULT SETS 1 "
				+ "BEGIN ATOMIC DECLARE r CURSOR WITH RETURN FOR SELECT id, name FROM person; SET y = x * 2; OPEN r; END", null);
		Map<String, Object> in = new HashMap<String, Object>();
		in.put("x", 21);
		Map<Object, Integer> out = new HashMap<Object, Integer>();
		out.put(2, Types.INTEGER);
		CallResult result = db.call("{call twice(?, ?)}", in, out);
		assertEquals(42, result.getOutInt(2, 0));
		assertEquals("ann", result.getResultObject().get(0).get(0).getField("NAME", null));
		assertNull(db.call("{call none(?)}", in, null));
	}

	@Test
	public void noConnectionAnswersInsteadOfThrowing() {
		JDBCDataSource down = new JDBCDataSource();
		down.setUrl("jdbc:hsqldb:hsql://127.0.0.1:1/none");
		DBProcessImpl offline = new DBProcessImpl(down);
		assertEquals(-1, offline.update("DELETE FROM person", null));
		assertArrayEquals(new int[] { -1 }, offline.batchUpdate("DELETE FROM person", null));
		assertArrayEquals(new int[] { -1 }, offline.batchUpdate(Arrays.asList("DELETE FROM person")));
		assertArrayEquals(new int[] { -1 }, offline.batchUpdate(Arrays.asList("DELETE FROM person"), null));
		assertNull(offline.call("{call twice(?, ?)}", null, null));
	}
}
