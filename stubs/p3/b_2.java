// Stand-in for Play Billing's shortened BillingClientStateListener (not the real library).
package p3;

import com.android.billingclient.api.d_2;

public interface b_2 {
    void a(d_2 result);

    void onBillingServiceDisconnected();
}
