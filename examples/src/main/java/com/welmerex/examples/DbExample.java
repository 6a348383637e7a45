/*
 * Creates a table in an in-memory HSQLDB database, inserts two rows with one batch call and prints
 * the rows whose population exceeds ten, sorted by name.
 */
package com.welmerex.examples;

import com.welmerex.db.IDbProcess;
import com.welmerex.db.bean.TableRow;
import com.welmerex.db.impl.DBProcessImpl;

import java.util.Arrays;

import org.hsqldb.jdbc.JDBCDataSource;

/**
 * 007_db: a table in an in-memory HSQLDB, filled in one batch and queried.
 */
public class DbExample {
	public static void main(String[] args) {
		JDBCDataSource dataSource = new JDBCDataSource();
		dataSource.setUrl("jdbc:hsqldb:mem:example");
		dataSource.setUser("SA");
		IDbProcess db = new DBProcessImpl(dataSource);
		// null is passed as the parameter array, since the statement has no placeholders.
		db.update("CREATE TABLE city (name VARCHAR(20), people INT)", null);
		db.batchUpdate("INSERT INTO city VALUES (?, ?)",
				Arrays.asList(new Object[] { "Hangzhou", 12 }, new Object[] { "Suzhou", 13 }));
		// Both rows, 12 and 13, pass the filter of 10, so Hangzhou then Suzhou is printed.
		for (TableRow row : db.queryRows("SELECT * FROM city WHERE people > ? ORDER BY name", new Object[] { 10 })) {
			System.out.println(row.getField("name", "") + ": " + row.getField("people", 0) + " million");
		}
	}
}
