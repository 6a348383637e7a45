/*
 * Represents one result row as an insertion-ordered map from column name to value. Its getters
 * tell apart a missing column, which is logged as an error, from a column whose value is null,
 * which quietly gives the default. Values are then converted to text, an int, raw bytes or left as
 * an Object. dump formats a list of rows for logging.
 */
package com.welmerex.db.bean;

import java.sql.Blob;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TableRow extends LinkedHashMap {

    private static Logger logger = Logger.getLogger(TableRow.class);
    private static final long serialVersionUID = 1L;

    public TableRow() {
        // The map starts with room for 32 entries before it resizes.
        super(32);
    }

    public TableRow(Map m) {
        super(m);
    }

    /**
     * 获取字段的字符串形式
     * 
     * @param fieldname 字段名
     * @param defaultValue 默认返回值
     */
    public String getField(String fieldname, String defaultValue) {
        if (!this.containsKey(fieldname)) {
            logger.error("【数据处理组件】tablerow未找到字段" + fieldname + "。");
            return defaultValue;
        }
        Object s = this.get(fieldname);
        if (s == null)
            return defaultValue;
        return s.toString();
    }

    /**
     * 数据行的取指定字段值
     * 
     * @param fieldname 字段名
     * @param defaultValue fieldname对应字段读取不到时程序将返回该缺省值
     * 
     * @return sTableRow中名为fieldname的字段对应的值，如果缺省，则返回缺省值
     */
    public int getField(String fieldname, int defaultValue) {
        if (!this.containsKey(fieldname)) {
            logger.error("【数据处理组件】tablerow未找到字段" + fieldname + "。");
            return defaultValue;
        }
        Object o = this.get(fieldname);
        if (o == null)
            return defaultValue;
        // The value's text is parsed, so "12" gives 12, while "12.0" or "abc" throws
        // NumberFormatException instead of returning the default.
        return Integer.parseInt(o.toString());
    }

    /**
     * 获取字段的Blob字段值
     * 
     * @param fieldname 字段名
     */
    public byte[] getBlobField(String fieldname) {
        // A missing column gives an empty array, but a present column holding null reaches the
        // cast below and gives null.
        if (!this.containsKey(fieldname)) {
            logger.error("【数据处理组件】tablerow未找到字段" + fieldname + "。");
            return new byte[0];
        }
        byte[] result = null;
        Object value = this.get(fieldname);
        if (value instanceof Blob) {
            Blob b = (Blob) value;
            result = new byte[0];
            try {
                result = b.getBytes(1, (int) b.length());
                if (result != null)
                    return result;
                else
                    return new byte[0];
            } catch (SQLException e) {
                logger.error("【数据处理组件】取查询获得的Blob类型字段值异常", e);
            }
        } else {
            result = (byte[]) value;
        }
        return result;

    }

    /**
     * 获取字段的对象形式
     * 
     * @param fieldname 字段名
     */
    public Object getField(String fieldname) {
        // Null is returned both for a missing column and for a column holding null. Only the first
        // case is logged.
        if (!this.containsKey(fieldname)) {
            logger.error("【数据处理组件】tablerow未找到字段" + fieldname + "。");
            return null;
        }
        return get(fieldname);
    }

    /**
     * Two rows produce a count line followed by lines "  [0]:\t{...}" and "  [1]:\t{...}", each
     * row printed through the map's toString.
     */
    public static String dump(List<TableRow> rows) {
        StringBuffer sb = new StringBuffer();
        sb.append("数据行数:").append(rows.size()).append('\n');
        for (int i = 0; i < rows.size(); i++) {
            sb.append("  [" + i + "]:\t").append(rows.get(i)).append('\n');
        }
        return sb.toString();
    }

}
