/*
 * Runs SQL against connections taken from the given DataSource, one connection per public call,
 * and closes the connection in a finally block before returning. Placeholders are bound in order
 * with setObject at index i + 1, and the SQL and its parameters are logged through printSql.
 * SQLExceptions are logged and never rethrown. Failure shows up as -1, an array holding only -1,
 * an empty list, or a null or partly filled CallResult. The batch methods and call turn
 * auto-commit off, commit on success, roll back on SQLException, and turn auto-commit back on
 * before freeing the connection.
 */
package com.welmerex.db.impl;

import com.welmerex.db.IDbProcess;
import com.welmerex.db.bean.CallResult;
import com.welmerex.db.bean.TableRow;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class DBProcessImpl implements IDbProcess {

	private static Logger logger = Logger.getLogger(DBProcessImpl.class);
	/**
	 * No connection is kept between calls; every method fetches its own connection from this
	 * source and releases it through freeConnection.
	 */
	private DataSource dataSource = null;
	
	public DBProcessImpl(DataSource dataSource){
		this.dataSource = dataSource;
	}
	

	/**
	 * Because query returns an empty list when it fails, null here means either no matching row or
	 * an error.
	 */
	public TableRow queryRow(String sql, Object[] params) {
		List<TableRow> rows = query(sql, params);
		if(null != rows && rows.size() > 0){
			return rows.get(0);
		}
		return null;
	}

	public List<TableRow> queryRows(String sql, Object[] params) {
		return query(sql, params);
	}

	/**
	 * Leaves auto-commit as the connection provides it, so the statement is committed by the
	 * driver's default. Returns the affected row count, or -1 when there is no connection or an
	 * SQLException occurs.
	 */
	public int update(String sql, Object[] params) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		int res = -1;
		try {
			conn = dataSource.getConnection();
			if(null == conn) {
				logger.error("【数据处理组件】数据库连接为null");
				return res;
			}
			pstmt = conn.prepareStatement(sql);
			if (null != params) {
				for (int i = 0; i < params.length; i++) {
					pstmt.setObject(i + 1, params[i]);
				}
			}
			printSql(params, sql);
			res = pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.error("【数据处理组件】sql语句：" + sql + "，参数" + params + "执行异常。", e);
		} finally {
			closePreparedStatement(pstmt);
			freeConnection(conn);
		}
		return res;
	}

	/**
	 * Each Object[] is bound as one parameter row before addBatch. A null entry still adds a batch
	 * entry without binding anything new. A null or empty list runs the SQL once as a single batch
	 * entry.
	 */
	public int[] batchUpdate(String sql, List<Object[]> objs) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		int[] res = new int[] { -1 };
		try {
			conn = dataSource.getConnection();
			conn.setAutoCommit(false);
			pstmt = conn.prepareStatement(sql);
			if (objs != null && objs.size() != 0) {
				for (int i = 0; i < objs.size(); i++) {
					if (null != objs.get(i)) {
						for (int j = 0; j < objs.get(i).length; j++) {
							pstmt.setObject(j + 1, objs.get(i)[j]);
						}
					}
					pstmt.addBatch();
				}
				// The array passed here holds one Object[] per row, so with 150 rows printSql logs
				// only "paramLength:150" instead of every value.
				printSql(objs.toArray(), sql);
			} else {
				pstmt.addBatch();
				printSql(null, sql);
			}

			res = pstmt.executeBatch();
			// Auto-commit was switched off above, so this commit makes all batch entries take
			// effect together.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} catch (SQLException e) {
			// The whole batch is reported as a single -1, so the caller cannot tell which entry
			// failed. Everything is rolled back.
			res = new int[] { -1 };
			logger.error("【数据处理组件】sql语句批量操作执行异常。", e);
			try {
				if (null != conn) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				logger.error("【数据处理组件】sql操作执行回滚异常。", e1);
			}
		} finally {
			closePreparedStatement(pstmt);
			// Auto-commit is turned back on before the connection is released, so it is not handed
			// back with a transaction still open.
			try {
				if (null != conn) {
					conn.setAutoCommit(true);
				}
			} catch (SQLException e) {
				logger.error("【数据处理组件】数据库连接自动提交设置异常。", e);
			} finally {
				freeConnection(conn);
			}
		}
		return res;
	}

	/**
	 * Runs plain SQL strings as one Statement batch in a single transaction. A null list executes
	 * an empty batch.
	 */
	public int[] batchUpdate(List<String> sqls) {
		Connection conn = null;
		Statement stmt = null;
		int[] res = new int[] { -1 };

		try {
			conn = dataSource.getConnection();
			conn.setAutoCommit(false);
			stmt = conn.createStatement();

			if (null != sqls) {
				for (int i = 0; i < sqls.size(); i++) {
					stmt.addBatch(sqls.get(i));
				}
			}
			res = stmt.executeBatch();
			// 显示sql信息
			if (null != sqls) {
				for (int i = 0; i < sqls.size(); i++) {
					logger.info("SQL:【" + sqls.get(i) + "】");
				}
			}

			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} catch (SQLException e) {
			res = new int[] { -1 };
			logger.error("【数据处理组件】sql语句批量操作执行异常。", e);
			try {
				if (null != conn) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				logger.error("【数据处理组件】sql操作执行回滚异常。", e1);
			}
		} finally {
			if (null != stmt) {
				try {
					stmt.close();
				} catch (SQLException e) {
					logger.error("【数据处理组件】Statement关闭失败。", e);
				}
			}
			try {
				if (null != conn) {
					conn.setAutoCommit(true);
				}
			} catch (SQLException e) {
				logger.error("【数据处理组件】数据库连接自动提交设置异常。", e);
			} finally {
				freeConnection(conn);
			}
		}
		return res;
	}

	/**
	 * 
	 * @描述：数据库查询 
	 * @param sql
	 * @param params
	 * @return
	 * @返回值：List<TableRow>
	 */
	private List<TableRow> query(String sql, Object[] params) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<TableRow> rows = new ArrayList<TableRow>();
		try {
			conn = dataSource.getConnection();
			pstmt = conn.prepareStatement(sql);
			
			if (null != params) {
				for (int i = 0; i < params.length; i++) {
					pstmt.setObject(i + 1, params[i]);
				}
			}
			printSql(params, sql);
			rs = pstmt.executeQuery();
			ResultSetMetaData dataRs = rs.getMetaData();
			int numberOfColumns = dataRs.getColumnCount();
			while (rs.next()) {
				TableRow row = new TableRow();
				for (int i = 1; i <= numberOfColumns; i++) {
					// Keys come from the column label, so an alias applies. They are lowercased,
					// so USER_ID is stored as user_id.
					row.put(dataRs.getColumnLabel(i).toLowerCase(), rs.getObject(i));
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			logger.error("【数据处理组件】sql语句：" + sql + "，参数" + params + "执行异常。", e);
		} finally {
			closeResultSet(rs);
			closePreparedStatement(pstmt);
			freeConnection(conn);
		}
		return rows;
	}
	/**
	 * 
	 * @描述：关闭结果集
	 * @param rs
	 * @返回值：void
	 */
	private void closeResultSet(ResultSet rs) {
		if (null != rs) {
			try {
				rs.close();
			} catch (SQLException e) {
				logger.error("【数据处理组件】ResultSet结果集关闭失败。", e);
			}
		}
	}

	/**
	 * 
	 * @描述：关闭PreparedStatement 
	 * @param pstmt
	 * @返回值：void
	 */
	private void closePreparedStatement(PreparedStatement pstmt) {
		if (null != pstmt) {
			try {
				pstmt.close();
			} catch (SQLException e) {
				logger.error("【数据处理组件】PreparedStatement关闭失败。", e);
			}
		}
	}
	/**
	 * 
	 * @描述：关闭CallableStatement
	 * @param csmt
	 * @返回值：void
	 */
	private void closeCallableStatement(CallableStatement csmt) {
		if (null != csmt) {
			try {
				csmt.close();
			} catch (SQLException e) {
				logger.error("【数据处理组件】CallableStatement关闭失败。", e);
			}
		}
	}

	/**
	 * 
	 * @描述：关闭数据库连接
	 * @param conn
	 * @返回值：void
	 */
	private void freeConnection(Connection conn){
		// A connection that is already closed is skipped, so releasing it twice does nothing.
		try {
			if(null != conn && !conn.isClosed()){
				conn.close();
			}
		} catch (SQLException e) {
			logger.error("【数据处理组件】数据连接关闭失败。", e);
		}
	}
	
	
	/**
	 * Logs the SQL text and its parameters. For more than 100 parameters it logs only their count,
	 * which keeps large batches out of the log.
	 */
	private void printSql(Object[] objects,String sql) {
  	StringBuffer buff = new StringBuffer();
  	buff.append("sql:" + sql + "\r\n");
  	if(objects!=null){
	  	if(objects.length>100){
	  		buff.append("paramLength:");
	  		buff.append(objects.length);
	  	}else{
	  		buff.append("param:");
	  		buff.append(Arrays.toString(objects));
	  	}
  	}
  	logger.info(buff.toString());
 
	}

	/**
	 * Executes each SQL with its own PreparedStatement in one shared transaction. When objs is
	 * non-empty it must have an entry at the same index as each SQL. Statements with no parameters
	 * are not logged.
	 */
	public int[] batchUpdate(List<String> sqls, List<Object[]> objs) {
		Connection conn = null;
		PreparedStatement con = null;
		int[] resesult = null;
		try {
			conn = dataSource.getConnection();
			conn.setAutoCommit(false);
			
			// Each slot receives the update count of the matching SQL. After any failure the whole
			// result becomes a single -1 and every statement is rolled back.
			resesult = new int[sqls.size()];
			for (int i = 0; i < sqls.size(); i++) {
				con = conn.prepareStatement(sqls.get(i));
				if (null != objs && objs.size() != 0 && null != objs.get(i)) {
					Object[] obj = objs.get(i);
					if (obj != null && obj.length > 0) {
						for (int j = 0; j < obj.length; j++) {
							con.setObject(j + 1, obj[j]);
						}
						printSql(obj, sqls.get(i));
					}
				}
				
				resesult[i] = con.executeUpdate();
				closePreparedStatement(con);
			}

			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} catch (SQLException e) {
			resesult = new int[] { -1 };
			logger.error("【数据处理组件】sql语句批量操作执行异常。", e);
			try {
				if (null != conn) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				logger.error("【数据处理组件】sql操作执行回滚异常。", e1);
			}
		} finally {
			closePreparedStatement(con);
			try {
				if (null != conn) {
					conn.setAutoCommit(true);
				}
			} catch (SQLException e) {
				logger.error("【数据处理组件】数据库连接自动提交设置异常。", e);
			} finally {
				freeConnection(conn);
			}
		}
		return resesult;
	}
	/**
	 * Returns true once the results are used up. getMoreResults moves to the next result, and a
	 * false return together with an update count of -1 is the JDBC end marker.
	 */
	private boolean hasMoreResultSet(CallableStatement csmt) throws SQLException {
		boolean hasresultset = csmt.getMoreResults();
		return !hasresultset && (csmt.getUpdateCount() == -1);
	}
	/**
	 * Input parameters are bound by name. Out keys are a parameter name (String) or a position
	 * (Integer), each mapped to a java.sql.Types code; any other key type fails the cast. Returns
	 * null if the failure happens before execute completes, and a partly filled result if it
	 * happens afterwards.
	 */
	public CallResult call(String sql, Map<String, Object> in, Map<Object, Integer> out) {
		Connection conn = null;
		CallableStatement csmt = null;
		CallResult callresult = null;
		try {
			conn = dataSource.getConnection();
			conn.setAutoCommit(false);
			csmt = conn.prepareCall(sql);
			if(in != null){
				@SuppressWarnings("unchecked")
				Iterator it = in.keySet().iterator();
				while(it.hasNext()){
					String key = (String) it.next();
					csmt.setObject(key, in.get(key));
				}
			}
			
			if(out != null){
				Iterator it = out.keySet().iterator();
				while(it.hasNext()){
					Object key = it.next();
					if(key instanceof String){
						csmt.registerOutParameter((String) key, out.get(key));
					}else{
						csmt.registerOutParameter((Integer)key, out.get(key));
					}
				}
			}
			
			boolean flag = csmt.execute();
			callresult = new CallResult();
			// When execute returns true, the first result set is read here. The loop below starts
			// by advancing, so it would otherwise skip this set.
			if(flag){
				ResultSet resultset = csmt.getResultSet();
				List<TableRow> list = new ArrayList<TableRow>();
				while(resultset != null && resultset.next()){
					ResultSetMetaData rsm = resultset.getMetaData();
					int j = rsm.getColumnCount();
					TableRow tr = new TableRow();
					// Columns are read from last to first and keyed by getColumnName without
					// lowercasing, unlike query.
					for(;j>0;j--){
						tr.put(rsm.getColumnName(j), resultset.getObject(j));
					}
					list.add(tr);
				}
				callresult.addResultObject(list);
			}
			ResultSet resultset =null;
			List<TableRow> list = null;
			// Each pass moves to the next result. Update counts give a null getResultSet and are
			// skipped.
			while(!hasMoreResultSet(csmt)) {
				resultset =csmt.getResultSet();
				if(resultset != null){
					list = new ArrayList<TableRow>();
					while(resultset != null && resultset.next()){
						ResultSetMetaData rsm = resultset.getMetaData();
						int j = rsm.getColumnCount();
						TableRow tr = new TableRow();
						for(;j>0;j--){
							tr.put(rsm.getColumnName(j), resultset.getObject(j));
						}
						list.add(tr);
					}
					callresult.addResultObject(list);
				}
			}
			if(out != null && out.size() > 0){
				Iterator it = out.keySet().iterator();
				while(it.hasNext()){
					Object key = it.next();
					Object value =null;
					if(key instanceof String){
						value = csmt.getObject((String)key);
					}else{
						value = csmt.getObject((Integer)key);
					}
					
					// A cursor returned as an out value is expanded row by row into putCursorOut
					// under its key. Any other value is stored as it is through putOut.
					if(value instanceof ResultSet){
						ResultSet rs = (ResultSet) value;
						while(rs != null && rs.next()){
							ResultSetMetaData rsm = rs.getMetaData();
							int j = rsm.getColumnCount();
							TableRow tr = new TableRow();
							for(;j>0;j--){
								tr.put(rsm.getColumnName(j), rs.getObject(j));
							}
							callresult.putCursorOut(key, tr);
						}
					}else{
						callresult.putOut(key, value);
					}
				}
			}
			
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} catch (SQLException e) {
			logger.error("【数据处理组件】存储过程：" + sql + "执行异常。", e);
			try {
				if (null != conn) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				logger.error("【数据处理组件】存储过程执行回滚异常。", e1);
			}
		} finally {
			closeCallableStatement(csmt);
			try {
				if (null != conn) {
					conn.setAutoCommit(true);
				}
			} catch (SQLException e) {
				logger.error("【数据处理组件】数据库连接自动提交设置异常。", e);
			} finally {
				freeConnection(conn);
			}
			
		}
		return callresult;

	}
}
