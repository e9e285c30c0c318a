/*
 * Runs push registration off the UI thread as an Android AsyncTask. Three RegistrationTask objects
 * run in list order; they are built once per instance and share this object's context, preferences
 * manager, sender id and optional Activity. Registration is recorded as completed only when all of
 * them finish without an exception. Network failures switch on the RegistrationManager monitor,
 * and other failures are logged.
 */
package com.torberia.socialidsdk.registration.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.torberia.socialidsdk.exceptions.SocialIdException;
import com.torberia.socialidsdk.registration.RegistrationManager;
import com.torberia.socialidsdk.util.ExceptionLogger;
import com.torberia.socialidsdk.util.SharedPreferencesManager;

import java.io.IOException;
import java.net.ConnectException;
import java.util.AbstractSequentialList;
import java.util.LinkedList;

public class Registration extends AsyncTask<Void, Void, Void> {

    private static final String TAG = Registration.class.getName();

    Activity mActivity;
    Context mContext;
    SharedPreferencesManager mSPManager;
    String mSenderId;
    /**
     * SendToBackendTask comes after GcmRegisterTask, which may first store a new registration id.
     */
    private AbstractSequentialList<RegistrationTask> mRegistrationTasks;
    private ExceptionLogger mExceptionLogger;

    private Registration(String senderId) {
        mSenderId = senderId;
        mRegistrationTasks = buildRegistrationTasks();
        mExceptionLogger = new ExceptionLogger(TAG);
    }

    public Registration(Activity activity, String senderId) {
        this(senderId);
        mActivity = activity;
        mContext = activity;
        mSPManager = new SharedPreferencesManager(activity);
    }

    /**
     * Leaves mActivity null, so StoreDefaultActivityClassNameTask stores nothing for this
     * registration.
     */
    public Registration(Context context, String senderId) {
        this(senderId);
        mContext = context;
        mSPManager = new SharedPreferencesManager(context);
    }

    /**
     * A new task with the same Activity or Context and sender id.
     */
    public Registration copy() {
        // An AsyncTask instance can be executed only once, so another run needs a new instance
        // such as this one.
        return mActivity != null ? new Registration(mActivity, mSenderId) : new Registration(mContext, mSenderId);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // An exception from any task skips the remaining tasks and storeRegistrationCompleted.
        try {
            // runs all registration tasks
            for (RegistrationTask rTask : mRegistrationTasks) {
                rTask.run();
            }

            // sets as registration completed
            mSPManager.storeRegistrationCompleted();
        } catch (ConnectException e) {
            // ConnectException is an IOException, so this catch must come before the IOException
            // one to be reached.
            RegistrationManager.getInstance().enableMonitor();
        } catch (IOException e) {
            if (isNetworkException(e)) {
                RegistrationManager.getInstance().enableMonitor();
            } else {
                mExceptionLogger.log(e);
            }
        } catch (SocialIdException e) {
            mExceptionLogger.log(e);
        }
        return null;
    }

    private AbstractSequentialList<RegistrationTask> buildRegistrationTasks() {
        AbstractSequentialList<RegistrationTask> registrationTasks = new LinkedList<RegistrationTask>();
        // registers to GCM and get registrationId
        registrationTasks.add(new GcmRegisterTask(this));

        // sends registrationId to SocialId BE
        registrationTasks.add(new SendToBackendTask(this));

        // stores default Activity
        registrationTasks.add(new StoreDefaultActivityClassNameTask(this));

        return registrationTasks;
    }

    /**
     * A null message is not treated as a network failure. "SERVICE_NOT_AVAILABLE" must match the
     * whole message, while "ENETUNREACH" may appear anywhere in it, for example inside a longer
     * socket error text.
     */
    private boolean isNetworkException(IOException e) {
        String msg = e.getMessage();
        return msg != null && (msg.equals("SERVICE_NOT_AVAILABLE") || msg.contains("ENETUNREACH"));
    }
}
