/*
 * Holds what a procedure call returns: a map of output values keyed by any object, plus an ordered
 * list of row sets. The typed getters read from the map, and putCursorOut gathers values under one
 * key into a list. Rows returned by the call are collected through addResultObject and read back
 * as a list of row lists, in the order they were added.
 */
package com.welmerex.db.bean;

import java.io.Serializable;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CallResult implements Serializable {

    private static Logger logger = Logger.getLogger(CallResult.class);
    private static final long serialVersionUID = 1L;
    private Map<Object, Object> out = new HashMap<Object, Object>();
    private List<List<TableRow>> result = new ArrayList<List<TableRow>>();

    public Object getOutObject(Object key) {
        return out.get(key);
    }

    /**
     * An absent key or a null value gives the default; any other value must already be an Integer,
     * or the cast throws ClassCastException.
     */
    public int getOutInt(Object key, int defaultValue) {
        if (out.get(key) == null) {
            return defaultValue;
        }
        return (Integer) out.get(key);
    }

    public String getOutStr(Object key, String defaultValue) {
        if (out.get(key) == null) {
            return defaultValue;
        }
        return (String) out.get(key);
    }

    /**
     * A Blob is read in full, and a SQLException is logged and gives an empty array. Any other
     * value is cast to byte[], so an absent key gives null.
     */
    public byte[] getOutBytes(Object name) {
        byte[] result = null;
        Object value = out.get(name);
        if (value instanceof Blob) {
            Blob b = (Blob) value;
            result = new byte[0];
            try {
                // Blob positions start at 1, and the length is narrowed to int.
                result = b.getBytes(1, (int) b.length());
                if (result != null) {
                    return result;
                } else {
                    return new byte[0];
                }
            } catch (SQLException e) {
                logger.error("【数据处理组件】取查询获得的Blob类型字段值异常", e);
            }
        } else {
            result = (byte[]) value;
        }
        return result;
    }

    public Map<Object, Object> getOut() {
        return out;
    }

    public void putOut(Object key, Object object) {
        out.put(key, object);
    }

    /**
     * Repeated calls with one key build a list in call order, for example two calls give a
     * two-element list. A key that already holds a non-list value through putOut makes the cast
     * below fail.
     */
    public void putCursorOut(Object key, Object object) {
        // 如果该key已存在值, 向key对应的arraylist添加
        // 否则put新的值到map中
        if (out.get(key) != null) {
            List<Object> list = (List<Object>) out.get(key);
            list.add(object);
        } else {
            List<Object> list = new ArrayList<Object>();
            list.add(object);
            out.put(key, list);
        }
    }

    public List<List<TableRow>> getResultObject() {
        return result;
    }

    /**
     * Null row sets are skipped, so the list never holds a null entry.
     */
    public void addResultObject(List<TableRow> resultOne) {
        if (resultOne != null)
            result.add(resultOne);
    }
}
