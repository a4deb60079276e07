/*
 * Plain holder bundling a command string, a long tcNumber, a heizungnumber and one further
 * integer, all set by the constructor.
 */
package com.nordeNix.Data;

public class Heizung_START_SMS_Info {
	public String command;
	public long tcNumber; 
	public int heizungnumber;
	public int int1;

	public Heizung_START_SMS_Info (String command, long tcNumber, int heizungnumber, int int1) {
		this.command = command;
		this.tcNumber = tcNumber;
		this.heizungnumber  = heizungnumber ;
		this.int1 = int1;
	}
}
