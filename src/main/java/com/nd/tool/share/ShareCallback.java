package com.nd.tool.share;

/**
 * The outcome of one share.
 */
public interface ShareCallback {
	void onSuccess();

	void onCancel();

	/**
	 * The share was cut off, for example by another share started before it ended.
	 */
	void onTerminate();

	/**
	 * @param error the id of the message that was shown
	 */
	void onError(int error);
}
