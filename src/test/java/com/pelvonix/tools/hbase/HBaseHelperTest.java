/*
 * Runs HBaseHelper's static operations against an HBase mini cluster started once for the class.
 * Setup writes an hbase-site.xml under WORKDIR/conf that names the local ZooKeeper and the
 * cluster's client port, so the helper connects to this cluster. The tests share table t and one
 * connection, which is closed before the cluster shuts down.
 */
package com.pelvonix.tools.hbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.hadoop.hbase.HBaseTestingUtility;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Delete;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

public class HBaseHelperTest {

	/**
	 * A ClassRule, so the folder exists before startCluster writes to it and lasts until every
	 * test has finished.
	 */
	@ClassRule
	public static TemporaryFolder workdir = new TemporaryFolder();
	private static HBaseTestingUtility hbase = new HBaseTestingUtility();

	private static final byte[] CF = Bytes.toBytes("cf");
	private static final byte[] COL = Bytes.toBytes("c");

	@BeforeClass
	public static void startCluster() throws Exception {
		
		hbase.startMiniCluster();
		File conf = workdir.newFolder("conf");
		Files.write(new File(conf, "hbase-site.xml").toPath(), Arrays.asList(
				"<configuration>",
				"<property><name>hbase.zookeeper.quorum</name><value>127.0.0.1</value></property>",
				"<property><name>hbase.zookeeper.property.clientPort</name><value>"
						+ hbase.getZkCluster().getClientPort() + "</value></property>",
				"</configuration>"), StandardCharsets.UTF_8);
		// HBaseHelper reads WORKDIR when it loads, so it is set before the class is touched
		System.setProperty("WORKDIR", workdir.getRoot().getAbsolutePath());
	}

	@AfterClass
	public static void stopCluster() throws Exception {
		
		// The helper's connection is closed first, while the cluster it points at is still
		// running.
		HBaseHelper.getConnection().close();
		hbase.shutdownMiniCluster();
	}

	@Test
	public void createsWritesReadsDeletesAndDropsTable() throws Exception {
		
		HBaseHelper.create("t", CF);
		HBaseHelper.put("t", Bytes.toBytes("r1"), CF, COL, Bytes.toBytes("v1"));
		List<Put> puts = new ArrayList<Put>();
		for (String row : new String[] { "r2", "r3", "r4" })
			puts.add(new Put(Bytes.toBytes(row)).addColumn(CF, COL, Bytes.toBytes("v" + row.charAt(1))));
		HBaseHelper.put("t", puts);
		
		assertEquals("v1", Bytes.toString(HBaseHelper.get("t", "r1").getValue(CF, COL)));
		assertEquals("v2", Bytes.toString(HBaseHelper.get("t", Bytes.toBytes("r2")).getValue(CF, COL)));
		// HBase scans return rows in row-key order, so the list runs r1 to r4.
		assertEquals(Arrays.asList("r1", "r2", "r3", "r4"), rows());
		
		HBaseHelper.delete("t", "r1");
		HBaseHelper.delete("t", Bytes.toBytes("r2"));
		// Each delete overload is used once, by String key, by byte key and by a list of Delete,
		// leaving only r4.
		HBaseHelper.delete("t", new ArrayList<Delete>(Arrays.asList(new Delete(Bytes.toBytes("r3")))));
		assertTrue(HBaseHelper.get("t", "r1").isEmpty());
		assertEquals(Arrays.asList("r4"), rows());
		
		// clear is expected to drop the table, not merely empty it.
		HBaseHelper.clear("t");
		assertFalse(HBaseHelper.getConnection().getAdmin().tableExists(TableName.valueOf("t")));
	}

	@Test
	public void failuresReachTheCaller() {
		
		// An empty family name for create, and a missing table for put, get and delete, must each
		// throw to the caller.
		for (ThrowingRunnable call : new ThrowingRunnable[] {
				() -> HBaseHelper.create("bad", new byte[0]),
				() -> HBaseHelper.put("missing", Bytes.toBytes("r"), CF, COL, Bytes.toBytes("v")),
				() -> HBaseHelper.get("missing", "r"),
				() -> HBaseHelper.delete("missing", "r") })
			assertThrows(Exception.class, call);
	}

	@Test
	public void rowInfoFindsAFamilyByItsBytes() {
		
		RowInfo row = new RowInfo("t", Bytes.toBytes("r1"));
		row.putColumnFamily(Bytes.toBytes("cf"), new HashMap<byte[], byte[]>());
		// The lookup key is a new array with the same bytes, so a family is expected to be found
		// by content rather than by array identity.
		assertNotNull(row.getColumnFamily(Bytes.toBytes("cf")));
	}

	/**
	 * Collects every row key from a full scan of t, closing the scanner through
	 * try-with-resources.
	 */
	private static List<String> rows() throws Exception {
		
		List<String> rows = new ArrayList<String>();
		try (ResultScanner scanner = HBaseHelper.scan("t")) {
			for (Result r : scanner)
				rows.add(Bytes.toString(r.getRow()));
		}
		return rows;
	}
}
