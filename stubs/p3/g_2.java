// Stand-in for Play Billing's shortened PurchaseHistoryResponseListener (not the real library).
package p3;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface g_2 {
    void a(d_2 result, List<PurchaseHistoryRecord> records);
}
