/*
 * Pairs a table name with one HBase Mutation, such as a Put or Delete, fixed at construction.
 */
package com.pelvonix.tools.hbase;

import org.apache.hadoop.hbase.client.Mutation;

public class PutInfo{

	private String table;
	private Mutation mut;

	public PutInfo(String table,Mutation mut){
		
		this.table = table;
		this.mut = mut;
	}
	
	public String getTable(){
		return table;
	}

	public Mutation getMut(){
		return mut;
	}
}
