/*
 * Fills each list row from an Application record, setting its name and info text and handing its
 * icon URL to a DownloadImageTask for the row's image view. A recycled row keeps its child views
 * in a ViewHolder tag, so inflation and view lookups happen only for new rows.
 */
package com.rallerel.englishradiotv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.englishradiotv.R;
import com.rallerel.englishradiotv.data.Application;

import java.util.ArrayList;

public class ApplicationFragmentAdapter extends ArrayAdapter<Application> {
	private final Context context;
	private final ArrayList<Application> appArrayList;

	public ApplicationFragmentAdapter(Context context, ArrayList<Application> values) {
		super(context, R.layout.fragment_application, values);
		this.context = context;
		this.appArrayList = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View rowView = convertView;
        
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing false keeps the row unattached, since the parent adds the returned view
			// itself.
			rowView = inflater.inflate(R.layout.fragment_application, parent, false);
		
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.image = rowView.findViewById(R.id.app_icon);
			viewHolder.text = rowView.findViewById(R.id.app_name);
			viewHolder.desc = rowView.findViewById(R.id.app_desc);
			rowView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) rowView.getTag();
		
		try{
			// A new task starts on every bind, even for a recycled row. Any exception is logged,
			// and the text fields are still filled.
			new DownloadImageTask(holder.image).execute(this.appArrayList.get(position).getIconURL());
		}catch(Exception e){
			Log.e("Icon", "Failure to get drawable id.", e);
		}

		holder.text.setText(this.appArrayList.get(position).getAppName());
		holder.desc.setText(this.appArrayList.get(position).getInfo());
		
		return rowView;
	}

	static class ViewHolder {
		public ImageView image;
		public TextView text;
		public TextView desc;
	}
}
