// Stands in for Google Play Billing's ProductDetails (com.android.billingclient:billing); members used only (none: billing.callback names the type).
package com.android.billingclient.api;

public final class ProductDetails {
}
