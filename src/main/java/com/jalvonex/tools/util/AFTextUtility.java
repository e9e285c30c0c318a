package com.jalvonex.tools.util;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Class AFTextUtility
 *
 * This class implement useful utilities for text views
 */
public class AFTextUtility {

    /**
     *    Regular expression matching bit.ly short links (without a scheme prefix)
     **/
    public static final String URL_BITLY_REGULAR_EXPRESSION  = "(bit.ly/[\\w\\d:#@%/;$()~_?\\+\\-=\\\\.&]*)";
    /**
     *    Regular expression matching http and https URLs
     **/
    public static final String URL_FORMAT_REGULAR_EXPRESSION = "((https?):(//)+[\\w\\d:#@%/;$()~_?\\+\\-=\\\\.&]*)";

    /**
     *    Email address pattern
     **/
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"
                    + "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
                    + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}"
                    + ")+");


	/*
	 * Callbacks from url and phone linkifying
	 *
	 */
    public interface TextUtilsCallback {

        void phoneClicked(String phoneNum);
        void urlClicked(String url);
        void emailClicked(String emailAddress);
    }

    /**
     * Set colored and clickable url TextView.
     *
     * @param tv textView to set colored and clickable url
     * @param url String to open when the textView is clicked
     * @param fromColor Int index where string color to be changed of text view
     * @param toColor Int index till string color to be changed of text view
     * @param textColor Int color code
     * @param androidContext Context
     * @param isUnderlined boolean to make url in undeline format
     */
    public static void setClickableWebURLTextView(TextView tv, final String url, int fromColor, int toColor, int textColor, final Context androidContext, boolean isUnderlined) {
        // A null view is ignored and an empty URL hides the view. The non-empty path never sets
        // VISIBLE, so a view hidden by an earlier empty call stays hidden.
        if(tv != null) {
            if(TextUtils.isEmpty(url)) {
                tv.setVisibility(View.GONE);
            }
            else {
                //spannable string built around the current text.
                SpannableString urlText = new SpannableString(tv.getText());
                // Color and underline are both applied only when isUnderlined is true; otherwise
                // the text keeps its current styling. The range must satisfy 0 <= fromColor <=
                // toColor <= text length, or setSpan throws IndexOutOfBoundsException.
                if(isUnderlined){
                    urlText.setSpan(new ForegroundColorSpan(textColor), fromColor, toColor, 0);
                    urlText.setSpan(new UnderlineSpan(), fromColor, toColor, 0);
                }
                tv.setText(urlText);
                // The click listener reads the URL back from this tag rather than from the
                // parameter, so changing the tag later changes where the click goes.
                tv.setTag(url);
                if(url != null && url.trim().length() > 0) {
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String url = ((TextView)v).getTag().toString();
                            AFActivityUtility.openInDeviceBrowser(androidContext, url);
                        }
                    });
                }
            }
        }
    }

    /**
     * Set color to a part of the textview's text.
     *
     * @param tv textView whose text is colored
     * @param from  Int index where string color to be changed of text view
     * @param to    Int index till string color to be changed of text view
     * @param color Int color code
     * @param isUnderlined boolean to make the part in undeline format
     */
    public static void setColorToParOfText(TextView tv , int from , int to,  int color , boolean isUnderlined){

        //spannable string built around the current text.
        Spannable wordtoSpan = new SpannableString(tv.getText());
        // tv must not be null, and from and to must lie within the current text length.
        wordtoSpan.setSpan(new ForegroundColorSpan(color), from, to, 0);
        if(isUnderlined){
            wordtoSpan.setSpan(new UnderlineSpan(), from, to, 0);
        }
        tv.setText(wordtoSpan);

    }

    /**
     * Set clickeable phone number textview on its click it open phonedial pad
     *
     * @param tv textView to set colored and clickable phone number
     * @param phoneNumber String to display as phoneNumber
     * @param textColor Int color code
     * @param androidContext Context
     * @param isUnderlined     boolean to make phone number in undeline format
     * @param isWithTel boolean to make string in Tel:XXXXXXXXXXXXXX format
     */
    public static void setClickeablePhoneNumberTextView(TextView tv , final String phoneNumber, int textColor , final Context androidContext,boolean isUnderlined , boolean isWithTel) {

        if(tv != null) {
            if(TextUtils.isEmpty(phoneNumber)) {

                tv.setVisibility(View.GONE);
            }
            else {
                //spannable string built around the phone number.
                SpannableString phoneNumberSpannableText = new SpannableString(phoneNumber);
                if(isUnderlined){
                    phoneNumberSpannableText.setSpan(new UnderlineSpan(), 0, phoneNumberSpannableText.length(), 0);
                }
                if(isWithTel){
                    // Concatenating with a String turns the spannable into plain text, so with
                    // isWithTel the underline span is not kept.
                    tv.setText("Tel : " + phoneNumberSpannableText);
                }else{
                    tv.setText(phoneNumberSpannableText);

                }
                tv.setTextColor(textColor);

                if(phoneNumber != null && phoneNumber.trim().length() > 0) {
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Uri phoneUri = Uri.parse("tel:" + phoneNumber);
                            AFActivityUtility.dialNumber(androidContext, phoneUri);
                        }
                    });
                }
            }
        }
    }

    /**
     * Set clickeable email address textview on its click it open email composser
     *
     * @param tv textView to set colored and clickable email address
     * @param email String to display as emailAddress
     * @param textColor Int color code
     * @param androidContext Context
     * @param isUnderlined     boolean to make email address in undeline format
     */
    public static void setClickeableEmailTextView(TextView tv , final String email, int textColor ,final Context androidContext,boolean isUnderlined) {

        if(tv != null) {
            if(TextUtils.isEmpty(email)) {

                tv.setVisibility(View.GONE);
            }
            else {
                //spannable string built around the email address.
                SpannableString phoneNumberSpannableText = new SpannableString(email);
                if(isUnderlined){
                    phoneNumberSpannableText.setSpan(new UnderlineSpan(), 0, phoneNumberSpannableText.length(), 0);
                }
                tv.setText(phoneNumberSpannableText);
                tv.setTextColor(textColor);

                if(email != null && email.trim().length() > 0) {
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The composer opens with an empty subject and body.
                            AFActivityUtility.showEmailComposer(androidContext, email, "", "");
                        }
                    });
                }
            }
        }
    }

    /**
     * Set clickeable textview which redirect to url
     *
     * @param tv textView to set colored and clickable url
     * @param contentText String to display  textview
     * @param url Url to redirect
     * @param textColor Int color code
     * @param androidContext Context
     * @param isUnderlined     boolean to make text in undeline format
     */
    public static void setClickableTextViewToURL(TextView tv, String contentText, final String url, int textColor, final Context androidContext, boolean isUnderlined) {
        if(tv != null) {
            boolean hasUrl = true;
            if(TextUtils.isEmpty(url)) {
                hasUrl = false;
            }

            // The text falls back to the URL, and the view is hidden only when both are empty.
            // Without a URL no listener is set, so one installed by an earlier call stays in
            // place.
            if(TextUtils.isEmpty(contentText)) {
                if(!hasUrl) {
                    tv.setVisibility(View.GONE);
                    return;
                }
                else
                    contentText = url;
            }

            //spannable string built around the content text.
            SpannableString textSpannableText = new SpannableString(contentText);
            if(isUnderlined){
                textSpannableText.setSpan(new UnderlineSpan(), 0, textSpannableText.length(), 0);
            }
            tv.setText(textSpannableText);
            tv.setTextColor(textColor);
            // Unlike the other clickable setters, this one forces the view visible again.
            tv.setVisibility(View.VISIBLE);

            if(hasUrl) {
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        AFActivityUtility.openInDeviceBrowser(androidContext, url);
                    }
                });
            }
        }
    }

    /**
     * This function can be used to format a string as HTML and add some default style like configure transparent background & selected font color.
     *
     * @param content string to be added as HTML string
     * @param hexColorCode string for Hex color code for text
     * @return string for complete HTML document String
     */
    public static String getHTMLStringContentForWebView(String content, String hexColorCode) {
        // content is inserted as body markup without escaping, so it must already be HTML.
        // hexColorCode goes straight into the CSS color, e.g. "#333333".
        return String.format("<html><head><style>body, a {background-color:transparent;font-family: helvetica,arial,sans-serif; font-size:13px; line-height:1.6em; color:%s;} </style></head><body>%s</body></html>", hexColorCode, content);
    }

    /**
     * This function can be used to format a string as HTML and add some default style like configure transparent background & selected font color and adjust to mobile layout.
     *
     * @param content string to be added as HTML string
     * @param hexColorCode string for Hex color code for text
     * @return string for complete HTML document String
     */
    public static String getHTMLStringContentForMobileWebView(String content, String hexColorCode) {
        // This builds the same document with a viewport tag added: page width follows the device
        // width and user zoom is turned off.
        return String.format("<html><head><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=no;\"><style>body, a {background-color:transparent;font-family: helvetica,arial,sans-serif; font-size:13px; line-height:1.6em; color:%s;} </style></head><body>%s</body></html>", hexColorCode, content);
    }

    /**
     * This method will linkify a textView with the supplied regex and scheme (if any).  Optionally you can use an
     * implementation of MatchFilter to get fine grained matching, and an implementation of TransformFilter to create
     * the link string.
     *
     * @param tv the view to be linkified
     * @param regex  Regular Expression
     * @param scheme scheme prefixed to the matched links
     * @param mf  Match Filter implementation
     * @param tf  TransformFilter implementation
     */
    public static void linkifyTextView(TextView tv, String regex,
                                       String scheme, Linkify.MatchFilter mf, Linkify.TransformFilter tf) {

        // The regex is compiled on every call; an invalid expression throws
        // PatternSyntaxException.
        Pattern pattern = Pattern.compile(regex);
        Linkify.addLinks(tv, pattern, scheme, mf, tf);
        // This must run after addLinks. Adding links installs a link movement method, which can
        // make the view focusable, and this line turns that off again.
        tv.setFocusable(false);
    }

    /**
     * This method add text in associated TextView
     *
     * @param tv the TextView
     * @param text  Text string to show on TextView
     */
    public static void setText(TextView tv, CharSequence text) {
        if(tv != null) {
            if(TextUtils.isEmpty(text)) {
                tv.setVisibility(View.GONE);
            }
            else {
                tv.setVisibility(View.VISIBLE);
                // toString drops any spans, so a styled CharSequence shows as plain text. A null
                // or empty text hides the view instead.
                tv.setText(text.toString());
            }
        }
    }

    /**
     * This method adds visibility to the TextView
     *
     * @param tv the TextView
     * @param visibility indicate visibility mode for the TextView
     */
    public static void setTextVisibility(TextView tv, int visibility) {
        if(tv != null) {
            tv.setVisibility(visibility);
        }
    }

    /**
     * This method adds text color to the TextView
     *
     * @param tv the TextView
     * @param color Int to indicate text color for TextView
     */
    public static void setTextColor(TextView tv, int color) {
        if(tv != null) {
            tv.setTextColor(color);
        }
    }

    /**
     * This method adds background color to the TextView
     *
     * @param tv the TextView
     * @param color Int to indicate background color for TextView
     */
    public static void setTextBackgroundColor(TextView tv, int color) {
        if(tv != null) {
            tv.setBackgroundColor(color);
        }
    }

    /**
     * This method add size to the TextView
     *
     * @param tv the TextView
     * @param size indicate size on TextView
     */
    public static void setTextSize(TextView tv, float size) {
        if(tv != null) {
            // size is in scaled pixels (sp), the TextView default unit.
            tv.setTextSize(size);
        }
    }

    /**
     * Add TypeFace of textView
     *
     * @param tv the TextView
     * @param typeface indicate typeFace for TextView
     */
    public static void setTextTypeFace(TextView tv, int typeface) {
        if(tv != null) {
            // typeface is a style constant such as Typeface.BOLD, not a Typeface object.
            tv.setTypeface(Typeface.defaultFromStyle(typeface));
        }
    }

    /**
     * Add style,size and color to textView
     *
     * @param tv the TextView
     * @param size indicate size on TextView
     * @param color Int to indicate text color for TextView
     * @param typeface indicate typeFace for TextView
     */
    public static void setTextStyle(TextView tv, float size, int color, int typeface) {
        // Applies color, then size, then typeface; each step ignores a null view.
        setTextColor(tv, color);
        setTextSize(tv, size);
        setTextTypeFace(tv, typeface);
    }

    /**
     * This method will display information in toast
     *
     * @param context it signify the current object
     * @param message the messaged which is to be displayed
     */
    public static void showToast (Context context, String message){
        Toast toast = null;
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * This method will extract string resources
     *
     * @param context it signify the current object
     * @param resource the string to be search
     * @return string which is requested
     */
    public static String getTextFromResource (Context context, int resource){

        // An unknown id throws Resources.NotFoundException.
        return context.getResources().getString(resource);
    }

    /**
     * This method used for string concatenation, it will join strings on runtime
     *
     * @param addressFields string variables to be concatenated
     * @return concatenated string
     */
    public static String formatAddress(String ... addressFields){

        String formattedAddress = "";

        // Fields are joined with newlines. A field starting with a comma is instead appended to
        // the current line with no break. Null and empty fields are skipped. For example, ("1 Main
        // St", ", Apt 2", "City") gives "1 Main St, Apt 2\nCity".
        for(int i = 0 ; i < addressFields.length ; i++){
            if(!TextUtils.isEmpty(addressFields[i])){
                if(addressFields[i].startsWith(",")){
                    // A field that is only a comma plus whitespace adds nothing.
                    if(TextUtils.isEmpty(addressFields[i].substring(1).trim())){
                        continue;
                    }

                    int indexOfLastNewLine = formattedAddress.lastIndexOf('\n');
                    // A comma-led field is dropped while nothing has been written yet, so the
                    // result never starts with a comma.
                    if(!TextUtils.isEmpty(formattedAddress) || (indexOfLastNewLine >= 0 && indexOfLastNewLine+1 != formattedAddress.length() && !TextUtils.isEmpty (formattedAddress.substring(indexOfLastNewLine+1).trim()))){
                        //nothing here
                    }else{
                        continue;
                    }
                }else{

                    if(!TextUtils.isEmpty(formattedAddress)){
                        formattedAddress = formattedAddress + "\n";

                    }
                }
                formattedAddress = formattedAddress + addressFields[i];
            }

        }
        return formattedAddress;
    }

    /**
     * This method will return boolean value true if string is "true" else false
     *
     * @param arg string variable
     * @return boolean value true/false
     */
    public static boolean parseString(String arg)
    {
        // This is an exact, case-sensitive match, so "TRUE" and "yes" give false. A null arg
        // throws NullPointerException.
        return arg.equals("true");
    }

    /**
     * This method will return the parsed value if string is not empty, else the default flag
     *
     * @param arg string variable
     * @param defaultFlag value returned when the string is empty
     * @return boolean value true/false
     */
    public static boolean parseString(String arg, boolean defaultFlag)
    {
        // Null or empty input returns defaultFlag, so this overload accepts null.
        return !TextUtils.isEmpty(arg)?parseString(arg):defaultFlag;
    }

    /**
     * This method used for hiding the keyboard object associated with the current context
     *
     * @param mContext it signify the current object
     * @param mViewFocused which has the focus
     */
    public static void hideKeyboard(Context mContext, View mViewFocused) {
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mViewFocused.getWindowToken(), 0);
    }

    /**
     * This method reads the device date format order; it currently returns an empty string
     *
     * @param mContext it signify the current object
     * @param mCal calendar holding the date
     * @return empty string
     */
    public static String getDateASDevice(Context mContext, Calendar mCal) {

        DateFormat.getDateFormatOrder(mContext);
        return "";
    }

    /**
     * This method used to set the editText field in CPF format (xxx.xxx.xxx-xx)
     *
     * @param mEditText this is a EditText in which user want to set such format
     */
    public static void setEditTextAsCPF_Format(final EditText mEditText){

        // Formats digits as xxx.xxx.xxx-xx while the user types. Only single-character inserts
        // (count == 1) add separators. Deletions that leave a separator at the end also remove
        // that separator. Multi-character edits, such as pastes, are left as they are.
        mEditText.addTextChangedListener(new TextWatcher() {

            // Each setText below re-enters onTextChanged. addInfo is set just before every such
            // call, so the re-entrant callback is skipped and only clears the flag. Any new
            // setText added to this watcher must set the flag first, or the watcher will reformat
            // its own output.
            private boolean addInfo = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(addInfo){
                    addInfo = false;
                }
                else{
                    if(count == 1 && start >= 0){

                        if(mEditText.getText().length() == 3 || mEditText.getText().length() == 7){
                            if(mEditText.getText().toString().split(".").length < 2){
                                addInfo = true;
                                mEditText.setText(mEditText.getText() + ".");
                                // setText moves the cursor to the start, so every rewrite puts it
                                // back at the end.
                                mEditText.setSelection(mEditText.getText().length());
                            }
                        }
                        else if(mEditText.getText().length() == 4 || mEditText.getText().length() == 8){
                            // This handles a digit, rather than a dot, landing as the 4th or 8th
                            // character. The dot is inserted before that digit, so "1234" becomes
                            // "123.4".
                            String lastString = "" +mEditText.getText().toString().charAt(mEditText.getText().length() -1);
                            if(!lastString.equals(".")){
                                addInfo = true;
                                String text = mEditText.getText().toString();
                                mEditText.setText(text.substring(0, text.length()-1) +"."+text.charAt(text.length()-1));
                                mEditText.setSelection(mEditText.getText().length());
                            }
                        }

                        // After the ninth digit the text is "123.456.789" (11 chars), so a dash is
                        // appended. The 12-char branch instead inserts the dash before the last
                        // digit, so "123.456.7890" becomes "123.456.789-0".
                        if(mEditText.getText().length() == 11){
                            if(!mEditText.getText().toString().contains("-")){
                                addInfo = true;
                                mEditText.setText(mEditText.getText() + "-");
                                mEditText.setSelection(mEditText.getText().length());
                            }
                        }
                        else if(mEditText.getText().length() == 12){
                            if(!mEditText.getText().toString().contains("-")){
                                addInfo = true;
                                String text = mEditText.getText().toString();
                                mEditText.setText(text.substring(0, text.length()-1) +"-"+text.charAt(text.length()-1));
                                mEditText.setSelection(mEditText.getText().length());
                            }
                        }
                        // 14 characters is the complete "123.456.789-01"; anything longer is cut
                        // back to that length.
                        if(mEditText.getText().length() > 14){
                            addInfo = true;
                            mEditText.setText(mEditText.getText().toString().subSequence(0, 14));
                            mEditText.setSelection(mEditText.getText().length());
                        }
                    }
                    else if(count == 0){

                        // When a deletion leaves a separator at the end, the separator goes too.
                        // For example, deleting the 4 from "123.4" leaves "123." (length 4), which
                        // then becomes "123".
                        if(mEditText.getText().length() == 4 || mEditText.getText().length() == 8 || mEditText.getText().length() == 12){
                            addInfo = true;
                            mEditText.setText(mEditText.getText().toString().subSequence(0 , mEditText.getText().length()-1));
                            mEditText.setSelection(mEditText.getText().length());
                        }

                    }

                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

}
