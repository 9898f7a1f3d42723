// Stand-in for Play Billing's shortened PurchasesUpdatedListener (not the real library).
package p3;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface i_2 {
    void a(d_2 result, List<Purchase> purchases);
}
