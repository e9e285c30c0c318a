package com.jalvonex.tools.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.io.ByteArrayOutputStream;

/**
 * Class AFViewUtility
 *
 * This class is utility class for view. It can be used to set textView and imageView with several parameters.
 *
 */
public class AFViewUtility {

    /**
     *    Default text size
     **/
    private static final int DEFAULT_SIZE = 12;

    /**
     *    Context for AFViewUtility
     **/
    private Context mContext = null;

    /**
     *    View for AFViewUtility
     **/
    private View mView = null;

    /**
     *    int for AFViewUtility
     **/
    private int mIdView = 0;

    /**
     *    ImageView for AFViewUtility
     **/
    private ImageView mGenericImage = null;

    /**
     *    TextView for AFViewUtility
     **/
    private TextView mGenericTextView = null;

    /**
     *    ViewGroup.LayoutParams for AFViewUtility
     **/
    private ViewGroup.LayoutParams mLayoutParams = null;

    /**
     *    ViewGroup.MarginLayoutParams for AFViewUtility
     **/
    private ViewGroup.MarginLayoutParams mMarginParams = null;

    /**
     *    AQuery for AFViewUtility
     **/
    private AQuery mAQuery = null;

    /**
     *    String for AFViewUtility
     **/
    private String mImagePath = "";

    /**
     *    int for AFViewUtility
     **/
    private int mImageDefault = 0;
    /**
     * When true, getImageView uses mImageDefault as the background and ignores mImagePath.
     */
    private boolean mIsBackground = false;

    /**
     *    float for AFViewUtility
     **/
    private float mWidth = 0;

    /**
     *    float for AFViewUtility
     **/
    private float mHeight = 0;

    /**
     *    int values of AFViewUtility's margins
     **/
    private int mMarginLeft = -1;
    /**
     * -1 means unset; getImageView uses 0 for any margin still at -1.
     */
    private int mMarginRight = -1;
    private int mMarginTop = -1;
    private int mMarginBottom = -1;

    /**
     *    String for AFViewUtility
     **/
    private String mText = "";

    /**
     *    int values of AFViewUtility's colors and properties values
     **/
    private int mTextColor = -1;
    /**
     * -1 means unset for the fields below, but mTextColor is applied even at -1.
     */
    private int mTextBackgroundColor = -1;
    private float mTextSize = -1;
    private int mTextGravity= -1;
    private int mTextStyle= -1;

    /**
     * This class is utility class for setting textView and imageView values
     *
     * @param context                                                              This is context of the current activity
     * @param idView                                                                   This is the id of the view
     */
    public AFViewUtility(Context context, int idView){
        // This constructor leaves mAQuery null, so image loading in getImageView needs the AQuery
        // constructor.
        this.mContext = context;
        this.mIdView = idView;
        this.mGenericImage = null;
        this.mLayoutParams = null;
        this.mMarginParams = null;
        this.mAQuery = null;
        this.mImagePath = "";
        this.mImageDefault = 0;
        this.mWidth = 0;
        this.mHeight = 0;
        this.mMarginLeft = -1;
        this.mMarginRight = -1;
        this.mMarginTop = -1;
        this.mMarginBottom = -1;
        this.mText = "";
        this.mTextColor = -1;
        this.mTextBackgroundColor = -1;
        this.mTextSize = -1;
        this.mTextGravity = -1;
        this.mTextStyle = -1;
    }

    /****    ImageView Setters  ****/

    /**
     * This class is utility class for setting textView and imageView values
     *
     * @param context                                                              This is context of the current activity
     * @param aQuery                                                    This is the AQuery object used to load images
     * @param idView                                                                   This is the id of the view
     */
    public AFViewUtility(Context context, AQuery aQuery, int idView){
        // Text fields keep their initializer defaults, the same values the other constructor
        // assigns.
        this.mContext = context;
        this.mAQuery = aQuery;
        this.mIdView = idView;
        this.mLayoutParams = null;
        this.mMarginParams = null;
        this.mImagePath = "";
        this.mImageDefault = 0;
        this.mWidth = 0;
        this.mHeight = 0;
        this.mMarginLeft = -1;
        this.mMarginRight = -1;
        this.mMarginTop = -1;
        this.mMarginBottom = -1;
    }

