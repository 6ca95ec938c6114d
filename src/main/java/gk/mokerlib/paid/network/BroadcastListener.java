package gk.mokerlib.paid.network;

/**
 * A listener the host may hand to MockerPaidSdk.addBroadcastListener; the module only keeps it.
 */
public interface BroadcastListener {
}
