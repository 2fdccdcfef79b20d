// Stand-in for the in-app billing library (its served 2.0.0 needs the unserved billing 4 client): unpaid, every purchase ends in a billing error.
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
}
