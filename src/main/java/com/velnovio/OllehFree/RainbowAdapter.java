/*
 * Binds strings to rows of a layout and, depending on strDialog, adds an icon. "share" and "menu"
 * look up a drawable by the name at the same position in mPics, while "report" shows text only.
 * Rows reuse a RainbowViewHolder kept as the view tag.
 */
package com.velnovio.OllehFree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class RainbowAdapter extends ArrayAdapter<String> {
	private final int resId;

	private List<String> mDataList;
	private Context mContext;

	private List<String> mPics;
	/**
	 * Compared with equals in getView, so it must be non-null; values other than the three handled
	 * leave rows unbound.
	 */
	String strDialog;
	String emptyString;

	public RainbowAdapter(Context context, int resource, List<String> dataList, String strDialog){
		super(context, resource, dataList);

		this.mContext = context;
		this.mDataList = dataList;
		this.resId = resource;
		this.strDialog = strDialog;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final RainbowViewHolder holder;

		if(convertView == null) {
			LayoutInflater inflator = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflator.inflate(resId, null);

			holder = new RainbowViewHolder();
			holder.ivPhoto = (ImageView)view.findViewById(R.id.iv_image);
			holder.tvName = (TextView)view.findViewById(R.id.tv_item);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (RainbowViewHolder)view.getTag();
		}

		String data = mDataList.get(position);	

		if(data != null) {
			if ( strDialog.equals("share") ) {
				// getIdentifier returns 0 when no drawable with that name exists in the package.
				int resId = getContext().getResources().getIdentifier(mPics.get(position), "drawable", "com.velnovio.OllehFree");
				holder.ivPhoto.setImageResource(resId);
				holder.tvName.setText(data);
			} else if ( strDialog.equals("report") ) {
				holder.tvName.setText(data);
			} else if ( strDialog.equals("menu") ) {
				// The icon names are reloaded from the string array on each bind; their order must
				// match the data list, position for position.
				mPics = new ArrayList<String>( Arrays.asList( getContext().getResources().getStringArray( R.array.menulist_pics ) ));
				int resId = getContext().getResources().getIdentifier(mPics.get(position), "drawable", "com.velnovio.OllehFree");
				holder.ivPhoto.setImageResource(resId);
				holder.tvName.setText(data);
			}	
		}
		return view;
	}
}
