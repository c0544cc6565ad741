/*
 * Turns the transaction-record screen's list of maps into rows, picking a layout by recordType.
 * Type 0 is income (return date and signed amount), 1 is purchase and 2 is redemption. Amounts are
 * stored in hundredths and divided by 100 before formatting, and spans colour the amounts and
 * status texts. A new view gets a holder of the matching type as its tag, and a recycled view is
 * refilled through that tag. Rows are therefore assumed to be recycled under the same recordType
 * they were inflated with.
 */
package com.midario.ui;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.midario.framework.util.DateUtil;
import com.midario.framework.util.HexUtil;
import com.midario.framework.AppLog;

public class RecordsAdapter extends BaseAdapter{
	/**
	 * Owning screen. Its record list and recordType are read on every call, never copied.
	 */
	final GfFoundTransactionRecords records;
	public RecordsAdapter(GfFoundTransactionRecords activity) {
		this.records = activity;
	}
	
	/**
	 * A null list counts as empty, so no rows are shown instead of failing.
	 */
	public int getCount() {
		return records.records == null ? 0 : records.records.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned, not the record, so callers index the screen's list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Fills the row from records.records.get(position). Only NumberFormatException is caught, so a
	 * null amount or returnDate (toString on null) or a tag of the wrong holder type still
	 * propagates.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// First use of this row: inflate the item layout, which holds all three sections, then
			// show one section and build its holder.
			if(convertView == null){
					convertView = View.inflate(records.getApplicationContext(), LayoutRes.gffound_records_item, null);
					RelativeLayout guangfaIncomeItem = (RelativeLayout) convertView.findViewById(ViewIds.guangfa_income_item);
					RelativeLayout guangfaPurchaseItem = (RelativeLayout) convertView.findViewById(ViewIds.guangfa_purchase_item);
					RelativeLayout guangfaRansomItem = (RelativeLayout) convertView.findViewById(ViewIds.guangfa_ransom_item);
					
					// With no records every section is hidden, but the recordType branch below
					// still runs and sets visibility again.
					if(records.records == null || records.records.size() == 0){
						guangfaIncomeItem.setVisibility(View.GONE);
						guangfaPurchaseItem.setVisibility(View.GONE);
						guangfaRansomItem.setVisibility(View.GONE);
					}
					// Income row: only the first eight characters of returnDate are kept, read as
					// yyyyMMdd and shown as yyyy-MM-dd.
					if(records.recordType == 0){
						guangfaIncomeItem.setVisibility(View.VISIBLE);
						guangfaPurchaseItem.setVisibility(View.GONE);
						guangfaRansomItem.setVisibility(View.GONE);
						RecordViewHolder recordViewHolder = new RecordViewHolder(records);
						recordViewHolder.labelView=(TextView) convertView.findViewById(ViewIds.text_income_returnDate);
						recordViewHolder.valueView=(TextView) convertView.findViewById(ViewIds.text_income_amount);
						recordViewHolder.labelView.setText(DateUtil.format(DateUtil.parse((String)records.records.get(position).get("returnDate").toString().subSequence(0, 8), "yyyyMMdd"),"yyyy-MM-dd"));
						//判断正负数
						if(Double.parseDouble(records.records.get(position).get("amount").toString())/100 >= 0){
							// Amount 12345 gives 123.45 with a leading plus. Zero also counts as
							// non-negative and gets the plus. -500 gives -5.0 with no plus, in
							// red.
							recordViewHolder.valueView.setText("+"+HexUtil.formatAmount(Double.parseDouble(records.records.get(position).get("amount").toString())/100));
						}else{
							recordViewHolder.valueView.setText(HexUtil.formatAmount(Double.parseDouble(records.records.get(position).get("amount").toString())/100));
							recordViewHolder.valueView.setTextColor(Color.RED);
						}
						
						// Stored as the tag so the recycled-view branch reaches the same two views
						// without findViewById.
						convertView.setTag(recordViewHolder);
					}else if(records.recordType == 1){
						guangfaIncomeItem.setVisibility(View.GONE);
						guangfaPurchaseItem.setVisibility(View.VISIBLE);
						guangfaRansomItem.setVisibility(View.GONE);
						PurchaseViewHolder purchaseViewHolder = new PurchaseViewHolder(records);
						purchaseViewHolder.applyDate = (TextView) convertView.findViewById(ViewIds.purchase_apply_date_text);
						purchaseViewHolder.date = (TextView) convertView.findViewById(ViewIds.purchase_date_text);
						purchaseViewHolder.money = (TextView) convertView.findViewById(ViewIds.purchase_money_text);
						purchaseViewHolder.status = (TextView) convertView.findViewById(ViewIds.purchase_status_text);
						// Read once and used both for the purchase-time rule and for the status
						// text.
						String status = (String) records.records.get(position).get("status");
						purchaseViewHolder.applyDate.setText("申请时间:"+DateUtil.format(DateUtil.parse((String)records.records.get(position).get("requestDate"), "yyyyMMddHHmmss"),"yyyy-MM-dd HH:mm:ss"));
						// The purchase-time line appears only when status is neither WW nor W1 and
						// operationDate is present.
						if(!"WW".equals(status) && !"W1".equals(status)){
							if(records.records.get(position).get("operationDate") != null){
								purchaseViewHolder.date.setVisibility(View.VISIBLE);
								purchaseViewHolder.date.setText("申购时间:"+DateUtil.format(DateUtil.parse((String)records.records.get(position).get("operationDate"), "yyyyMMddHHmmss"),"yyyy-MM-dd HH:mm:ss"));
							}else{
								purchaseViewHolder.date.setVisibility(View.GONE);
							}
						}else{
							purchaseViewHolder.date.setVisibility(View.GONE);
						}
						
						// Suffixed with 元; only this amount part is coloured green by the span
						// below.
						String temp = HexUtil.formatAmount(Double.parseDouble(records.records.get(position).get("amount").toString())/100)+"元";
						String tempStr = "申购金额:"+temp;
						// The prefix 申购金额: is five characters, so start is 5. For a
						// seven-character amount text the green span covers 5 to 12.
						int start = tempStr.indexOf(temp);   
						int end = start + temp.length();  
						SpannableStringBuilder sp = new SpannableStringBuilder(tempStr);   
						sp.setSpan(new ForegroundColorSpan(Color.GREEN), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
						purchaseViewHolder.money.setText(sp);
						
						// statusText on the owning screen turns the raw code into display text;
						// the colour is then chosen from keywords in that text.
						String status_temp = records.statusText(status);
						 String status_tempStr = "申购状态:" + status_temp;
						 int status_start = status_tempStr.indexOf(status_temp); 
						 int status_end = status_start + status_temp.length();  
						 SpannableStringBuilder status_sp = new SpannableStringBuilder(status_tempStr);  
						 // Checked in order: text containing 失败 (failed) is red, otherwise 成功
						 // (succeeded) is green, otherwise 处理中 (processing) is blue. Any other
						 // text keeps the default colour.
						 if(status_temp.contains("失败"))
						 	status_sp.setSpan(new ForegroundColorSpan(Color.RED), status_start, status_end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						 else if(status_temp.contains("成功"))
						    status_sp.setSpan(new ForegroundColorSpan(Color.GREEN), status_start, status_end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						 else if(status_temp.contains("处理中"))
						    status_sp.setSpan(new ForegroundColorSpan(Color.BLUE), status_start, status_end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						 
						 purchaseViewHolder.status.setText(status_sp);
						 
						 convertView.setTag(purchaseViewHolder);
					}else if(records.recordType == 2){
						guangfaIncomeItem.setVisibility(View.GONE);
						guangfaPurchaseItem.setVisibility(View.GONE);
						guangfaRansomItem.setVisibility(View.VISIBLE);
						
						// Redemption row: like a purchase row, but with no application time and
						// only three text views.
						RansomViewHolder ransomViewHolder = new RansomViewHolder(records);
						ransomViewHolder.date = (TextView) convertView.findViewById(ViewIds.ransom_date_text);
						ransomViewHolder.money = (TextView) convertView.findViewById(ViewIds.ransom_money_text);
						ransomViewHolder.status = (TextView) convertView.findViewById(ViewIds.ransom_status_text);
						// operationDate is parsed here without the null check that the purchase
						// branch makes.
						ransomViewHolder.date.setText("赎回时间:"+DateUtil.format(DateUtil.parse((String)records.records.get(position).get("operationDate"), "yyyyMMddHHmmss"),"yyyy-MM-dd HH:mm:ss"));
						String temp = HexUtil.formatAmount(Double.parseDouble(records.records.get(position).get("amount").toString())/100)+"元";
						String tempStr = "赎回金额:"+temp;
						int start = tempStr.indexOf(temp);   
						int end = start + temp.length();  
						SpannableStringBuilder sp = new SpannableStringBuilder(tempStr);   
						sp.setSpan(new ForegroundColorSpan(Color.GREEN), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
						ransomViewHolder.money.setText(sp);
						
						String status_temp = records.statusText((String)records.records.get(position).get("status"));
						 String status_tempStr = "赎回状态:" + status_temp;
						 int status_start = status_tempStr.indexOf(status_temp); 
						 int status_end = status_start + status_temp.length();  
						 SpannableStringBuilder status_sp = new SpannableStringBuilder(status_tempStr);  
						 if(status_temp.contains("失败"))
						 	status_sp.setSpan(new ForegroundColorSpan(Color.RED), status_start, status_end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						 else if(status_temp.contains("成功"))
						    status_sp.setSpan(new ForegroundColorSpan(Color.GREEN), status_start, status_end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						 else if(status_temp.contains("处理中"))
						    status_sp.setSpan(new ForegroundColorSpan(Color.BLUE), status_start, status_end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						 
						 ransomViewHolder.status.setText(status_sp);
						 
						 convertView.setTag(ransomViewHolder);

					}
			}else{
				// Recycled row: the tag is cast to the holder for the current recordType and
				// refilled. Section visibility is not touched, so it stays as set at inflation.
				AppLog.debug("tester", "convertView is not  null");
				// recordType is read through the class here, so it is static, and
				// records.recordType above names the same field.
				if(GfFoundTransactionRecords.recordType == 0){
					RecordViewHolder recordViewHolder = (RecordViewHolder) convertView.getTag();
					// A returnDate shorter than eight characters throws
					// StringIndexOutOfBoundsException, which is not caught.
					recordViewHolder.labelView.setText(DateUtil.format(DateUtil.parse(records.records.get(position).get("returnDate").toString().substring(0, 8), "yyyyMMdd"),"yyyy-MM-dd"));
					//判断正负数
					if(Double.parseDouble(records.records.get(position).get("amount").toString())/100 >= 0){
						recordViewHolder.valueView.setText("+"+HexUtil.formatAmount(Double.parseDouble(records.records.get(position).get("amount").toString())/100));
						// The colour is reset here because this recycled view may still be red
						// from a negative amount it showed before.
						recordViewHolder.valueView.setTextColor(records.getResources().getColor(ColorResources.amount_color));
					}else{
						recordViewHolder.valueView.setText(HexUtil.formatAmount(Double.parseDouble(records.records.get(position).get("amount").toString())/100));
						recordViewHolder.valueView.setTextColor(Color.RED);
					}
				}else if(GfFoundTransactionRecords.recordType == 1){
					PurchaseViewHolder purchaseViewHolder = (PurchaseViewHolder) convertView.getTag();
					String status = (String) records.records.get(position).get("status");
					purchaseViewHolder.applyDate.setText("申请时间:"+DateUtil.format(DateUtil.parse((String)records.records.get(position).get("requestDate"), "yyyyMMddHHmmss"),"yyyy-MM-dd HH:mm:ss"));
					// Both outcomes set visibility explicitly, so a time line shown for an earlier
					// record does not linger on this one.
					if(!"WW".equals(status) && !"W1".equals(status)){
						if(records.records.get(position).get("operationDate") != null){
							purchaseViewHolder.date.setVisibility(View.VISIBLE);
							purchaseViewHolder.date.setText("申购时间:"+DateUtil.format(DateUtil.parse((String)records.records.get(position).get("operationDate"), "yyyyMMddHHmmss"),"yyyy-MM-dd HH:mm:ss"));
						}else{
							purchaseViewHolder.date.setVisibility(View.GONE);
						}
					}else{
						purchaseViewHolder.date.setVisibility(View.GONE);
					}
					
					String temp = HexUtil.formatAmount(Double.parseDouble(records.records.get(position).get("amount").toString())/100)+"元";
					String tempStr = "申购金额:"+temp;
					int start = tempStr.indexOf(temp);   
					int end = start + temp.length();  
					SpannableStringBuilder sp = new SpannableStringBuilder(tempStr);   
					sp.setSpan(new ForegroundColorSpan(Color.GREEN), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
					purchaseViewHolder.money.setText(sp);
					
					String status_temp = records.statusText(status);
					 String status_tempStr = "申购状态:" + status_temp;
					 int status_start = status_tempStr.indexOf(status_temp); 
					 int status_end = status_start + status_temp.length();  
					 SpannableStringBuilder status_sp = new SpannableStringBuilder(status_tempStr);  
					 if(status_temp.contains("失败"))
					 	status_sp.setSpan(new ForegroundColorSpan(Color.RED), status_start, status_end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					 else if(status_temp.contains("成功"))
					    status_sp.setSpan(new ForegroundColorSpan(Color.GREEN), status_start, status_end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					 else if(status_temp.contains("处理中"))
					    status_sp.setSpan(new ForegroundColorSpan(Color.BLUE), status_start, status_end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					 
					 purchaseViewHolder.status.setText(status_sp);
				}else if(GfFoundTransactionRecords.recordType == 2){
					RansomViewHolder ransomViewHolder = (RansomViewHolder) convertView.getTag();
					ransomViewHolder.date.setText("赎回时间:"+DateUtil.format(DateUtil.parse((String)records.records.get(position).get("operationDate"), "yyyyMMddHHmmss"),"yyyy-MM-dd HH:mm:ss"));
					String temp = HexUtil.formatAmount(Double.parseDouble(records.records.get(position).get("amount").toString())/100)+"元";
					String tempStr = "赎回金额:"+temp;
					int start = tempStr.indexOf(temp);   
					int end = start + temp.length();  
					SpannableStringBuilder sp = new SpannableStringBuilder(tempStr);   
					sp.setSpan(new ForegroundColorSpan(Color.GREEN), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
					ransomViewHolder.money.setText(sp);
					
					String status_temp = records.statusText((String)records.records.get(position).get("status"));
					 String status_tempStr = "赎回状态:" + status_temp;
					 int status_start = status_tempStr.indexOf(status_temp); 
					 int status_end = status_start + status_temp.length();  
					 SpannableStringBuilder status_sp = new SpannableStringBuilder(status_tempStr);  
					 if(status_temp.contains("失败"))
					 	status_sp.setSpan(new ForegroundColorSpan(Color.RED), status_start, status_end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					 else if(status_temp.contains("成功"))
					    status_sp.setSpan(new ForegroundColorSpan(Color.GREEN), status_start, status_end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					 else if(status_temp.contains("处理中"))
					    status_sp.setSpan(new ForegroundColorSpan(Color.BLUE), status_start, status_end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					 
					 ransomViewHolder.status.setText(status_sp);
				}
			}
		} catch (NumberFormatException e) {
			// Only amount parsing throws this. The error is printed, the screen shows "system
			// error, please try again later", and the partly filled view is still returned.
			e.printStackTrace();
			records.showError(null, "系统错误,请稍后重新尝试");
		}
		return convertView;
	}
}
