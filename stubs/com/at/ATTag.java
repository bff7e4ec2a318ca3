// Stand-in for the AT Internet / Xiti tagging library (com.at): does nothing; only the members Laboris calls.
package com.at;

import android.content.Context;

public class ATTag {
    public static ATTag init(Context context, String subdomain, String siteId, String subsite) {
        return new ATTag();
    }
}
