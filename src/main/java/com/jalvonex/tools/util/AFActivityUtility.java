package com.jalvonex.tools.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvonex.tools.R;
import com.jalvonex.tools.interfaces.AFGeneralCallBackStates;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Utility for all activities 
 */
@SuppressLint("DefaultLocale") 
public class AFActivityUtility {

	private static String TAG 				= AFActivityUtility.class.getSimpleName();

	private static ImageLoader imageLoader		= null;	
	private static DisplayImageOptions options 	= null;
	
	
	
	/**
	 * express link
	 * @param url<br>
     *            The URL to fetch. It can be of any form. If it is lacking scheme we will prepend it with http://<br>
	 */
	@SuppressLint("DefaultLocale") 
	public static void openInDeviceBrowser(Context context, String url) {

		if (!isOnline(context)){
			showLongToastMessage(context, "WiFi or Cellular Network connection is required to load this page.");
		}else{
			// Also matches https, so only scheme-less input gets the prefix.
			if (!url.startsWith("http")) 
				url = "http://" + url;

			Intent internetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK lets this start from a non-Activity context.
			internetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			internetIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			context.startActivity(internetIntent);        
		}  

	}

	/**
	 * express image
	 */
	@SuppressLint("NewApi")
	public static void carregaImagem(Context context, String url_image, final ImageView img, int imageDefault) {
		// Options are rebuilt on each call so every call gets its own placeholder. ARGB_4444 uses
		// half the memory of ARGB_8888.
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options	    = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.showImageOnLoading(imageDefault)
		.delayBeforeLoading(100)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.ARGB_4444)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();     

