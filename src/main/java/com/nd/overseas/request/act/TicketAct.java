/*
 * Sends Op, Data and Ticket under code 108 and returns the response's Ticket string with code 0.
 * requestTicket stores the three values in fields for buildParams before calling execute().
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

/**
 * Requests a ticket for the given operation and data.
 */
public class TicketAct extends BaseAct<String> {

	private String op;
	private String data;
	/**
	 * This field holds the ticket sent with the request. The ticket received goes to the listener
	 * and is not stored here.
	 */
	private String ticket;
	
	public TicketAct(Context context, NdCallbackListener<String> listener) {
		super(context, listener);
	}

	public int requestTicket(String op, String data, String ticket)
	{
		this.op = op;
		this.data = data;
		this.ticket = ticket;
		return execute();
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String,String> paramHash = new HashMap<String,String>();
		// Each key is sent only when its value is non-empty, so a call with only op and data sends
		// two keys.
		if (!TextUtils.isEmpty(op))
			paramHash.put("Op", op);
		if (!TextUtils.isEmpty(data))
			paramHash.put("Data", data);
		if (!TextUtils.isEmpty(ticket))
			paramHash.put("Ticket", ticket);
		
		LogDebug.d("", paramHash.toString(), context);
		return paramHash;
	}

	@Override
	protected boolean parseResponse(HttpResponse httpResponse) {
		String result;
		result = httpResponse.getString("Ticket");
		notifyResult(httpResponse, 0, result);
		return true;
	}

	@Override
	protected int getRequestType() {
		return TYPE_SESSION;
	}

	@Override
	protected short getRequestCode() {
		return 108;
	}
}
