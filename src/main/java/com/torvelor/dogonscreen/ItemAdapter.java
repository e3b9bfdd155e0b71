/*
 * Fills list rows from a RowItem array. The first time a row is built, it inflates R.layout.rowlay
 * and stores its three child views in a ViewHolder set as the view's tag. Recycled rows later
 * reuse that holder by reading the tag, so findViewById runs only once per row view. If an item is
 * null, its row keeps whatever text and icon the recycled view already showed.
 */
package com.torvelor.dogonscreen;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvelor.dogonscreen.util2.RowItem;

public class ItemAdapter extends ArrayAdapter<RowItem> 
{
	private String label = null;
	/**
	 * Holds one row's child views so rebinding a recycled row costs three setter calls.
	 */
	static class ViewHolder {
        TextView title;
        TextView description;
        ImageView icon;
    }

	private Context context;
	private RowItem[] items;
	private Resources resources;
	public ItemAdapter(Context context,int textViewResourceId,RowItem[] items) 
	{
		super(context,textViewResourceId,items);
		this.items = items;
		this.resources = context.getResources();
		this.context = context;
	}
	
    @Override
    public View getView( int position, View convertView,ViewGroup parent)
    {
        View rowView = convertView;
        // A recycled view with no tag was not built here, so a new row is inflated rather than
        // casting a null tag to ViewHolder.
        if(rowView == null || rowView.getTag() == null)
        {
            LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.rowlay,null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = rowView.findViewById(R.id.imageview_icon);
            viewHolder.title = rowView.findViewById(R.id.textview_title);
            viewHolder.description = rowView.findViewById(R.id.textview_description);

            rowView.setTag(viewHolder);
        }
        // Indexes the array given to the constructor directly, so position must lie within its
        // length.
        RowItem rowItem = items[position];
        if (rowItem != null)
        {
            ViewHolder holder = (ViewHolder) rowView.getTag();
            holder.title.setText(rowItem.title);
        	holder.description.setText(rowItem.description);
            holder.icon.setImageResource(rowItem.imageId);
        }
        return rowView;
    }
}
