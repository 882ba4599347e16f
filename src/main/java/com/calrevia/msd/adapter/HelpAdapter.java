/*
 * Lists HelpModel items, showing each item's content text in the id_content view of the layout
 * passed to the constructor; items are added through ArrayAdapter's own methods.
 */
package com.calrevia.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrevia.msd.R;
import com.calrevia.msd.model.HelpModel;

/**
 * 帮助说明
 */
public class HelpAdapter extends ArrayAdapter<HelpModel> {

	private Context vContext;
	private static int vResource;
	private LayoutInflater vInflater;

	public HelpAdapter(Context context, int resource){
		super(context,0);
		vContext = context;
		vResource = resource;
		vInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		// Inflates a new row on each call without reusing converView, so every row is built from
		// scratch from getItem(position).
		View view = vInflater.inflate(vResource, null);
		ViewHandler viewHandler = new ViewHandler();
		viewHandler.vContent = (TextView) view.findViewById(R.id.id_content);
		view.setTag(viewHandler);

		viewHandler.vContent.setText(getItem(position).getContent());
		return view;
	}

	private static class ViewHandler {
		TextView vContent;
	}

}
