/*
 * Binds a list of AcReadInfo records to list rows. Each row shows a remote picture, the name, a
 * start-to-stop date range, an unread marker and a type or ended badge. getView reuses each row's
 * Holder and sets every view again on each bind, so recycled rows carry no earlier state. Pictures
 * go through the shared ImageLoader with the options from getDefaultImageOptions and the single
 * animateListener, which fades a picture in only the first time its URI finishes loading.
 */
package com.jalvavan.abilly.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.labelview.LabelView;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.bean.favor.AcReadInfo;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 页面展示的Adapter
 */
public class FindActivityShowAdapter extends BaseAdapter {
	/**
	 * Held as passed to the constructor; getCount and getView read it on every call.
	 */
	private List<AcReadInfo> list;
	private LayoutInflater mInflater;
	private Context context;
	// One listener for all rows, so its list of shown images lasts as rows are rebound.
	private ImageLoadingListener animateListener = getDefaultAnimateListener();

	public FindActivityShowAdapter(List<AcReadInfo> list, Context context) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		Holder mHolder;
		if (view == null) {
			mHolder = new Holder();
			// Inflated without a parent, so the layout root's own layout params are not applied;
			// the Holder stored as the tag lets later binds skip findViewById.
			view = mInflater.inflate(R.layout.listview_find_show_item, null);
			// 查找控件
			mHolder.mImageView = (ImageView) view.findViewById(R.id.item_find_iv);
			mHolder.mAcNameTv = (TextView) view.findViewById(R.id.item_find_name_tv);
			mHolder.mTimeTv = (TextView) view.findViewById(R.id.item_find_time_tv);
			mHolder.item_find_readcount_iv = (ImageView) view.findViewById(R.id.item_find_readcount_iv);
			mHolder.item_find_lable = (LabelView) view.findViewById(R.id.item_find_lable);
			mHolder.item_find_type_iv=(ImageView) view.findViewById(R.id.item_find_type_iv);

			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}

		AcReadInfo data = list.get(position);

		// A new options object is built on every bind, but every row gets the same settings.
		DisplayImageOptions options = getDefaultImageOptions();
		ImageLoader mImageLoader = ImageLoader.getInstance();
		// The picture URL is the fixed activity image base plus the record's relative path; the
		// loader caches by this full string, and animateListener tracks shown pictures by it too.
		mImageLoader.displayImage(AbillyUrl.activityImgurl + data.getPictureUrl(), mHolder.mImageView,
				options, animateListener);
		mHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mHolder.mAcNameTv.setText(data.getAcName() + "");
		mHolder.mTimeTv.setText(StringUtils.dataToString(data.getStartTime()) + "至" + StringUtils.dataToString(data.getStopTime()));

		// The unread marker shows only when the read count is exactly 0.
		mHolder.item_find_readcount_iv.setVisibility(data.getReadCount() == 0 ? View.VISIBLE : View.GONE);
		
		mHolder.item_find_type_iv.setVisibility(
				data.getAcPattern()==2||data.getAcPattern()==3||data.getAcPattern()==4
				?View.VISIBLE:View.GONE
				);
		// Patterns 2, 3 and 4 each have their own badge; the favor_type2 fallback is also set for
		// other patterns, but the visibility line above hides it then.
		mHolder.item_find_type_iv.setImageResource(
				data.getAcPattern()==2?R.drawable.favor_type2:
					data.getAcPattern()==3?R.drawable.favor_type3:
						data.getAcPattern()==4?R.drawable.favor_type4:R.drawable.favor_type2);
		// Runs after the pattern badge so it overrides it: once the current time passes the stop
		// time, the ended badge shows for any pattern and the unread marker is hidden, even with a
		// read count of 0.
		if (System.currentTimeMillis()>data.getStopTime()) {
			mHolder.item_find_type_iv.setVisibility(View.VISIBLE);
			mHolder.item_find_type_iv.setImageResource(R.drawable.favor_type_end);
			mHolder.item_find_readcount_iv.setVisibility(View.GONE);
		}
		view.setTag(mHolder);
		return view;
	}

	class Holder {
		ImageView mImageView;
		TextView mAcNameTv;
		TextView mTimeTv;
		ImageView item_find_readcount_iv;
		LabelView item_find_lable;
		ImageView item_find_type_iv;
	}

	/**
	 * 图片加载
	 */
	public static DisplayImageOptions getDefaultImageOptions(
			final Integer... resId) {
		// One drawable stands in while loading, for an empty URI and on failure; RGB_565 uses 2
		// bytes per pixel instead of 4 and drops alpha, and EXACTLY decodes the picture scaled
		// down to the target size.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_banner_loading_icon)
				.showImageForEmptyUri(R.drawable.home_banner_loading_icon)
				.showImageOnFail(R.drawable.home_banner_loading_icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();
	}

	public static ImageLoadingListener getDefaultAnimateListener() {
		return new ImageLoadingListener() {
			// Gains one entry per new URI and is never cleared, so a URI fades in once for the
			// life of this listener; contains scans the whole list.
			final List<String> displayedImages = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingStarted(String s, View view) {
			}

			@Override
			public void onLoadingFailed(String s, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// A null bitmap leaves the view untouched; the cast expects the listener to be
				// used only with ImageView targets.
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
			}
		};
	}

}
