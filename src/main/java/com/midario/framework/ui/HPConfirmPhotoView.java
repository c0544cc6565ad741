/*
 * A photo slot that shows a picture, a tip icon and an upload icon, and tracks in mStatu whether a
 * picture is chosen. init sets the default icons and, given a path, starts loading it. setPic does
 * the same for a newly chosen picture and turns the tip into a clear button. The ImageLoader
 * reports to ThumbnailImageCallback, which starts a ThumbnailExtractTask to scale the bitmap in
 * the background. The result is applied only if the view still exists and mOutputFileUri still
 * equals the loaded path, so a load for a replaced or cleared picture is dropped.
 */
package com.midario.framework.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midario.framework.AppLog;
import com.midario.framework.util.BackgroundTask;
import com.midario.framework.image.ImageLoader;
import com.midario.ui.DrawableRes;
import com.midario.ui.LayoutRes;
import com.midario.ui.ShowFullScreenImage;
import com.midario.ui.ViewIds;

import java.lang.ref.WeakReference;

/**
 * 确认照片界面
 */
public class HPConfirmPhotoView extends RelativeLayout {
	
	private LayoutInflater mInflater;
	
	UploadClickListener mUpListener;
	ImageView mIvTip, mIvUpload, mIvPhoto;
	/**
	 * Resource shown in mIvPhoto when there is no picture, and restored when the tip clears a
	 * chosen picture.
	 */
	int mDefaultPicShown;
	
	/**
	 * Resource id passed to ShowFullScreenImage when the tip is tapped in the NoUpload state.
	 */
	int mDefaultLargeShown;
	
	/**
	 * Path of the current picture, or null when a chosen picture has been cleared. onPostExecute
	 * compares against it to drop stale loads.
	 */
	String mOutputFileUri;
	
	/**
	 * Stays null until init or setPic runs, so tip taps before then match neither branch and do
	 * nothing.
	 */
	public Statu mStatu;
	
	/**
	 * Set to true when a scaled thumbnail is applied. Clearing the picture through the tip does
	 * not reset it.
	 */
	public boolean isLoadSuccess = false;

	/**
	 * 照片状态
	 */
	public enum Statu {
		/**
		 * init sets NoUpload, UploadSuccess or UploadFailed. setPic sets Upload, and a tip tap in
		 * Upload returns the view to NoUpload.
		 */
		NoUpload, Upload, UploadSuccess, UploadFailed
	}

	/**
	 * 点击上传时的回调
	 */
	public interface UploadClickListener {
		void onUploadClickListener(HPConfirmPhotoView view);
	}

