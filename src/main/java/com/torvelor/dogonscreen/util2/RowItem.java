package com.torvelor.dogonscreen.util2;

/**
 * One row of an ItemAdapter list: a drawable id, a title and a description.
 */
public class RowItem 
{
	public int imageId;
	public String title;
	public String description;

	public RowItem(int imageId, String title, String description)
	{
		this.imageId = imageId;
		this.title = title;
		this.description = description;
	}
}
