/*
 * Holds the payment ways as a JSONArray and the selected index, where -1 means none. getView binds
 * each row's icon, name and selection mark, and sets a click that either calls the listener at
 * once or stores the row's position and redraws. getChannelCode and getPaywayCode read
 * "PayChannelCode" and "code" from the stored row's object.
 */
package com.nd.overseas.mvp.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.r.Res;
import com.nd.overseas.util.PayChannelIcons;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ways of paying in the chosen country: JSON objects {code, name, PayChannelCode}, each
 * shown with its icon (PayChannelIcons) and name. With an OnPayListener a tap pays at once;
 * without one it selects the row, which getChannelCode and getPaywayCode then give.
 */
public class PaymentChannelAdapter extends BaseAdapter {

    public interface OnPayListener {
        void doPay(String channelCode, String paywayCode);
    }

    private final Context context;
    private final OnPayListener listener;
    private JSONArray payments;
    private int selectedPosition = -1;

    public PaymentChannelAdapter(Context context, OnPayListener listener, JSONArray payments) {
        this.context = context;
        this.listener = listener;
        setData(payments);
    }

    /**
     * Replaces the list; nothing is selected afterwards.
     */
    public void setData(JSONArray payments) {
        // null becomes an empty array, so getCount gives 0.
        this.payments = payments == null ? new JSONArray() : payments;
        // Reset so that an index from the old list cannot point at a different way, or past the
        // end, in the new one.
        selectedPosition = -1;
    }

    /**
     * The selected row's channel; "" while none is selected.
     */
    public String getChannelCode() {
        // optString gives "" when the key is missing, so a selected row without a code also reads
        // as "".
        return selectedPosition < 0 ? "" : getItem(selectedPosition).optString("PayChannelCode");
    }

    public String getPaywayCode() {
        return selectedPosition < 0 ? "" : getItem(selectedPosition).optString("code");
    }

    @Override
    public int getCount() {
        return payments.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // optJSONObject gives null for an index out of range or an entry that is not an object.
        return payments.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(Res.layout.nd_payment_list, parent, false);
        final JSONObject payment = getItem(position);
        // An icon of 0 means none: the icon view is hidden.
        int icon = PayChannelIcons.getPaymentIcon(payment.optString("PayChannelCode"), payment.optString("code"));
        ImageView iconView = (ImageView) row.findViewById(Res.id.nd_iv_payment_item_icon);
        // Set on every bind because a reused row may still show the last row's icon.
        iconView.setVisibility(icon == 0 ? View.GONE : View.VISIBLE);
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        ((TextView) row.findViewById(Res.id.nd_tv_payment_item_text)).setText(payment.optString("name"));
        // INVISIBLE keeps the mark's space, so rows do not change size when the selection moves.
        row.findViewById(Res.id.nd_item_select_bg).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        // The click is set again on each bind, so a reused row keeps this row's position and
        // payment, not those of the row it showed before.
        row.findViewById(Res.id.nd_ll_payment_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doPay(payment.optString("PayChannelCode"), payment.optString("code"));
                } else {
                    // Tapping row 2, for example, sets selectedPosition to 2; the redraw shows row
                    // 2's mark, and getPaywayCode then gives row 2's "code".
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
        return row;
    }
}
