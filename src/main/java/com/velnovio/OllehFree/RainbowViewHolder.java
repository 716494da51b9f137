/*
 * Caches one row's icon and label views for RainbowAdapter's view recycling.
 */
package com.velnovio.OllehFree;

import android.widget.ImageView;
import android.widget.TextView;

class RainbowViewHolder {
	ImageView ivPhoto;
	TextView tvName;
}