    /**
     * This function used to set the parent view in which the target view is looked up
     *
     * @param view                                                              This is the parent view
     * @return AFViewUtility                                                    return object of the class
     */
    public AFViewUtility setView(View view){
        this.mView = view;
        return this;
    }

    /**
     * This function used to set url and imageResource for the class
     *
     * @param imagePath                                                             This is a string url for imageView
     * @param imageDefault                                                    This is a imageResource of the imageView
     * @return AFViewUtility                                                              return object of the class
     */
    public AFViewUtility setImage(String imagePath, int imageDefault){
        this.mImagePath = imagePath;
        this.mImageDefault = imageDefault;
        return this;
    }

    /**
     * This function used to set any particular resource as background
     *
     * @param isBackground                                                             true to set the default image resource as background
     * @return AFViewUtility                                                              return object of the class
     */
    public AFViewUtility setImageBackground(boolean isBackground){
        this.mIsBackground = isBackground;
        return this;
    }

    /**
     * This function used to set height and width for the class
     *
     * @param width                                                             This is a width for the imageView
     * @param height                                                    This is a height of the imageView
     * @return AFViewUtility                                                              return object of the class
     */
    public AFViewUtility setImageSize(float width, float height){
        this.mWidth = width;
        this.mHeight = height;
        return this;
    }

    /**
     * This function used to set margin for the class
     *
     * @param marginLeft                                                             This is a left margin for the imageView
     * @param marginTop                                                    This is a top margin of the imageView
     * @param marginRight                                                             This is a right margin for the imageView
     * @param marginBottom                                                    This is a bottom margin of the imageView
     * @return AFViewUtility                                                              return object of the class
     */
    public AFViewUtility setImageMargin(int marginLeft, int marginTop, int marginRight, int marginBottom){

        this.mMarginLeft = marginLeft;
        // Margins are stored shifted: mMarginRight holds the top value and mMarginTop the right
        // value. getImageView passes the fields to setMargins(left, top, right, bottom) in the
        // order left, right-field, top-field, bottom, which puts each value back in its intended
        // place. Change both places together.
        this.mMarginRight = marginTop;
        this.mMarginTop = marginRight;
        this.mMarginBottom = marginBottom;
        return this;
    }

