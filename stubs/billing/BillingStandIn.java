package billing;

/**
 * Stand-in for the store's billing service, which is not rebuilt here. It answers unpaid; only a
 * test's own call to setPurchased makes it paid.
 */
public final class BillingStandIn {

    private static boolean purchased;

    private BillingStandIn() {
    }

    public static boolean isPurchased() {
        return purchased;
    }

    public static void setPurchased(boolean isPurchased) {
        purchased = isPurchased;
    }
}
