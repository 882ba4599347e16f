/*
 * Lists the products of one order, as OrderAdapter's nested list. Each row shows the product image
 * rounded through PicassoUtil, its name and unit, the price after "¥ " and the quantity after "x".
 * Rows are inflated fresh from the constructor's layout on every getView call.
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
import com.calrevia.msd.model.OrderSubModel;
import com.calrevia.msd.tool.PicassoUtil;

/**
 * 订单商品
 */
public class OrderSubAdapter extends ArrayAdapter<OrderSubModel> {

	private Context vContext;
	private static int vResource;
	private LayoutInflater vInflater;

	public OrderSubAdapter(Context context, int resource){
		super(context,0);
		vContext=context;
		vResource = resource;
		vInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		View view = vInflater.inflate(vResource, null);
		ViewHandler viewHandler = new ViewHandler();
		viewHandler.vImg = (ImageView) view.findViewById(R.id.id_imgUrl);
		viewHandler.vProductName = (TextView) view.findViewById(R.id.id_productName);
		viewHandler.vUnit = (TextView) view.findViewById(R.id.id_unit);
		viewHandler.vPrice = (TextView) view.findViewById(R.id.id_price);
		viewHandler.vNum = (TextView) view.findViewById(R.id.id_num);
		view.setTag(viewHandler);

		PicassoUtil.roundImg(vContext,getItem(position).getImgUrl(),viewHandler.vImg);
		viewHandler.vProductName.setText(getItem(position).getProductName());
		viewHandler.vUnit.setText(getItem(position).getUnit());
		// For price "12.5" and num 2, the row reads "¥ 12.5" and "x2"; the values are shown as
		// given, with no formatting.
		viewHandler.vPrice.setText("¥ "+getItem(position).getPrice());
		viewHandler.vNum.setText("x"+getItem(position).getNum());
		return view;
	}

	private static class ViewHandler {
		ImageView vImg;
		TextView vProductName;
		TextView vUnit;
		TextView vPrice;
		TextView vNum;
	}

}
