/*
 * Static helpers over HBase that share one lazily created Connection. Configuration is read once
 * when the class loads. Each table operation opens its own Table or Admin from the shared
 * connection and closes it with try-with-resources, while the connection itself stays open. Every
 * operation goes through getConnection, so whichever runs first creates the connection.
 */
package com.pelvonix.tools.hbase;

import com.pelvonix.common.logger.Logger;
import com.pelvonix.common.logger.impl.NullLog;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Delete;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;

public class HBaseHelper {

	/**
	 * Every method logs here; setLog replaces it for all later calls, since the field is static.
	 */
	private static Logger log = new NullLog();
	public static void setLog(Logger log){
		
		HBaseHelper.log = log;
	}
	
	static Configuration cfg;
	static {
		
		// Only when the WORKDIR system property is set and non-empty is
		// WORKDIR/conf/hbase-site.xml layered over the HBase defaults by
		// HBaseConfiguration.create; otherwise cfg stays null.
		String workdir = System.getProperty("WORKDIR");
		if(workdir!=null&&!"".equals(workdir)){
			
	        Configuration conf = new Configuration();
	        Path file = new Path(workdir+"/conf/hbase-site.xml");
	        conf.addResource(file);
	        cfg = HBaseConfiguration.create(conf);
		}
    }
	
	private static Connection  connection;
	/**
	 * Synchronized on the class, so concurrent first callers create one connection, and later
	 * calls return that same instance.
	 */
	public static synchronized Connection getConnection() throws IOException{

		if(connection==null){
			connection = ConnectionFactory.createConnection(cfg);
		}
		return connection;
	}

	public static Table getTable(String tablename) throws IOException {
		// Each call returns a new Table that the caller must close; the methods below do so with
		// try-with-resources.
		return getConnection().getTable(TableName.valueOf(tablename));
	}

	/**
	 * 建表
	 * 
	 * @param tablename
	 * @param columnFamily
	 * @throws IOException
	 */
	public static void create(String tablename, byte[] columnFamily) throws IOException {
		// An existing table is left as it is, even if it lacks this family; a new table gets
		// exactly one column family.
		log.i("create table '" + tablename + "'");
		try(Admin admin = getConnection().getAdmin()){
			TableName tName = TableName.valueOf(tablename);
			if (admin.tableExists(tName)) {
				log.i("table '" + tablename + "' Exists!");
			} else {
				HTableDescriptor tableDesc = new HTableDescriptor(tName);
				tableDesc.addFamily(new HColumnDescriptor(columnFamily));
				admin.createTable(tableDesc);
				log.i("create table '" + tablename + "' success!");
			}
		}
	}

	/**
	 * 添加记录(单列插入)
	 * 
	 * @param tablename
	 *            表名
	 */
	public static void put(String tablename, byte[] row, byte[] columnFamily, byte[] column, byte[] data)
			throws IOException {
		log.t("put '" + row + "','" + columnFamily + ":" + column + "','" + data + "'");
		try(Table table = getTable(tablename)){
			Put p1 = new Put(row);
			p1.addColumn(columnFamily, column, data);
			table.put(p1);
		}
	}
	/**
	 * 列表插入
	 * @param tablename
	 * @param list
	 * @throws IOException 
	 */
	public static void put(String tablename, List<Put> list) throws IOException{
		
		// A null or empty list returns before any table or connection is opened.
		if(list==null||list.size()==0)
			return;
		
		try(Table table = getTable(tablename)){
			table.put(list);
		}
	}
	/**
	 * 根据rowkey获取一条记录
	 * 
	 * @param tablename
	 * @param row
	 * @throws IOException
	 */
	public static Result get(String tablename, String row) throws IOException {
		return get(tablename, Bytes.toBytes(row));
	}
	/**
	 * A failed lookup throws; a missing row yields whatever table.get returns, an empty Result in
	 * HBase.
	 */
	public static Result get(String tablename, byte[] row) throws IOException {
		try(Table table = getTable(tablename)){
		Get g = new Get(row);
		return table.get(g);
		}
	}
	/**
	 * 扫描全表
	 * 
	 * @param tablename
	 * @throws IOException
	 */
	public static ResultScanner scan(String tablename) throws IOException {
		log.i("scan tablename:" + tablename);
		Table table = getTable(tablename);
		Scan s = new Scan();
		// The caller owns the scanner and should close it.
		return table.getScanner(s);
	}

	/**
	 * 删除表
	 * 
	 * @param tablename
	 * @throws IOException
	 */
	public static void clear(String tablename) throws IOException {
		// Removes the whole table, not just its rows. HBase requires a table to be disabled before
		// deleteTable, hence the order; a missing table is skipped.
		log.i("delete tablename:" + tablename);
		try (Admin admin = getConnection().getAdmin()) {
			TableName tName = TableName.valueOf(tablename);
			if (admin.tableExists(tName)) {
				admin.disableTable(tName);
				admin.deleteTable(tName);
			}
		}
	}

	/**
	 * 删除一条(行)数据
	 * 
	 * @param tablename
	 * @param rowKey
	 * @throws IOException
	 */
	public static void delete(String tablename, String rowKey) throws IOException {
		// Bytes.toBytes uses UTF-8, as the String get does.
		delete(tablename, Bytes.toBytes(rowKey));
	}
	public static void delete(String tablename, byte[] rowKey) 
			throws IOException {
		
		log.i("delete tablename: " + tablename + ", row:" + rowKey);
		try (Table table = getTable(tablename)) {

			Delete del = new Delete(rowKey);
			table.delete(del);
		}
	}
	/**
	 * delete rows list
	 * @param tablename
	 * @param list
	 * @throws IOException
	 */
	public static void delete(String tablename, List<Delete> list) 
			throws IOException {
		// Unlike the list put, nothing checks for a null or empty list before the table opens.
		try (Table table = getTable(tablename)) {

			table.delete(list);
		}
	}

}
