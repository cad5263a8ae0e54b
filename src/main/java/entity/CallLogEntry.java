/*
 * Plain holder for one call-log row; the constructor copies its six arguments into the matching
 * public fields unchanged.
 */
package entity;

/**
 * One row of the phone's call log.
 */
public class CallLogEntry
{
	public int    id;
	public String number;
	public String name;
	public long   date;
	public int    duration;
	public int    type;

	public CallLogEntry(int id, String number, String name, long date, int duration, int type)
	{
		this.id = id;
		this.number = number;
		this.name = name;
		this.date = date;
		this.duration = duration;
		this.type = type;
	}
}
