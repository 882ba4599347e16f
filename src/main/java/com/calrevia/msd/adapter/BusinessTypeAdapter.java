/*
 * Grid adapter for business types. Each cell shows a SpinnerModel's title and a select_true or
 * select_false icon, chosen by the item's select flag. The activity toggles flags on the items it
 * added and calls notifyDataSetChanged, and getView redraws the cells from those flags.
 */
package com.calrevia.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevia.msd.R;
import com.calrevia.msd.model.SpinnerModel;

/**
 * 经营方式
 */
public class BusinessTypeAdapter extends ArrayAdapter<SpinnerModel> {

	private Context vContext;
	private static int vResource;
	private LayoutInflater vInflater;
	int crt=0;
	
	public BusinessTypeAdapter(Context context, int resource){
		// Resource 0 is passed to ArrayAdapter because getView is overridden and inflates
		// vResource itself.
		super(context,0);
		vContext = context;
		vResource = resource;
		vInflater = LayoutInflater.from(context);
	}

	public void setCrtId(int crt) {
		this.crt = crt;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		// A new row is inflated on every call; converView is not reused, and the tag set below is
		// not read back here.
		View view = vInflater.inflate(vResource, null);
		ViewHandler viewHandler = new ViewHandler();
		viewHandler.vIcon = (ImageView)view.findViewById(R.id.id_icon);
		viewHandler.TypeName = (TextView)view.findViewById(R.id.id_typeName);
		view.setTag(viewHandler);

		viewHandler.TypeName.setText(getItem(position).getOptionTitle());
		if(getItem(position).isSelectFlag()){
			viewHandler.vIcon.setBackgroundResource(R.mipmap.select_true);
		}else{
			viewHandler.vIcon.setBackgroundResource(R.mipmap.select_false);
		}
		return view;
	}

	private static class ViewHandler {
		ImageView vIcon;
		TextView TypeName;
	}

}
