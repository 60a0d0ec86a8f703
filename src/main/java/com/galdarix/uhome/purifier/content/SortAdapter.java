/*
 * Lists SortModel entries grouped by their sort letter, showing the letter header only on the
 * first row of each group. In type 1 a tap on a row's name picks that place as the device
 * location. The tap only marks the position in map, clears the other entries through checkMap and
 * redraws, and the request is sent from getView on the following bind of that row. There the title
 * turns green, a progress dialog blocks input, and InformationService.modifyDevCity gets the row's
 * latitude and longitude. Status 0 saves the coordinates to shared preferences and finishes the
 * hosting Activity with result code 2 and the name as "dev_location". Other statuses show a
 * message whose closing resets the title and hides the progress dialog.
 */
package com.galdarix.uhome.purifier.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.infomation.remote.QueryFeedBackInterFace;
import com.galdarix.uhome.purifier.DeviceManagementActivity;
import com.galdarix.uhome.purifier.R;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SortAdapter extends BaseAdapter implements SectionIndexer{
	private List<SortModel> list = null;
	private Context mContext;
	private int type;
	private AlertDialog   proDialog =null;
	private ViewHolder viewHolder;
	private CustomDialog customDialog;
	/**
	 * Maps a position to a pending tap; true means that row's next bind sends the location
	 * request.
	 */
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	
	public SortAdapter(Context mContext, List<SortModel> list ,int type) {
		this.mContext = mContext;
		this.list = list;
		this.type = type;
		// One CustomDialog, and so one AlertDialog, is reused for every message this adapter
		// shows.
		customDialog = new CustomDialog(mContext);
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<SortModel> list){
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	
	public View getView(final int position, View view, ViewGroup parent) {
		// viewHolder is a field holding whichever holder was bound last; the request's callbacks
		// keep the title of the row that started it.
		viewHolder = null;
		final SortModel mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.itemcity, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		//根据position去获得首字母的ascii码，以便于判断此处的数据，首字母相等则不显示，不相等则说明是新组的数据，需要显示
		int section = getSectionForPosition(position);
		
		//如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
		if(position == getPositionForSection(section)){
			// This row is the first of its letter group, so the group's letter is shown above it.
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		
		viewHolder.tvTitle.setText(this.list.get(position).getName());

		// The request is sent from getView on the rebind that follows a tap; its entry is cleared
		// then, so later rebinds of the row (a scroll, a relayout) do not send it again.
		if(type == 1 && map.containsKey(position) && map.get(position)){
			// Cleared before the request starts, so a failed or offline attempt needs another tap
			// to retry.
			map.put(position, false);
			// Captured here because the viewHolder field points at another row's holder after
			// later binds.
			final TextView title = viewHolder.tvTitle;
    		if(NetWorkUtil.getnet(mContext)){
    			viewHolder.tvTitle.setTextColor(Color.GREEN);
    			// The progress dialog is not cancelable, so no other row can be tapped while the
    			// request runs; it closes only through stopProcessBar.
    			this.startProcessBar();
    			final InformationService information = new InformationService();
    			information.modifyDevCity(mContext, list.get(position).getLatitidue(), list.get(position).getLongitidue(), 
    		  			  new QueryFeedBackInterFace() {
						
						@Override
						public void serviceStatusAndData(int status, HashMap<String, String> data) {

						}
						
						@Override
						public void serviceStatus(int status) {
							if(status == 0 ){
								Intent intent = new Intent(mContext,DeviceManagementActivity.class); 
								intent.putExtra("dev_location",list.get(position).getName());
								// Coordinates are stored as strings, built by concatenating with
								// an empty string.
								SharedPreferencesUtil.savePreference(mContext, SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_LATITUDE, list.get(position).getLatitidue()+"");
								SharedPreferencesUtil.savePreference(mContext, SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_LONGITUDE, list.get(position).getLongitidue()+"");
								((Activity) mContext).setResult(2, intent);
								 //成功查询到地址  将地址传递到我的位置
								((Activity) mContext).finish();
							}else if(status == 1){
								if(customDialog != null){
									customDialog.showDialogFormTwo("提示", "网络故障,请检查网络", new CustomDialog.OnFormTwoCallBack() {
										
										@Override
										public void onConfirm() {
											
											 // Form two reports onConfirm on the confirm tap and
											 // on any other close, so the title colour and the
											 // progress dialog are restored either way.
											 customDialog.dismissDislog();
											 title.setTextColor(Color.BLACK);
											  stopProcessBar();
											
										}
									});
									
								}
								
							}else{
								if(customDialog != null){
									customDialog.showDialogFormTwo("提示", "修改失败,请重试", new CustomDialog.OnFormTwoCallBack() {
										
										@Override
										public void onConfirm() {
											
											 customDialog.dismissDislog();
											 title.setTextColor(Color.BLACK);
											  stopProcessBar();
											
										}
									});
									
								}
							}
						}
					});
    			
    		}else{
    			showNetInvaluable();
    		}
    		
    	}else if(type == 1 && ( !map.containsKey(position) || !map.get(position))){
    	    // Rows with no pending tap always render in black, which also resets the green on a
    	    // reused view.
    	    viewHolder.tvTitle.setTextColor(Color.BLACK);
    	}else{
    		viewHolder.tvTitle.setTextColor(Color.BLACK);
    	}
		
		viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if (type == 1){
					// A tap on row 3 and then row 5 leaves map as {3: false, 5: true}, so only row
					// 5 sends a request when it is rebound.
					map.put(position, true);
					checkMap(position);
					notifyDataSetChanged();
				}
			}
		});
		return view;
		
	}
	
	/**
	 * 传递map，保证同一时刻只有一个值被选中
	 * @param postion
	 */
	public void checkMap(int postion){
		
		 Iterator<Map.Entry<Integer, Boolean>> it=  map.entrySet().iterator();
		 while(it.hasNext()){
			 Map.Entry<Integer, Boolean> entry = it.next();
			 // postion is an int, so the Integer key is unboxed and compared by value.
			 if(entry.getKey() != postion){
				 entry.setValue(false);
			 }
		 }
	}
	
	
	
	
	private void showNetInvaluable(){
		if(customDialog != null){
			customDialog.showDialogFormTwo("提示", "网络不可用请检查网络", new CustomDialog.OnFormTwoCallBack() {
				
				@Override
				public void onConfirm() {
					
					 customDialog.dismissDislog();
					
				}
			});
			
		}
	}
	
	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
	

	public int getSectionForPosition(int position) {
		// The section is the code of the first sort letter, for example "B" gives 66; sort letters
		// must not be empty. A lowercase first letter has no uppercased match, so
		// getPositionForSection returns -1 and the header stays hidden.
		return list.get(position).getSortLetters().charAt(0);
	}

	
	public int getPositionForSection(int section) {
		// A linear scan that returns the first position whose uppercased first letter equals the
		// section.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}
	
	
	@SuppressWarnings("unused")
	private String getAlpha(String str) {
		// Maps the first character after trimming to its uppercase letter, or to "#" otherwise:
		// "x1" gives "X" and "9a" gives "#".
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}


	public Object[] getSections() {
		// Returns null, so no section labels are offered to the list.
		return null;
	}
	
	protected void startProcessBar() {
	
		// One progress dialog is built on first use and reused afterwards.
		if (proDialog == null) {
			proDialog = new AlertDialog.Builder(mContext).create();
		}
		proDialog.setCancelable(false);
		proDialog.show();
		// As with the other dialogs here, the layout is set only after show().
		proDialog.getWindow().setContentView(R.layout.progress_dialog);

	}
	
	protected void stopProcessBar() {
		// Does nothing if the progress dialog was never started.
		if (proDialog != null) {
			proDialog.dismiss();
		}
	
	}
	
}
