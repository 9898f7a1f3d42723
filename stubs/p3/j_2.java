// Stand-in for Play Billing's shortened SkuDetailsResponseListener (not the real library).
package p3;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface j_2 {
    void a(d_2 result, List<SkuDetails> details);
}
