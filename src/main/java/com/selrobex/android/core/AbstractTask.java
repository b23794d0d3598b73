/*
 * Wraps AsyncTask so that subclasses only implement process, which runs off the UI thread, and
 * processFinished. A TRUE result calls processFinished, while false or null calls onError with the
 * last message passed to setErrorMessage. When progress display is requested, the listener is told
 * to show progress before the work and to dismiss it afterwards or on cancel.
 */
package com.selrobex.android.core;

import android.os.AsyncTask;

import com.selrobex.android.util.Logger;

public abstract class AbstractTask extends AsyncTask<String, Void, Boolean> {
	private static final String LOG_TAG = "AbstractTask";
	protected TaskProgressListener _taskListener = null;
	private String _progressMessage = null;
	private String _errorMessage = null;
	private boolean _showProgress = false;
	private boolean _isWorking = false;
	
	public AbstractTask(TaskProgressListener taskProgressListener, boolean showProgress) {
		_taskListener = taskProgressListener;
		_showProgress = showProgress;
	}
	
	protected void onError(String errorMessage) {
		
	}
	
	public void setProgressMessage(String message) {
		_progressMessage = message;
	}
	
	public AbstractTask(TaskProgressListener taskProgressListener) {
		this(taskProgressListener, false);
	}
	
	/**
	 * Final, so no subclass can skip setting the working flag. The progress message must be set
	 * before execute for it to be shown.
	 */
	protected final void onPreExecute() {
		_isWorking = true;
		if (_showProgress && _taskListener != null)
			_taskListener.onShowTaskProgress(_progressMessage);
	}
	
	protected final Boolean doInBackground(String... params) {
		return process(params);
	}
	
	protected final void onPostExecute(Boolean isFinished) {
		_isWorking = false;
		if (_showProgress && _taskListener != null)
			_taskListener.onDismissTaskProgress();

		if (Boolean.TRUE.equals(isFinished)) {
            processFinished();
        } else {
            // Exceptions thrown by an onError override are logged instead of propagating on the UI
            // thread.
            try {
                onError(_errorMessage);
            } catch (Exception ex) {
                Logger.e(LOG_TAG, ex);
            }
        }
	}
	
	protected abstract Boolean process(String... params);
	protected abstract void processFinished();
	
	public boolean isWorking() {
		return _isWorking;
	}
	
	public void setErrorMessage(String errorMessage) {
		_errorMessage = errorMessage;
	}
	
	/**
	 * Dismisses progress only if the work had started, then drops the listener so it is neither
	 * held nor called after cancel.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (_isWorking && _showProgress && _taskListener != null)
			_taskListener.onDismissTaskProgress();
		_isWorking = false;
		_taskListener = null;
	}
}
