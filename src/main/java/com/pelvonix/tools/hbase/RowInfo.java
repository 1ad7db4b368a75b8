package com.pelvonix.tools.hbase;

import java.util.HashMap;
import java.util.Map;

public class RowInfo {
	
	public String table;
	public byte[] rowKey;
	/**
	 * Byte array keys compare by identity, so lookups need the same array instance that was
	 * stored.
	 */
	public Map<byte[], Map<byte[],byte[]>> columnFamily = new HashMap<byte[], Map<byte[],byte[]>>();
	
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
