package br.com.jalvonex.catho.base;

/**
 * Work run by ActivityBase.startTransaction: execute() off the UI thread, then updateView() on it.
 */
public interface ITransaction {

	/**
	 * Background work (network, parsing). Must not touch views.
	 */
	void execute() throws Exception;

	/**
	 * Runs on the UI thread after execute(), also when execute() failed.
	 */
	void updateView();

	/**
	 * Id of the string shown to the user while the task runs.
	 */
	void refreshTextProgress(int textID);
}
