/*
 * Holds one HBase row as a table name, a row key and a map from family to a qualifier-to-value
 * map.
 */
package com.pelvonix.tools.hbase;

import java.util.Map;
import java.util.TreeMap;

import org.apache.hadoop.hbase.util.Bytes;

public class RowInfo {
	
	public String table;
	public byte[] rowKey;
	/**
	 * Byte array keys compare by content, so an equal array finds the family.
	 */
	public Map<byte[], Map<byte[],byte[]>> columnFamily = new TreeMap<byte[], Map<byte[],byte[]>>(Bytes.BYTES_COMPARATOR);
	
	public RowInfo(String table,byte[] rowKey){
		
		this.table=table;
		this.rowKey=rowKey;
	}
	
	public String getTable(){
		
		return this.table;
	}
	
	public byte[] getRowKey(){
		
		return this.rowKey;
	}
	
	/**
	 * The caller's map is stored as given; its byte[] keys match by content only if it also uses
	 * Bytes.BYTES_COMPARATOR. An equal family key replaces the earlier map.
	 */
	public void putColumnFamily(byte[] key,Map<byte[],byte[]> value){
		
		this.columnFamily.put(key, value);
	}
	
	public Map<byte[],byte[]> getColumnFamily(byte[] key){
		
		return this.columnFamily.get(key);
	}
	
	public Map<byte[], Map<byte[], byte[]>> getAllColumnFamily(){
		
		return this.columnFamily;
	}
	
}