		imageLoader.displayImage(url_image, img, options);
	}

	/**
	 * check the charging status
	 * */
	public static boolean isDeviceCharging(Context context){

		// Registering a null receiver only returns the sticky battery intent; nothing stays
		// registered. A plugged value of -1 means no charger.
		Intent intent 			= context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int plugged 			= intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		boolean isCharging		= false;

		// BATTERY_PLUGGED_WIRELESS exists only from API 17.
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN_MR1)
			isCharging 			= plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
		else
			isCharging 			= plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;

		return isCharging;		
	}	

	/**
	 * express map<br>
	 * @param mContext 			 = context
	 * @param destLongitude 	 = destination longitude
	 * @param destLatitude 		 = destination latitude
	 * @param isTest 		 = true / false
	 */
	public static void lauchMap(Context mContext, double destLongitude, double destLatitude, boolean isTest) {
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		String provider = locationManager.getBestProvider(criteria, true);
		Location location = locationManager.getLastKnownLocation(provider);

		// with a known device position, draw an itinerary from it (or from a fixed test position) to the destination;
		// otherwise only the destination is given
		String url;
		// A latitude or longitude of exactly 0 is treated as an unknown position.
		if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
			if (isTest) {
				url = "http://maps.google.com/maps?saddr=48.850000,2.350000&daddr="+destLatitude+","+destLongitude;
			} else {
				url = "http://maps.google.com/maps?saddr="+location.getLatitude()+","+location.getLongitude()+"&daddr="+destLatitude+","+destLongitude;
			}
		} else {
			url = "http://maps.google.com/maps?daddr="+destLatitude+","+destLongitude;
		}

		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,  Uri.parse(url));
		// Limits the intent to the Google Maps app instead of letting any map handler open it.
		intent.setPackage("com.google.android.apps.maps");
		mContext.startActivity(intent);          
	}	

	/** log the screen info */
	public static void printScreenInfo(Context mContext){
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		Log.i(TAG, "!!!! DEVICE SCREEN INFO !!!");
		Log.i(TAG, "  ** DENSITY **");
		Log.i(TAG, "    -> Type density :" + metrics.density);
		Log.i(TAG, "    -> DPI density :" + metrics.densityDpi);
		Log.i(TAG, "  ** Absolute Display in Pixels **");
		Log.i(TAG, "    -> Width pix :" + metrics.widthPixels);
		Log.i(TAG, "    -> Heigh pix :" + metrics.heightPixels);
		Log.i(TAG, "  ** Exact Physical Pixels Per Inch **");
		Log.i(TAG, "    -> X DPI :" + metrics.xdpi);
		Log.i(TAG, "    -> Y DPI :" + metrics.ydpi);
	}	

	/**
	 * @param pathItemToShare		image path
	 * @return intent 
	 */
	public static Intent createShareIntent(String pathItemToShare) {
		Intent shareIntent 			= new Intent(Intent.ACTION_SEND);
		// The chosen share target is cleared from the task when the task is reset from the
		// launcher.
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		shareIntent.setType("image/*");
		Uri uri 					= Uri.fromFile(new File(pathItemToShare));
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		return shareIntent;
	}	

	/**
	 * express number dial	
	 * @param 	uri Send pattern is: <b>tel:12345</b> 
	 */
	public static void dialNumber(Context context, Uri uri) {

		Intent intent = new Intent(Intent.ACTION_DIAL, uri);

		context.startActivity(intent);
	}		

	/**
	 * Send email
	 * 
	 * @param email
	 * @param subject
	 * @param text
	 */
	public static void showEmailComposer(Context context, String email, String subject, String text) {

		Intent emailIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");		
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		// The chooser lets the user pick the mail app each time.
		context.startActivity(Intent.createChooser(emailIntent, "Sending Email..."));
	}

	/**
	 * Send with a attachment file
	 * 
	 * @param email			
	 * @param subject		
	 * @param text			
	 * @param fileName 		
	 */	
	public static void showEmailComposer(Context context, String email, String subject, String text, String fileName) {

		Intent emailIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");		  
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://"+fileName));

		context.startActivity(Intent.createChooser(emailIntent, "Sending Email..."));
	}

	/** Simple Toast with short duration 
	 * 
	 * @param context
	 * @param toastMessage
	 */
	public static final void showShortToastMessage(Context context, String toastMessage) {
		Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
	}

	/** Simple Toast with long duration 
	 * 
	 * @param context
	 * @param toastMessage
	 */
	public static final void showLongToastMessage(Context context, String toastMessage) {
		Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
	}

	/**
	 * Express document from the devices
	 * 
	 * @param document_path 	Ex. /mnt/sdcard/ExamplesDocuments/sample.pdf
	 * @return Intent for document express
	 */
	public static Intent getOpenDocumentIntent(String document_path) {

		File file 			= new File(document_path);
		Uri uri 			= Uri.fromFile(file);

		Intent intent		= new Intent(Intent.ACTION_VIEW);
		// Lowercase is used only for matching, and the URI keeps the original path. Any other
		// extension leaves the intent with no data or type.
		String path 		= document_path.toLowerCase();

		if (path.endsWith(".pdf"))
			intent.setDataAndType(uri, "application/pdf");
		else if (path.endsWith(".png"))
			intent.setDataAndType(uri, "image/png");
		else if (path.endsWith(".jpeg"))
			intent.setDataAndType(uri, "image/jpeg");
		else if (path.endsWith(".doc"))
			intent.setDataAndType(uri, "application/msword");
		else if (path.endsWith(".ppt"))
			intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
		else if (path.endsWith(".docx"))
			intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return intent;
	}	

	/**	
	 * generates random numbers
	 * @param valMax
	 * @return
	 */
	public static int ramdomInt(int valMax){
		final SecureRandom 		random 	= new SecureRandom();
		return random.nextInt(valMax);
	}


	/**
	 * Set bar Scroll ListView	 
	 * @param context			
	 * @param mListView 		
	 * @param isPadding			
	 */
	@SuppressLint("NewApi")
	public static void setScrollBar(Context context, ListView mListView, boolean isPadding){       
		Resources r 		= context.getResources();
		int rightPadding	= r.getDimensionPixelSize(R.dimen.list_view_padding_right_small);

		// set listview padding
		mListView.setPadding(0, 0, rightPadding, 0);

	}

	/**
	 * Test connection
	 *
	 * @param context
	 * @return				true / false
	 */
	public static boolean isOnline(final Context context) {
		final ConnectivityManager 	cm 					= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo 			netInfo 			= cm.getActiveNetworkInfo();
		boolean 					ret 				= false;

		try {
			if (netInfo != null) {
				// When the network is only connecting, an HTTP probe with a 1 s connect timeout
				// decides. Any IOException yields false.
				if (netInfo.isConnected()) {
					ret = true;
				} else {        	        	

					final boolean connecting = netInfo.isConnectedOrConnecting();
					if (connecting) {

						final URL url 							= new URL("http://www.google.com");
						final HttpURLConnection urlc 			= (HttpURLConnection) url.openConnection();
						urlc.setConnectTimeout(1000);
						urlc.connect();

						if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
							ret = true;
						}
					}
				}	
			}
		}catch (IOException e) {
			e.printStackTrace();
		}        

		return ret;
	} 


	/**
	 * select image file in gallery
	 * 
	 * @param mActivity			this
	 * @param codeReturn		number for callback - Ex. 100
	 **/
	public static void launchMedia(Activity mActivity, int codeReturn) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, codeReturn);
	}

	/**
	 * take a picture with the camera
	 * 
	 * @param mActivity			this 
	 * @param codeReturn		number for callback - Ex. 100
	 * @param fileName			new file name to generate - Ex. photo.png
	 **/
	public static void launchCamera(Activity mActivity, int codeReturn, String fileName) { 
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size photo to this external-storage file rather than
		// returning a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getFile(fileName));
		mActivity.startActivityForResult(intent, codeReturn);
	}

	/**
	 * get path
	 * @return	path url
	 */
	public static Uri getFile(String fileName) {
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		return Uri.fromFile(file);
	}



	/**
	 * get image from selected item gallery URI
	 * @param mActivity
	 * @param selectedImageUri
	 * @param reqHeight
	 * @param reqWidth
	 * @return bitmap [NULL=fail]
	 */
	public static Bitmap getImageFromGallery(Activity mActivity, Uri selectedImageUri, int reqHeight, int reqWidth){
		Bitmap myBitmap					= null;
		String[] filePathColumn 		= {MediaStore.Images.Media.DATA, 
				MediaStore.Images.Media.DISPLAY_NAME};

		Cursor cursor 					= mActivity.getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);

		if(!selectedImageUri.toString().equals("")){
			// The rewrite to the com.google provider happens after the query, so it only affects
			// the later prefix checks and stream opening.
			if (selectedImageUri.toString().startsWith("content://com.android.gallery3d.provider")) 		    
				// use the com.google provider, not the com.android provider.
				selectedImageUri = Uri.parse(selectedImageUri.toString().replace("com.android.gallery3d", "com.google.android.gallery3d"));
		}

		if (cursor != null) {
			cursor.moveToFirst();

			int columnIndex 		= cursor.getColumnIndex(MediaStore.Images.Media.DATA);	

			// the gallery may be other than internal or SD card such as Picasa
			// in this case, we handle the bitmap
			if(selectedImageUri.toString().startsWith("content://com.google.android.gallery3d")){	
				// image NOT from local, get bitmap from URL 
				columnIndex 	= cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

				if(columnIndex!= -1){
					// get the picture
					myBitmap 					= getBitmap(mActivity, "image_file_name.jpg", selectedImageUri, reqHeight, reqWidth);                            
				}  				   
			}else{//not the google provider		

				String filePath 		= cursor.getString(columnIndex);
				cursor.close();

				myBitmap	 			= getImageFromPath(filePath, reqHeight, reqWidth);
			}
		}else if(selectedImageUri != null	&&  selectedImageUri.toString().length() > 0){//no cursor for this URI, read the stream directly

			// get the picture
			myBitmap 					= getBitmap(mActivity, "image_file_name.jpg", selectedImageUri, reqHeight, reqWidth);                            
		}     

		return myBitmap;
	}	

	/**
	 * Keep a local copy of the image and decode it
	 * @param fileName		- local file name
	 * @param url			- Uri Ex. content://com.google.android.gallery3d.provider/picasa/item/...
	 * @param reqHeight
	 * @param reqWidth
	 * @return
	 */
	private static Bitmap getBitmap(Activity mActivity, final String fileName, Uri url, int reqHeight, int reqWidth){
		Bitmap returnBitmap 			= null;
		// Without mounted external storage, null is returned and nothing is cached.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			final File cacheFile 		= new File(Environment.getExternalStorageDirectory(), ".OCFL311");
			if (!cacheFile.exists()) {
				cacheFile.mkdirs();
			}
			final File cacheDir			= new File(cacheFile, fileName);

			try{
				final InputStream is;

				// Gallery content URIs are opened through the ContentResolver; any other URI is
				// fetched as a URL.
				if(url.toString().startsWith("content://com.google.android.gallery3d"))
					is 					= mActivity.getContentResolver().openInputStream(url);
				else
					is 					= new URL(url.toString()).openStream();

				final OutputStream os 	= new FileOutputStream(cacheDir);

				// Errors inside copyStream are swallowed, so a partial file can still reach the
				// decoder.
				copyStream(is, os);

				os.close();		

				returnBitmap 		= getImageFromPath(cacheDir.getPath(), reqHeight, reqWidth);

			}catch (final Exception ex) {
				ex.printStackTrace();
			}

		}
		return returnBitmap;
	}	

	/**
	 * Copies until end of stream in 1 KB chunks. Neither stream is closed here; the caller owns
	 * both.
	 */
	public static void copyStream(final InputStream is, final OutputStream os) {
		final byte[] buffer 	= new byte[1024];
		try {
			int len 			= 0;
			while (-1 != (len = is.read(buffer))) {
				os.write(buffer, 0, len);
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * open image 
	 * @param selectedImagePath 	- path
	 * @param reqHeight 			- Ex.: 1080
	 * @param reqWidth 				- Ex.: 1920
	 * @return
	 */
	public static Bitmap getImageFromPath(String selectedImagePath, int reqHeight, int reqWidth){
		final BitmapFactory.Options o 	= new BitmapFactory.Options();

		// The first pass reads only the size and MIME type, without allocating pixels. When it
		// cannot decode, outWidth and outHeight are -1, which leaves the sample size at 1.
		o.inJustDecodeBounds 			= true;
		BitmapFactory.decodeFile(selectedImagePath, o);

		final int  imageHeight			= o.outHeight;
		final int  imageWidth 			= o.outWidth;
		final String  imageType 		= o.outMimeType;

		// The longer side is always measured against reqHeight and the shorter against reqWidth,
		// in either orientation. Example: 4000x3000 with reqHeight 1080 and reqWidth 1920 gives
		// round(4000/1080)=4 and round(3000/1920)=2, so the sample size is 2.
		if (imageWidth > imageHeight){		
			o.inSampleSize 				= calculateInSampleSize(o, reqHeight, reqWidth);
		}else{
			o.inSampleSize 				= calculateInSampleSize(o, reqWidth, reqHeight);	
		}

		o.inJustDecodeBounds 			= false;

		return BitmapFactory.decodeFile(selectedImagePath, o);

	}

	/**
	 * Verify minimum scale
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height 			= options.outHeight;
		final int width 			= options.outWidth;
		int inSampleSize 			= 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			final int heightRatio 	= Math.round((float) height / (float) reqHeight);
			final int widthRatio 	= Math.round((float) width / (float) reqWidth);

			if(heightRatio < widthRatio){
				inSampleSize 		= heightRatio;	
			}else{
				inSampleSize 		= widthRatio;
			}
		}
		return inSampleSize;
	}	

	/**
	 * copy the database of the folder asset to the folder CACHE of the application
	 * 
	 * @param context
	 * @param dbName
	 * @return path
	 * @throws IOException
	 */
	public static String copyFileFromAsset(Context context, String dbName) throws IOException {

		final InputStream 	myInput 		= context.getAssets().open(dbName);
		final String	destination 		= context.getCacheDir().toString()+"/";
		final String 	outFileName 		= destination+dbName;
		// Open the empty db as the output stream
		final File f 					= new File(destination);
		if (!f.exists()) {
			f.mkdirs();
		}

		final File dbFile 				= new File(outFileName);
		// The copy is made only once. An existing file is returned as it is, so later changes to
		// the asset are not picked up until the file is deleted.
		if (!dbFile.exists()) {
			final OutputStream 	myOutput 	= new FileOutputStream(outFileName);	
			// transfer bytes from the inputfile to the outputfile
			final byte[] buffer 	= new byte[1024];
			int length;
			while ((length 			= myInput.read(buffer)) > 0){
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			// Close the streams
			myOutput.close();
			myInput.close();
		}
		return outFileName;
	}

	/**
	 * Copy to SDCard
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static String copyFileOnSDCard(Context context, String fileName) throws IOException {
		final InputStream 	myInput 	= context.getAssets().open(fileName);
		final String	destination 	= Environment.getExternalStorageDirectory().toString()+"/AppFactory/"; 
		final String 	outFileName 	= destination+fileName;
		// Open the empty file as the output stream
		final File f 					= new File(destination);
		if (!f.exists()) {
			f.mkdirs();
		}

		final File dbFile 				= new File(outFileName);
		if (!dbFile.exists()) {
			final OutputStream 	myOutput 	= new FileOutputStream(outFileName);	
			// transfer bytes from the inputfile to the outputfile
			final byte[] buffer 	= new byte[1024];
			int length;
			while ((length 			= myInput.read(buffer)) > 0){
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();

			// Close the streams
			myOutput.close();
			myInput.close();
		}
		return outFileName;
	}	

	/**
	 * Copy bitmap to sd card
	 * 
	 * @param context
	 * @param fileName
	 * @param bitmap
	 * @param isPNG			only PNG content is written
	 * @return
	 * @throws IOException
	 */
	public static String copyBitmapToSDCard(Context context, String fileName, Bitmap bitmap, boolean isPNG) throws IOException {

		final String destination 		= Environment.getExternalStorageDirectory().toString()+"/AppFactory/";
		final String outFileName 		= destination+fileName;
		final File f 					= new File(destination);

		if (!f.exists()) {
			f.mkdirs();
		}

		final File file 				= new File(outFileName);
		// The file is written only when absent. With isPNG false, the file is created empty, and
		// later calls keep returning it because it now exists.
		if (!file.exists()) {
			final OutputStream 	myOutput 	= new FileOutputStream(outFileName);					

			if(isPNG)
				bitmap.compress(Bitmap.CompressFormat.PNG, 85, myOutput);

			myOutput.flush();
			// Close the streams
			myOutput.close();
		}
		return outFileName;
	}	

	/**
	 * download file
	 * @param ID			- identifier to return the callback to the activity
	 * @param url 			- full url image Ex.: http://images.example/photo.jpg
	 */				
	public static void copyURLToSDCard(int ID, String url, AFGeneralCallBackStates mCallBackStates) {	
		final String destination 		= Environment.getExternalStorageDirectory().toString()+"/AppFactory/";	    
		final String outFileName 		= destination+url.substring(url.lastIndexOf('/')+1);
		final File f 					= new File(destination);

		if (!f.exists()) {
			f.mkdirs();
		}

		final File file 				= new File(outFileName);
		// An existing file is reported straight away and synchronously through endProgress, with
		// no download.
		if (!file.exists()) {
			new DownloadFile(ID, mCallBackStates, url, outFileName);
		}else{
			mCallBackStates.endProgress(ID, outFileName);
		}
	}

	/**
	 * Get id from resource
	 * 
	 * @param variableName		resource file Ex. R.drawable.ic_launcher - Args = R.drawable 
	 * @param context
	 * @param type				
	 * @return					find res
	 */
	public static int getResId(String variableName, Context context, Class<?> type) {
		@SuppressWarnings("rawtypes")
		Class cls 			= type;
		int idRes			= -1;
		try {
			Field idField 	= cls.getDeclaredField(variableName);
			// The field is static, so the object argument is ignored. Example:
			// getResId("ic_launcher", ctx, R.drawable.class). Returns -1 when the name is absent.
			idRes 			= idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return idRes;
	}	

	/**
	 * hide keyboard
	 * 
	 * @param mActivity			this
	 */
	public static void forceToHideKeyboard(Activity mActivity) {	    
		InputMethodManager im = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view token works whichever view holds focus. HIDE_NOT_ALWAYS leaves a keyboard
		// the user forced open.
		im.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Convert the string in md5 format  
	 * 
	 * @param s			string to convert
	 */	
	public static final String md5(final String s) {
		String md5Value = "";
		try {
			// Create MD5 Hash
			MessageDigest digest 	= java.security.MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// across charsets.
			digest.update(s.getBytes());
			byte messageDigest[] 	= digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				
				// The mask 0xFF reads the byte as unsigned, and the padding keeps two digits per
				// byte. Example: -1 becomes "ff" and 10 becomes "0a", giving 32 hex characters in
				// all.
				String h 					= Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			md5Value = hexString.toString();

		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Returns "" when MD5 is unavailable.
		return md5Value;
	}
	
	private static class DownloadFile extends AsyncTask<String,Integer,String> {

		private static int RESSOURCE_ID 								= -1;
		private static AFGeneralCallBackStates CALL_BACK_STATES 			= null;

		/**
		 * The task starts at once. params[0] is the source URL and params[1] is the target file
		 * path.
		 */
		public DownloadFile(int ressourceId, AFGeneralCallBackStates mCallBackStates, String... params) {

			RESSOURCE_ID 				= ressourceId;
			CALL_BACK_STATES 			= mCallBackStates;

			execute(params);
		}

		@Override
		protected String doInBackground(String... params) {
			String outFileName			= null;
			final String url 				= params[0];				
			outFileName 					= params[1];
			final int TIMEOUT_CONNECTION 	= 5000;//5sec
			final int TIMEOUT_SOCKET 		= 30000;//30sec

			try {
				final URL urlPath 				= new URL(url);
				Log.i("AFACtivityUtility", "download beginning: " + url);

				final URLConnection ucon 		= urlPath.openConnection();
				ucon.setReadTimeout(TIMEOUT_CONNECTION);
				ucon.setConnectTimeout(TIMEOUT_SOCKET);

				final InputStream is 			= ucon.getInputStream();
				final BufferedInputStream inStream 	= new BufferedInputStream(is, 1024 * 5);
				final FileOutputStream outStream 	= new FileOutputStream(outFileName);
				final byte[] buff 				= new byte[5 * 1024];

				//Read bytes (and store them) until there is nothing more to read
				int len;
				while ((len 					= inStream.read(buff)) != -1){
					outStream.write(buff,0,len);
				}

				// clean up
				outStream.flush();
				outStream.close();
				inStream.close();

			} catch (final MalformedURLException e) {
				e.printStackTrace();
				CALL_BACK_STATES.errorProgress(RESSOURCE_ID, e.getMessage());
				outFileName 				= null;
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
				CALL_BACK_STATES.errorProgress(RESSOURCE_ID, e.getMessage());
				outFileName 				= null;				
			} catch (final IOException e) {
				e.printStackTrace();
				CALL_BACK_STATES.errorProgress(RESSOURCE_ID, e.getMessage());
				outFileName 				= null;				
			}
			return outFileName;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);		

			// On failure, errorProgress has already run on the worker thread, and endProgress
			// still follows here on the UI thread with a null result.
			CALL_BACK_STATES.endProgress(RESSOURCE_ID, result);
		}
	}	
	
	/**
	 * Verify if Google Play Services are available
	 * @param act
	 * @return 	true - OK
	 */
	public static boolean checkPlayServices(Activity act) {
	    final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(act);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	        	// 9000 is the request code returned to onActivityResult when the dialog resolves.
	        	// An unrecoverable error closes the activity.
	        	GooglePlayServicesUtil.getErrorDialog(resultCode, act,
	        	        9000).show();
	        }else {
	        	act.finish();
	        }
	        return false;
	    }
	    return true;
	}	

}
