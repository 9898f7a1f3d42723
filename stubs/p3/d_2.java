// Stand-in for Play Billing's shortened ConsumeResponseListener (not the real library).
package p3;

public interface d_2 {
    void a(com.android.billingclient.api.d_2 result, String token);
}