	public HPConfirmPhotoView(Context context, AttributeSet set) {
		super(context, set);
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(LayoutRes.open_msg_phototemplate, this);
		mIvTip = (ImageView) findViewById(ViewIds.tip);
		mIvTip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In NoUpload, the tip opens the large example image. In Upload, it clears the
				// chosen picture. In UploadSuccess or UploadFailed, it does nothing.
				if(Statu.NoUpload == mStatu){
					Intent pt = new Intent(getContext(), ShowFullScreenImage.class);
					pt.putExtra(ShowFullScreenImage.EXTRA_IMAGE_RES_ID, mDefaultLargeShown);
					getContext().startActivity(pt);
				}else if(Statu.Upload == mStatu){
					// With the path set to null, a thumbnail task still running for the old path
					// fails the equals check and does not overwrite the default icon.
					mOutputFileUri = null;
					mIvPhoto.setImageResource(mDefaultPicShown);
					mIvUpload.setVisibility(View.VISIBLE);
					mIvTip.setImageResource(DrawableRes.wenhao);
					mStatu = Statu.NoUpload;
				}
			}
		});
		mIvUpload = (ImageView) findViewById(ViewIds.iv_upload);
		mIvUpload.setOnClickListener(new UploadIconClickListener(this));
		mIvPhoto = (ImageView) findViewById(ViewIds.iv_photo);
		mIvPhoto.setOnClickListener(new UploadIconClickListener(this));
	}

	public String getPicUri(){
		return mOutputFileUri;
	}
	
	/**
	 * A non-empty picUrl is kept as mOutputFileUri and loaded, and isNetworkPic chooses
	 * UploadSuccess with the success tip or UploadFailed with the warn tip. A null or empty picUrl
	 * sets NoUpload and leaves mOutputFileUri unchanged.
	 */
	public void init(String message,int iconId,int defaultLargePicId,String picUrl, boolean isNetworkPic, UploadClickListener listener) {
		((TextView) findViewById(ViewIds.contentDes)).setText(message);
		mDefaultPicShown = iconId;
		mDefaultLargeShown = defaultLargePicId;
		mUpListener = listener;
		mIvUpload.setVisibility(View.VISIBLE);
		// 有值
		if (!TextUtils.isEmpty(picUrl)) {
			mIvPhoto.setImageResource(iconId);
			mOutputFileUri = picUrl;// 永远保存着path
			if (isNetworkPic) {
                mIvTip.setImageResource(DrawableRes.success);
                mStatu = Statu.UploadSuccess;
            } else {
                mIvTip.setImageResource(DrawableRes.warn);
                mStatu = Statu.UploadFailed;
            }
			// Measuring the layout gives mIvPhoto a measured size, which the background task reads
			// as its scaling target.
			measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		ImageLoader.getInstance(getContext()).loadImage(mOutputFileUri,
		mOutputFileUri, mImageCallback);
		} else {
			mIvPhoto.setImageResource(iconId);
			mIvTip.setImageResource(DrawableRes.wenhao);
			mStatu = Statu.NoUpload;
		}
	}
	
	/**
	 * 加载缩略图的回调，因为方法少，可以直接用内部类。
	 */
	ThumbnailImageCallback mImageCallback = new ThumbnailImageCallback(this);
	
	public void setOptional(boolean value) {
		if (value) {
			findViewById(ViewIds.tv_wenhao).setVisibility(View.GONE);
		} else {
			findViewById(ViewIds.tv_wenhao).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The upload icon is hidden and the tip becomes the clear icon. The scaled picture arrives
	 * later through mImageCallback.
	 */
	public void setPic(String picPath){
		mOutputFileUri = picPath;
		AppLog.debug("time" , "before loadBitmap:" +SystemClock. elapsedRealtime() + mOutputFileUri);
		ImageLoader.getInstance(getContext()).loadImage(mOutputFileUri,
		mOutputFileUri, mImageCallback);
		mIvTip.setImageResource(DrawableRes.clear);
		mIvUpload.setVisibility(View.GONE);
		mStatu = Statu.Upload;
	}
	
	
	/**
	 * Holds the view only weakly, so a pending load does not keep the view reachable. If the view
	 * has been collected, the result is ignored.
	 */
	private static class ThumbnailImageCallback implements ImageLoader.ImageCallback {
		
		WeakReference<HPConfirmPhotoView> mWR;

		ThumbnailImageCallback(HPConfirmPhotoView view) {
			mWR = new WeakReference<HPConfirmPhotoView>(view);
		}

		/**
		 * Failures are ignored, and mIvPhoto keeps whatever image it already shows.
		 */
		@Override
		public void onImageLoadFailure(String errorMessage) {
		}
		
		@Override
		public void onImageLoadSuccess(String imageUrl,
				Drawable imageDrawable) {
			AppLog.debug("time" , "after loadBitmap:" + SystemClock.elapsedRealtime() +imageUrl);
			HPConfirmPhotoView view = mWR.get();
			// Only a BitmapDrawable with a live view is scaled. Other drawables are dropped.
			if(imageDrawable != null ){
				if(view!=null && imageDrawable instanceof BitmapDrawable) {
					// get bitmap
					Bitmap bitmap = ((BitmapDrawable) imageDrawable)
							.getBitmap();
					// 调用图片压缩函数
					ThumbnailExtractTask task = new ThumbnailExtractTask(this,imageUrl, bitmap );
					// The task receives the callback rather than the view, so it too reaches the
					// view only through the weak reference.
					task.execute();
				}
			}
		}

	}
	
	/**
	 * Scales the bitmap to mIvPhoto's measured size in doInBackground and applies it in
	 * onPostExecute, only while the view still exists and still holds this picture.
	 */
	private static class ThumbnailExtractTask extends BackgroundTask<Object, Object, Bitmap>{

		final ThumbnailImageCallback callback;
		final String imageUrl;
		final Bitmap imageDrawable;
		ThumbnailExtractTask(ThumbnailImageCallback callback,String imageUrl, Bitmap imageDrawable){
			this.callback = callback;
			this.imageUrl = imageUrl;
			this.imageDrawable = imageDrawable;
		}
		@Override
		protected Bitmap doInBackground(Object[] params) {
			// Stays null if the view has been collected, and onPostExecute treats null as nothing
			// to apply.
			Bitmap resizedBitmap = null;
			HPConfirmPhotoView view = callback.mWR.get();
			if(view != null){
				AppLog.debug("time" , "before extractThumbnail:" +SystemClock. elapsedRealtime() + " " + this.imageUrl);
				// Scales and centre-crops to the measured size. For example, a 1200x800 bitmap for
				// a 300x300 slot is scaled by max(300/1200, 300/800) = 0.375 to 450x300, and its
				// middle 300 columns are kept.
				resizedBitmap = ThumbnailUtils.extractThumbnail(imageDrawable,
						view.mIvPhoto.getMeasuredWidth(), view.mIvPhoto.getMeasuredHeight());
			}
			return resizedBitmap;
		}
		@Override
		protected void onPostExecute(Bitmap resizedBitmap) {
			AppLog.debug("time" , "after extractThumbnail:" +SystemClock. elapsedRealtime() +" " + this.imageUrl);
			HPConfirmPhotoView view = callback.mWR.get();
			// A later setPic or a clear changes mOutputFileUri, so an older load that finishes
			// after it fails this check.
			if (resizedBitmap != null && view != null && imageUrl.equals(view.mOutputFileUri)) {
				view.mIvPhoto.setImageBitmap(resizedBitmap);
				view.isLoadSuccess = true ;
			}
		}

	}

}
