/*
 * Data for one list item; onItemClick reads its bookid to open the details.
 */
package com.example.listview;

public class ViewHolder {
	public String img;
    public String name;
    public int bookid;
    public double originalcost;
    public double currentcost;
}
