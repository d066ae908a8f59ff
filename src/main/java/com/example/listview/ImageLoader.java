/*
 * Shows a list row's picture from a file cache on external storage, falling back to a background
 * download. When storage is mounted, loadImage looks for a file under wwjx8 named by MD5.getMD5 of
 * the URL, decodes it downsampled and sets it on the holder's ImageView. With no usable file it
 * shows the buffer placeholder and starts an ImageLoadTask. The task calls loadImageFromUrl off
 * the main thread, which saves the download to that same file and decodes from it; onPostExecute
 * then sets the result and refreshes the adapter. When storage is not mounted, loadImage leaves
 * the row's image unchanged.
 */
package com.example.listview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

import com.example.wwjx.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

	// 加载图片的主调函数
	public void loadImage(String iconUrl, BaseAdapter adapter,
			MyAdapter.temp_ViewHolder holder) throws IOException {
		// Stays null when the cache file is missing or decoding it gave nothing or ran out of
		// memory; every such case takes the placeholder and download path below.
		Bitmap bitmap = null;
		// 如果手机是有挂载的SD卡等储存设备
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// 用MD5值为wwjx8文件夹里的缓存图片命名
			String md5Str = MD5.getMD5(iconUrl);
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/wwjx8/" + md5Str);
			// 如果缓存图片存在，就使用缓存图片
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				// 对缓存图片进行采样
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// 这一步设置inJustDecodeBounds为true，则获取Bitmap时，只是返回该图片的宽、高等
				// 但是却不真正的生成Bitmap，所以是不占用内存的
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(fis, null, opts);
				fis.close();
				// Only the bounds are known here; with the 16384-pixel limit a 512x512 file gets a
				// sample size of 4, so the decoded bitmap is 128x128.
				opts.inSampleSize = computeSampleSize(opts, -1, 16384);

				// 将图片内容读入字节数组，并生成bitmap
				opts.inJustDecodeBounds = false;
				try {
					byte[] imageBuffer = getBytesFromFile(file);
					bitmap = BitmapFactory.decodeByteArray(imageBuffer, 0,
							imageBuffer.length, opts);
				} catch (OutOfMemoryError e) {
					// The error is only printed, leaving bitmap null so the download task is
					// started.
					System.out.println("outofMemoryError 1");
				}
			}
			// 如果缓存图片不存在，就从网络加载图片
			if (bitmap == null) {
				// 在加载之前先设置默认图片，直到加载完网络资源
				// holder为当前position对应的ListView中imageView
				holder.img
						.setImageResource(R.drawable.buffer);// image是下载图片显示的imageView
				// 使用异步加载
				ImageLoadTask imageLoadTask = new ImageLoadTask();
				// The argument order must match the casts in ImageLoadTask.doInBackground: URL,
				// adapter, holder.
				imageLoadTask.execute(iconUrl, adapter, holder);

			}
			// 否则也就是缓存文件已存在，直接显示缓存文件的图片
			else {
				holder.img.setImageBitmap(bitmap);
			}
		}
	}

	// 加载图片
	private Bitmap loadImageFromUrl(String iconUrl) throws IOException {
		DebugUtil.debug(iconUrl);
		Bitmap bitmap = null;
		// 缓存图片保存在SD卡根目录的wwjx8文件夹里

		// 如果手机有挂载的SD卡等储存设备
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// 将从网络加载的图片保存到缓存中
			// 保存缓存的文件名为iconURL的MD5值
			String md5Str = MD5.getMD5(iconUrl);
			// 建立缓存图片到以URL的MD5值为命名的文件的映射
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/wwjx8/" + md5Str);
			// 如果缓存图片不存在，则从网络加载图片并保存到缓存图片文件里
			if(file.exists()==false)
			{
				URL url = new URL(iconUrl);
				InputStream is =(InputStream) url.getContent();
				DataInputStream dis = new DataInputStream(is);

				FileOutputStream fos = new FileOutputStream(file);

				byte[] buf = new byte[1024];

				int readByte = 0;
				try {
					while ((readByte = dis.read(buf)) != -1) {

						fos.write(buf, 0, readByte);
					}
				} catch (IOException e) {
					// 下载中断：关掉流，删掉不完整的缓存文件，下次重新下载
					dis.close();
					fos.close();
					file.delete();
					throw e;
				}
				// Once both streams are closed, the recursive call below finds the file present
				// and takes the decode branch, so one call returns the bitmap it just saved.
				dis.close();
				fos.close();
				
				// 保存完成后再从缓存图片加载
				return loadImageFromUrl(iconUrl);
			 
			}
			// 如果缓存图片存在，则从缓存图片加载
			else {

				FileInputStream fis = new FileInputStream(file);

				// 对其进行采样
				// 只进行大小判断
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;// 不获取bitmap，只获取图片的宽、高等

				BitmapFactory.decodeStream(fis, null, opts);
				fis.close();

				opts.inSampleSize = computeSampleSize(opts, -1, 16384);

				opts.inJustDecodeBounds = false;
				// 再次解码
				try {
					byte[] imageBuffer = getBytesFromFile(file);
					bitmap = BitmapFactory.decodeByteArray(imageBuffer, 0,
							imageBuffer.length, opts);

				} catch (OutOfMemoryError e) {
					System.out.println("outofMemoryError 2");
				}

			}
		}
		// 如果SDcard不存在，或者不可用，就直接获取网络照片(bitmap)，不缓存
		else {
			URL urlImg = new URL(iconUrl);
			InputStream is =(InputStream) urlImg.getContent();
	 

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;// 不获取bitmap，只获取图片的宽、高等

			BitmapFactory.decodeStream(is, null, opts);

			opts.inSampleSize = computeSampleSize(opts, -1, 16384);

			opts.inJustDecodeBounds = false;
			// 再次解码
			try {
				byte[] imageBuffer = input2byte(is);
				bitmap = BitmapFactory.decodeByteArray(imageBuffer, 0,
						imageBuffer.length, opts);
				bitmap = BitmapFactory.decodeStream(is, null, opts);
			} catch (OutOfMemoryError e) {
				System.out.println("outofMemoryError 3");
			}

		}
		return bitmap;
	}

	/**
	 * Rounds the raw factor from computeInitialSampleSize: values up to 8 go up to the next power
	 * of two (3 gives 4, 5 gives 8), larger ones up to the next multiple of 8 (10 gives 16).
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	// 对Bitmap的有关的采样信息
	// 这是压缩的一个调用接口
	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// Smallest factor that brings w*h under maxNumOfPixels: a 1000x800 image with 16384 gives
		// ceil(sqrt(48.8)) = 7, which computeSampleSize rounds to 8; -1 gives 1.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		// Caps the factor so the shorter side stays at least minSideLength; -1 means no minimum
		// and a cap of 128.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		int initialSize;
		// When the pixel limit needs more shrinking than the side limit allows, the pixel limit
		// wins. Every call in this file passes -1 for minSideLength, so the result is lowerBound.
		if (upperBound < lowerBound) {
			initialSize = lowerBound;
		} else if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			initialSize = 1;
		} else if (minSideLength == -1) {
			initialSize = lowerBound;
		} else {
			initialSize = upperBound;
		}

		return initialSize;
	}

	// 将文件内容读入字节数组，用于生成bitmap
	public static byte[] getBytesFromFile(File file) {
		// Stays null when file is null or a read fails; the failure is only printed.
		byte[] list = null;
		if (file != null) {

			// 建立文件流
			try {
				FileInputStream fis = new FileInputStream(file);
				// 将文件存放到字节流中
				ByteArrayOutputStream boutput = new ByteArrayOutputStream(1000);

				byte[] buf = new byte[1000];
				int n;
				while ((n = fis.read(buf)) != -1) {
					boutput.write(buf, 0, n);
				}
				fis.close();
				boutput.close();
				// 存放到字节表中
				list = boutput.toByteArray();

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return list;
	}
	
	
	
	/**
	 * Reads in 100-byte chunks until read returns -1 or 0 and returns everything read; the stream
	 * is not closed here.
	 */
	public static byte[] input2byte(InputStream inStream)
			throws IOException {
			ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
			byte[] buff = new byte[100];
			int rc = 0;
			while ((rc = inStream.read(buff, 0, 100)) > 0) {
				
				swapStream.write(buff, 0, rc);
				
			}
			return swapStream.toByteArray();
			}
	

	// 实现图片加载的异步任务
	class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
		/**
		 * Set in doInBackground on the worker thread and read in onPostExecute on the main thread,
		 * so one task instance serves one row request.
		 */
		String iconUrl;
		BaseAdapter adapter;
		MyAdapter.temp_ViewHolder holder;

		@Override
		protected Bitmap doInBackground(Object... params) {
			// 加载的资源
			iconUrl = (String) params[0];
			adapter = (BaseAdapter) params[1];
			holder = (MyAdapter.temp_ViewHolder) params[2];
			Bitmap image = null;
			// 通过URL加载图片，得到Bitmap
			try {
				image = loadImageFromUrl(iconUrl);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return image;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result puts back the placeholder. A bitmap is set on the holder, and
			// notifyDataSetChanged redraws the list, whose getView calls loadImage again and now
			// finds the cached file.
			if (result == null) {
				// 加载失败时将默认的图片显示出来
				holder.img.setImageResource(R.drawable.buffer);
			} else {
			 
					// 将imageView显示成加载完的图片
					holder.img.setImageBitmap(result);
					// 通知数据进行更新
					adapter.notifyDataSetChanged();
			 

			}
		}
	}
}
