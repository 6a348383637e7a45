/*
 * Declares the database operations the rest of the program uses: single-row and multi-row queries,
 * updates and batch updates with positional parameter arrays, and stored-procedure calls whose
 * results come back as a CallResult.
 */
package com.welmerex.db;

import com.welmerex.db.bean.CallResult;
import com.welmerex.db.bean.TableRow;

import java.util.List;
import java.util.Map;

public interface IDbProcess {
    public TableRow queryRow(String sql, Object[] params);

    public List<TableRow> queryRows(String sql, Object[] params);

    public int update(String sql, Object[] params);

    public int[] batchUpdate(String sql, List<Object[]> params);

    public int[] batchUpdate(List<String> sqlList);

    public int[] batchUpdate(List<String> sqlList, List<Object[]> params);

    /**
     * Input parameters are passed by name, and output parameters are described by a map of keys to
     * integer codes.
     */
    public CallResult call(String procedureName, Map<String, Object> params,
            Map<Object, Integer> out);
}
