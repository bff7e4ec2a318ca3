// Stand-in for the AT Internet / Xiti tagging library (com.at): does nothing; only the members Laboris calls.
package com.at;

public class ATParams {
    public enum clicType { action, navigation, exitPage, download }

    public void setPage(String page) {
    }

    public void setLocation(double latitude, double longitude) {
    }

    public void setSearchEngineKeywords(String keyword, String resultCount) {
    }

    public void xt_sendTag() {
    }

    public void xt_click(String level2, String clickName, clicType type) {
    }
}
