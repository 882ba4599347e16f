/*
 * RecyclerView adapter for an order list, built on SimpleAdapter with a single layout and a single
 * view type. Each bind fills the order number, time, item count and total with a shipping note. It
 * then shows either a status label or a send button and fills a nested list with the order's
 * products. The send button opens OrderSendActivity with the order's delivery details. The class
 * is abstract, so callers use it through a subclass.
 */
package com.calrevia.msd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrevia.msd.R;
import com.calrevia.msd.activity.order.OrderSendActivity;
import com.calrevia.msd.model.OrderModel;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.view.FixedListView;
import com.mrw.wzmrecyclerview.SimpleAdapter.SimpleAdapter;
import com.mrw.wzmrecyclerview.SimpleAdapter.ViewHolder;

import java.util.ArrayList;

/**
 * 订单
 */
public abstract class OrderAdapter extends SimpleAdapter {
	
	private Context context;
	/**
	 * Points to the caller's list passed to the constructor; each bind reads its item from it by
	 * position.
	 */
	ArrayList<OrderModel> datas=new ArrayList<>();

	public OrderAdapter(Context context, ArrayList<OrderModel> mData, int mLayoutId) {
		super(context, mData, mLayoutId);
		// mLayoutId, inherited from SimpleAdapter, is set here and returned for every view type.
		this.mLayoutId = mLayoutId;
		this.context = context;
		datas = mData;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return super.onCreateViewHolder(parent, viewType);
	}
	@Override
	protected int getLayoutIdByType(int viewType) {
		return mLayoutId;
	}
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
		((TextView)holder.getView(R.id.id_orderNo)).setText("订单号："+datas.get(position).getOrderNo());
		((TextView)holder.getView(R.id.id_time)).setText("下单时间："+ DataUtils.formatDateAndTime3(datas.get(position).getOrderTime()));
		((TextView)holder.getView(R.id.id_num)).setText("共"+datas.get(position).getProductNum()+"件商品");
		// Empty, null, the text "null" or any amount not above zero shows " (包邮)"; e.g. "8" gives
		// " (运费：¥8)" and "0" gives " (包邮)". A value that is not a number makes Double.valueOf
		// throw.
		String postFee=datas.get(position).getPostFee();
		if(postFee==null || "".equals(postFee) || "null".equals(postFee)){
			postFee=" (包邮)";
		}else{
			if(Double.valueOf(postFee)>0){
				postFee=" (运费：¥" + postFee + ")";
			}else{
				postFee=" (包邮)";
			}
		}
		((TextView)holder.getView(R.id.id_amount)).setText("合计：¥ "+datas.get(position).getAmount()+postFee);
		String status=datas.get(position).getStatus();
		TextView vStatus=((TextView)holder.getView(R.id.id_status));
		TextView vSend=((TextView)holder.getView(R.id.id_send));
		// Status "03" shows the send button in place of the label; every other status hides the
		// button and shows the label, with text set for the codes listed.
		if("03".equals(status)){  //待发货
			vSend.setVisibility(View.VISIBLE);
			vStatus.setVisibility(View.GONE);
		}else {
			vSend.setVisibility(View.GONE);
			vStatus.setVisibility(View.VISIBLE);
			if("00".equals(status)){
				vStatus.setText("待付款");
			}else if("01".equals(status)){
				vStatus.setText("下单/待付款");
			}else if("02".equals(status)){
				vStatus.setText("取消订单");
			}else if("04".equals(status)){
				vStatus.setText("交易完成");
			}else if("05".equals(status)){
				vStatus.setText("过期作废");
			}else if("06".equals(status)){
				vStatus.setText("已收货");
			}else if("07".equals(status)){
				vStatus.setText("系统确认收货");
			}else if("08".equals(status)){
				vStatus.setText("已发货");
			}
		}
		FixedListView vProductList = (FixedListView)holder.getView(R.id.id_productList);
		vProductList.setDividerHeight(0);
		// A new OrderSubAdapter is built on every bind and filled with that order's products; the
		// zero divider height applies to this nested list.
		OrderSubAdapter orderSubAdapter = new OrderSubAdapter(context,R.layout.order_subitem);
		orderSubAdapter.addAll(datas.get(position).getProductList());
		vProductList.setAdapter(orderSubAdapter);

		vSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The four extras carry the order number and recipient details to
				// OrderSendActivity; context must be an Activity, since it is cast to start the
				// activity.
				Intent intent=new Intent(context,OrderSendActivity.class);
				intent.putExtra("orderNo",datas.get(position).getOrderNo());
				intent.putExtra("userName",datas.get(position).getUserName());
				intent.putExtra("phone",datas.get(position).getPhone());
				intent.putExtra("address",datas.get(position).getAddress());
				((Activity)context).startActivity(intent);
			}
		});
	}
}