    /**
     * This function used to get view for the imageView
     *
     * @return ImageView                                                              return the configured imageView
     */
    public ImageView getImageView(){

        // setView must have been called first, because the id is looked up inside mView.
        mGenericImage = (ImageView)mView.findViewById(mIdView);
        if(mGenericImage != null) {
            // Made visible first so that a reused view hidden by an earlier call shows again.
            mGenericImage.setVisibility(View.VISIBLE);
            // Size is applied when width plus height is positive. A side left at 0 becomes 0 px.
            // For example, setImageSize(48, 0) at density 2.0 gives 96 px wide and 0 px tall, with
            // both values truncated to int.
            if((mWidth + mHeight) > 0){
                mLayoutParams = mGenericImage.getLayoutParams();
                mLayoutParams.height = (int)convertDipToPx(mContext, mHeight);
                mLayoutParams.width = (int)convertDipToPx(mContext, mWidth);
                mGenericImage.setLayoutParams(mLayoutParams);
                mGenericImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // All four margins start at -1, so their sum is -4 until at least one is set. Unset
            // ones become 0. For example, setImageMargin(8, -1, -1, -1) sums to 5 and gives
            // margins 8, 0, 0, 0.
            if((mMarginLeft + mMarginRight + mMarginTop + mMarginBottom) > -4){
                mLayoutParams = mGenericImage.getLayoutParams();
                ViewGroup.MarginLayoutParams mMarginParams = new ViewGroup.MarginLayoutParams(mLayoutParams);
                mMarginParams.setMargins((mMarginLeft > -1 ? mMarginLeft : 0) , (mMarginRight > -1 ? mMarginRight : 0), (mMarginTop > -1 ? mMarginTop : 0), (mMarginBottom > -1 ? mMarginBottom : 0));
                if(mGenericImage.getLayoutParams() instanceof RelativeLayout.LayoutParams){
                    // The rebuilt params carry only width, height and margins; RelativeLayout
                    // rules or LinearLayout weight and gravity on the old params are not copied.
                    // Other parents with margin params, such as a FrameLayout, keep their own
                    // params with the margins set on them; every other parent gets LinearLayout
                    // params.
                    RelativeLayout.LayoutParams mNewLayoutParams = new RelativeLayout.LayoutParams(mMarginParams);
                    mGenericImage.setLayoutParams(mNewLayoutParams);
                }else if(mLayoutParams instanceof ViewGroup.MarginLayoutParams && !(mLayoutParams instanceof LinearLayout.LayoutParams)){
                    ((ViewGroup.MarginLayoutParams)mLayoutParams).setMargins(mMarginParams.leftMargin, mMarginParams.topMargin, mMarginParams.rightMargin, mMarginParams.bottomMargin);
                    mGenericImage.setLayoutParams(mLayoutParams);
                }else{

                    LinearLayout.LayoutParams mNewLayoutParams = new LinearLayout.LayoutParams(mMarginParams);
                    mGenericImage.setLayoutParams(mNewLayoutParams);
                }
            }

            if(!TextUtils.isEmpty(mImagePath) && !mIsBackground) {
                // A remote path takes precedence over the default resource. The default is decoded
                // and passed as the preset bitmap, and its id as the fallback; the two true flags
                // turn on memory and file caching. Both branches go through mAQuery, which only
                // the AQuery constructor sets.
                Bitmap preset = BitmapFactory.decodeResource(mContext.getResources(), mImageDefault); //This image can be locally stored to be set here as an image.
                mAQuery.id(mGenericImage).image(mImagePath, true, true, (int)convertDipToPx(mContext, mWidth == -1 ? 0 : mWidth), mImageDefault, preset, 0);
            }
            else if(mImageDefault > 0 && !mIsBackground) {
                Bitmap preset = BitmapFactory.decodeResource(mContext.getResources(), mImageDefault); //This image can be locally stored to be set here as an image.
                mAQuery.id(mGenericImage).image(""+mImageDefault, true, true, (int)convertDipToPx(mContext, mWidth == -1 ? 0 : mWidth), mImageDefault, preset, 0);
            }
            else if(mIsBackground){
                mGenericImage.setBackgroundResource(mImageDefault);
            }
            else {
                // With no path, no positive default resource and no background flag, the image is
                // hidden.
                mGenericImage.setVisibility(View.GONE);
            }

        }
        return mGenericImage;

    }

    /****    ImageView Setters end  ****/

    /****    TextView Setters  ****/

    /**
     * This function used to set text for the textView
     *
     * @param text                                                              This is the text for the textView
     * @return AFViewUtility                                                              return object of the class
     */
    public AFViewUtility setText(String text){
        this.mText = text;
        return this;
    }

    /**
     * This function used to set text color for the textView
     *
     * @param textColor                                                              This is the color code for the textView
     * @return AFViewUtility                                                              return object of the class
     */
    public AFViewUtility setTextColor(int textColor){
        this.mTextColor = textColor;
        return this;
    }

    /**
     * This function used to set background color for the textView
     *
     * @param textBackgroundColor                                                              This is the color code for the textView
     * @return AFViewUtility                                                              return object of the class
     */
    public AFViewUtility setTextBackgroundColor (int textBackgroundColor){
        this.mTextBackgroundColor =  textBackgroundColor;
        return this;
    }

    /**
     * This function used to set text size for the textView
     *
     * @param textSize                                                              This is the text size for the textView
     * @return AFViewUtility                                                              return object of the class
     */
    public AFViewUtility setTextSize(float textSize){
        this.mTextSize = textSize;
        return this;
    }

    /**
     * This function used to set text gravity for the textView
     *
     * @param gravity                                                              This is the gravity for the textView
     * @return AFViewUtility                                                              return object of the class
     */
    public AFViewUtility setTextGravity(int gravity){
        this.mTextGravity = gravity;
        return this;
    }

    /**
     * This function used to set text style for the textView
     *
     * @param style                                                              This is the typeface style for the textView
     * @return AFViewUtility                                                              return object of the class
     */
    public AFViewUtility setTextStyle(int style){
        this.mTextStyle = style;
        return this;
    }

    /**
     * This function used to get text view and apply all the style
     *
     * @return TextView                                                              return the configured textView
     */
    public TextView getTextView(){
        mGenericTextView = (TextView)mView.findViewById(mIdView);

        if(mGenericTextView != null) {
            mGenericTextView.setVisibility(View.VISIBLE);
            if(mTextGravity > -1){
                mGenericTextView.setGravity(mTextGravity);
            }

            float size = DEFAULT_SIZE;
            if(mTextSize > -1){
                size = mTextSize;

            }
            // -1 doubles as "unset". Opaque white as an ARGB int is also -1, so a white background
            // cannot be requested through this setter.
            if(mTextBackgroundColor != -1){
                mGenericTextView.setBackgroundColor(mTextBackgroundColor);
            }

            int typeface = 0;
            if(mTextStyle > -1){
                typeface = mTextStyle;
            }
            // An empty mText hides the view here, undoing the VISIBLE set above.
            AFTextUtility.setText(mGenericTextView, mText);
            // mTextColor is passed even if never set, and its default -1 is opaque white as an
            // ARGB int. Size defaults to DEFAULT_SIZE (12 sp) and style to 0, which is
            // Typeface.NORMAL.
            AFTextUtility.setTextStyle(mGenericTextView, size, mTextColor, typeface);

        }
        return mGenericTextView;
    }

    /**
     * This function used to convert pixel to dip
     *
     * @param context                                                              The context of the object
     * @param pixels                                                               The value which is resolution value
     * @return float                                                               return dip value
     */
    public static float convertPxToDip(Context context, float pixels){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // This is the inverse: 15 px at density 1.5 is 10 dp.
        return pixels / dm.density;
    }

    /**
     * This function used to convert dip to pixel
     *
     * @param context                                                              The context of the object
     * @param dip                                                               The value which is non resolution value
     * @return float                                                               return pixel value
     */
    public static float convertDipToPx(Context context, float dip){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, 10 dp at density 1.5 is 15.0 px, and 7 dp at 1.5 is 10.5 px, which callers
        // cast to 10.
        return dip * dm.density;
    }

    /**
     * This function used to convert bitmap to byte array
     *
     * @param bitmap                                                              The value which is bitmap which is to be transformed
     * @return byte[]                                                               return PNG encoded bytes
     */
    public static byte[] getByteFromBitmap(Bitmap bitmap){

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so the 0 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
        return out.toByteArray();

    }

    /**
     * This function used to convert byte array to bitmap
     *
     * @param mByte                                                              The value which is byte array which is to be transformed
     * @return Bitmap                                                               return object of the bitmap
     */
    public static Bitmap getBitmapFromByte(byte[] mByte){
        // Returns null when the bytes are not a decodable image; a null array throws
        // NullPointerException.
        return BitmapFactory.decodeByteArray(mByte, 0, mByte.length);
    }

    /**
     * This function used to convert view to bitmap
     *
     * @param view                                                              The value which is view which is to be transformed
     * @return Bitmap                                                               return object of the bitmap
     */
    public static Bitmap getBitmapFromView(View view){
        // The view must already be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            bgDrawable.draw(canvas);
        }else{
            // Without a background the bitmap is filled white, so transparent regions come out
            // white rather than transparent.
            canvas.drawColor(Color.WHITE);
        }
        // The view content is drawn over the prepared background.
        view.draw(canvas);
        return returnedBitmap;
    }
}
